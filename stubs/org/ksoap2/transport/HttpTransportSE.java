// Stand-in for the ksoap2 library, which no registry serves: posts a SOAP 1.1
// request over HttpURLConnection and parses the answer into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String action, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		envelope.bodyIn = null;
		SoapObject request = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		// .NET takes the request element in a default namespace, others under the n0 prefix
		String prefix = "n0:";
		String namespaceAttribute = " xmlns:n0=\"";
		if (dotNet) {
			prefix = "";
			namespaceAttribute = " xmlns=\"";
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		xml.append('<').append(prefix).append(request.name);
		xml.append(namespaceAttribute).append(escape(request.namespace)).append("\">");
		for (PropertyInfo property : request.props) {
			xml.append('<').append(property.name).append('>');
			xml.append(escape(property.value));
			xml.append("</").append(property.name).append('>');
		}
		xml.append("</").append(prefix).append(request.name).append('>');
		xml.append("</v:Body></v:Envelope>");
		byte[] data = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(data.length);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + action + "\"");
			OutputStream output = connection.getOutputStream();
			output.write(data);
			output.close();
			// .NET sends faults with status 500
			int code = connection.getResponseCode();
			InputStream input;
			if (code < 400) {
				input = connection.getInputStream();
			} else {
				input = connection.getErrorStream();
			}
			if (input == null) {
				throw new IOException("HTTP " + code);
			}
			// the factory (kxml2) works both on Robolectric and a plain JVM
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(input, null);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG
						|| !"Body".equals(parser.getName())) {
					continue;
				}
				// the Body's first element is the answer, or a Fault
				if (parser.nextTag() != XmlPullParser.START_TAG) {
					break;
				}
				boolean fault = "Fault".equals(parser.getName());
				SoapObject answer = (SoapObject) read(parser);
				if (fault) {
					String faultString = null;
					for (PropertyInfo property : answer.props) {
						if ("faultstring".equals(property.name)) {
							faultString = String.valueOf(property.value);
						}
					}
					// Only the faultstring is kept here, as the exception message; ksoap2's
					// SoapFault also carries faultcode, faultactor and detail, which this stub
					// drops.
					envelope.bodyIn = new SoapFault(faultString);
				} else {
					envelope.bodyIn = answer;
				}
				return;
			}
			throw new IOException("no SOAP Body, HTTP " + code);
		} finally {
			connection.disconnect();
		}
	}

	// reads the element at START_TAG: its text, or a SoapObject of its children
	static Object read(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		String text = "";
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				PropertyInfo property = new PropertyInfo();
				property.setName(parser.getName());
				property.setValue(read(parser));
				element.addProperty(property);
			} else if (event == XmlPullParser.TEXT) {
				text += parser.getText();
			}
		}
		// an element with children, or with only white space, is a SoapObject
		if (element.getPropertyCount() > 0 || text.trim().length() == 0) {
			return element;
		}
		// Real ksoap2 wraps a leaf element's text in a SoapPrimitive, but this stub returns a
		// plain String, so a cast to SoapPrimitive fails here while toString() still gives the
		// same text.
		return text;
	}

	static String escape(Object value) {
		if (value == null) {
			return "";
		}
		String text = value.toString();
		text = text.replace("&", "&amp;");
		text = text.replace("<", "&lt;");
		text = text.replace(">", "&gt;");
		text = text.replace("\"", "&quot;");
		return text;
	}
}
