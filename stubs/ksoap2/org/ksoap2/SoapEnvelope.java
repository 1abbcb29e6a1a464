/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: a small SOAP 1.1 client
 * with only the members the app calls. Written for this project.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 envelope: the request body to send and, after a call, the result or the fault read
 * from the reply.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The text of the reply's result element, set by the transport. */
    public Object bodyIn;
    /** The reply's faultstring, set by the transport when the server answered with a fault. */
    public String fault;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request body, written inside soap:Body. */
    public abstract String writeBody();

    /** The method's result; a SOAP fault is thrown as an IOException. */
    public Object getResponse() throws IOException {
        // Here the fault and the result are plain strings; ksoap2 throws a SoapFault, which is an
        // IOException, and returns a SoapPrimitive or a SoapObject.
        if (fault != null)
            throw new IOException("SOAP fault: " + fault);
        return bodyIn;
    }
}
