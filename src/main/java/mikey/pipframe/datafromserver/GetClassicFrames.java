/*
 * Fetches the names of the frames in the service's "MAGAZINE" folder on a worker thread and hands
 * them to the activity, which must implement FrameDataLoaded. Connectivity is sampled once in the
 * constructor. When it is down, no request is made, and onPostExecute calls isOnline(false)
 * instead of onFrameLoaded.
 */
package mikey.pipframe.datafromserver;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import mikey.pipframe.Interface.FrameDataLoaded;
import mikey.pipframe.bitmapUtils.Utils;

public class GetClassicFrames extends AsyncTask<Void, Void, Boolean> {

	String[] imageUrls, framNames;
boolean available=false;
	Activity ctx;
	FrameDataLoaded loadInterface;

	 public GetClassicFrames (Activity ctx) {
		this.ctx = ctx;
		this.available=isNetworkAvailable();
		 loadInterface = (FrameDataLoaded) ctx;
	}

	@Override
	public Boolean doInBackground(Void... params) {
         if(available){
    	URLsearch ourlsearch = new URLsearch();
	// URLsearch returns the names without their extensions, and an empty array on any failure, so
	// an online run never passes null.
	framNames=ourlsearch.get_url_as_asked(Utils.packname,"user@service.example", "MAGAZINE", 0);
	         }
 // onPostExecute ignores this value and branches on available.
 return true;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(available)
		loadInterface.onFrameLoaded(framNames);
		else
		loadInterface.isOnline(available);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return false;
		} else
			return true;
	}

}
