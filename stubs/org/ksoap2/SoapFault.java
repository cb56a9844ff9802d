// Stand-in for the ksoap2 library, which no registry serves: a SOAP Fault answer.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
