// Stand-in for the ksoap2 library, which no registry serves: a SOAP 1.1 envelope.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	// the request's SoapObject, and the answer's body content
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
	}
}
