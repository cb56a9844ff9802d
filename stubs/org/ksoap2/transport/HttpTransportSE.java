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

	public void call(String action, SoapEnvelope env) throws IOException,
			XmlPullParserException {
		env.bodyIn = null;
		SoapObject o = (SoapObject) env.bodyOut;
		boolean net = env instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) env).dotNet;
		String p = net ? "" : "n0:";
		StringBuilder b = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body><")
				.append(p).append(o.name).append(net ? " xmlns=\"" : " xmlns:n0=\"")
				.append(esc(o.namespace)).append("\">");
		for (PropertyInfo i : o.props)
			b.append('<').append(i.name).append('>').append(esc(i.value))
					.append("</").append(i.name).append('>');
		byte[] data = b.append("</").append(p).append(o.name)
				.append("></v:Body></v:Envelope>").toString().getBytes("UTF-8");

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(data.length);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + action + "\"");
			OutputStream os = c.getOutputStream();
			os.write(data);
			os.close();
			// .NET sends faults with status 500
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + code);
			// the factory (kxml2) works both on Robolectric and a plain JVM
			XmlPullParser x = XmlPullParserFactory.newInstance().newPullParser();
			x.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			x.setInput(in, null);
			while (x.next() != XmlPullParser.END_DOCUMENT)
				if (x.getEventType() == XmlPullParser.START_TAG
						&& "Body".equals(x.getName())) {
					if (x.nextTag() != XmlPullParser.START_TAG)
						break;
					boolean fault = "Fault".equals(x.getName());
					SoapObject r = (SoapObject) read(x);
					if (fault) {
						String m = null;
						for (PropertyInfo i : r.props)
							if ("faultstring".equals(i.name))
								m = String.valueOf(i.value);
						env.bodyIn = new SoapFault(m);
					} else
						env.bodyIn = r;
					return;
				}
			throw new IOException("no SOAP Body, HTTP " + code);
		} finally {
			c.disconnect();
		}
	}

	// reads the element at START_TAG: its text, or a SoapObject of its children
	static Object read(XmlPullParser x) throws IOException,
			XmlPullParserException {
		SoapObject o = new SoapObject(x.getNamespace(), x.getName());
		String t = "";
		int e;
		while ((e = x.next()) != XmlPullParser.END_TAG)
			if (e == XmlPullParser.START_TAG) {
				PropertyInfo p = new PropertyInfo();
				p.setName(x.getName());
				p.setValue(read(x));
				o.addProperty(p);
			} else if (e == XmlPullParser.TEXT)
				t += x.getText();
		return o.getPropertyCount() > 0 || t.trim().length() == 0 ? o : t;
	}

	static String esc(Object v) {
		return v == null ? "" : v.toString().replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
