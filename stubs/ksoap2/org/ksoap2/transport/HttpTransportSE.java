/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope). Written for this project.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts an envelope over HTTP with java.net (so the JVM's proxy settings apply) and reads the
 * reply's result or fault into the envelope.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SoapEnvelope.ENV
                + "\"><v:Body>" + envelope.writeBody() + "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            // A SOAP fault comes with status 500 and is read from the error stream.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
                throw new IOException("HTTP " + connection.getResponseCode());
            try {
                parse(in, envelope);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Reads the first element in soap:Body: a Fault's faultstring, or the response's first child's text. */
    private static void parse(InputStream in, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // Only the faultstring, or the text of the response element's first child, is read, and
        // nextText throws on a result that has child elements; ksoap2 parses the whole body into
        // SoapObject or SoapFault objects.
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "utf-8");
        int bodyDepth = -1;
        boolean fault = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            if (bodyDepth < 0) {
                if ("Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace()))
                    bodyDepth = parser.getDepth();
            } else if (parser.getDepth() == bodyDepth + 1) {
                fault = "Fault".equals(parser.getName());
            } else if (fault && "faultstring".equals(parser.getName())) {
                envelope.fault = parser.nextText();
                return;
            } else if (!fault && parser.getDepth() == bodyDepth + 2) {
                envelope.bodyIn = parser.nextText();
                return;
            }
        }
        throw new XmlPullParserException("no result in the SOAP reply");
    }
}
