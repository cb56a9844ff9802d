/*
 * Sends one SOAP 1.1 GetAppsData request that names a package and a folder, and turns the reply
 * into a list of entry names with their extensions stripped. The frame-list tasks call it from
 * their worker threads. Every failure, whether transport, fault or parsing, ends in an empty
 * array, so callers receive either names or a zero-length array.
 */
package mikey.pipframe.datafromserver;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearch {

	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_url_as_asked(String pkgname, String category,
			String subCategory, int pos) {
		// Lifts strict-mode checks on the calling thread so that the blocking network call is not
		// rejected there.
		StrictMode.setThreadPolicy(policy);
		String[] mStrings;
		String SOAP_ACTIONname = "GetAppsData/GetAppsData";
		String METHOD_NAMEname = "GetAppsData";
		String NAMESPACE = "GetAppsData";

		String URL = "http://apps.service.example/AppDataAccessService.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The category argument is sent as UserId and subCategory as FolderName.
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("UserId");
		picategory.setValue(category);
		request.addProperty(picategory);

		PropertyInfo picategorypass = new PropertyInfo();
		picategorypass.setName("Password");
		picategorypass.setValue("YOUR_SERVICE_PASSWORD");
		request.addProperty(picategorypass);

		PropertyInfo picategorypack = new PropertyInfo();
		picategorypack.setName("PackageId");
		picategorypack.setValue(pkgname);
		request.addProperty(picategorypack);

		PropertyInfo pisubcategory = new PropertyInfo();
		pisubcategory.setName("FolderName");
		pisubcategory.setValue(subCategory);
		request.addProperty(pisubcategory);

		PropertyInfo pisubcategoryaction = new PropertyInfo();
		pisubcategoryaction.setName("CallActionName");
		pisubcategoryaction.setValue("NAME");
		request.addProperty(pisubcategoryaction);

		envelope.setOutputSoapObject(request);

		// Switches on ksoap2's .NET compatibility mode for the ASMX endpoint.
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// Transport and parse errors are only printed; execution goes on to the response parsing
		// below, whose failures all return an empty array.
		try {
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			// A reply that is not a SoapObject throws ClassCastException, which the final catch
			// turns into an empty array.
			SoapObject result = (SoapObject) envelope.getResponse();

			mStrings = new String[result.getPropertyCount()];
			// each entry is a file name; keep it without its extension
			for (int i = 0; i < result.getPropertyCount(); i++) {

				// Example: "frame12.png" gives "frame12" and "a.b.png" gives "a.b". A name with no
				// dot throws, and the whole result becomes empty.
				mStrings[i] = result.getProperty(i)
						.toString()
						.substring(
								0,
								result.getProperty(i).toString()
										.lastIndexOf("."));

			}
			return mStrings;
		} catch (SoapFault e) {
			mStrings = new String[0];
			return mStrings;
		} catch (Exception e) {
			mStrings = new String[0];
			return mStrings;
		}

	}

}
