/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope). Written for this project.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** An envelope whose body is one SoapObject, written as a method element with its parameters. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the parameters in the method's namespace. */
    public boolean dotNet;
    private SoapObject request;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    @Override
    public String writeBody() {
        StringBuilder body = new StringBuilder();
        if (dotNet)
            body.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        else
            body.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        // Values go out as plain String.valueOf text with no xsi:type, so null becomes the text
        // "null"; ksoap2 adds type attributes and writes null as an xsi null attribute.
        for (PropertyInfo p : request.properties)
            body.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
                    .append("</").append(p.name).append('>');
        body.append(dotNet ? "</" : "</n0:").append(request.name).append('>');
        return body.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
