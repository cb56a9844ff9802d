// Stand-in for the ksoap2 library, which no registry serves: the envelope
// HttpTransportSE fills with the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// .NET style: parameters sent in the method's namespace
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object o) {
		bodyOut = o;
	}

	// first child of the response element (e.g. GetAppsDataResult); null if none
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject r = (SoapObject) bodyIn;
		return r == null || r.getPropertyCount() == 0 ? null : r.getProperty(0);
	}
}
