/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope). Written for this project.
 */
package org.ksoap2.serialization;

/** One named parameter of a SOAP request. */
public class PropertyInfo {
    public String name;
    public Object type;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignored when the request is written, unlike ksoap2, which serializes each value by its type.
     */
    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
