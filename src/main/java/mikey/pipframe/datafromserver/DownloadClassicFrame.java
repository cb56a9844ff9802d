/*
 * Downloads a frame's three files, moby.png, thumb.jpg and an_layout.json, from the folderPath URL
 * into app storage while a non-cancelable progress dialog is shown. The constructor samples
 * connectivity and casts the activity to FrameDownloadListener. doInBackground copies each file,
 * and onPostExecute reports exactly one outcome to the listener: completed with the local folder,
 * interrupted, or no internet. It then closes the dialog.
 */
package mikey.pipframe.datafromserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import mikey.pipframe.Interface.FrameDownloadListener;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadClassicFrame extends AsyncTask<Void, Void, String> {
	String folderPath;
	String[] imageUrls;
	FrameDownloadListener mListener;
	String dirName;
	ProgressDialog pd;
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	Activity activity;
	/**
	 * Set from connectivity at construction and cleared if any file fails, so it stays true only
	 * when every file was saved.
	 */
	boolean available;
	// Set when a file fails to download; onPostExecute tells the listener on the UI thread.
	boolean interrupted;

	public DownloadClassicFrame(Activity activity, String folderPath,
			String dirName) {
		StrictMode.setThreadPolicy(policy);
		this.activity = activity;
		this.available = isNetworkAvailable();
		// Throws ClassCastException unless the activity implements FrameDownloadListener.
		this.mListener = (FrameDownloadListener) activity;
		this.folderPath = folderPath;
		this.dirName = dirName;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pd.setMessage("Downloading...");
		pd.setCancelable(false);
		pd.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Gives the worker thread a Looper only if it lacks one, because calling prepare twice on
		// a thread throws.
		if (Looper.myLooper() == null)
			Looper.prepare();
		if (available) {
			imageUrls = new String[] { folderPath + "/" + "moby.png",
					folderPath + "/" + "thumb.jpg",
					folderPath + "/" + "an_layout.json" };
			File f = new File(folderPath);
			// Example: a folderPath ending in "/frames/f12" with dirName "classic" gives
			// subDirName "f12" and dstPath "<filesDir>/classic/f12".
			String subDirName = f.getName();
			String dstPath = activity.getFilesDir() + "/" + dirName + "/"
					+ subDirName;
			File dstDir = new File(dstPath);
			if (!dstDir.exists())
				dstDir.mkdirs();
			// Must stay index-aligned with imageUrls: URL i is saved to path i.
			String[] opPaths = new String[] {
					dstPath + "/" + "moby.png",
					dstPath + "/" + "thumb.jpg",
					dstPath + "/" + "an_layout.json" };
			long total = imageUrls.length;
			// A failure on one file is logged and the loop moves on, so later files can still be
			// saved.
			for (int i = 0; i < total; i++) {
				try {
					Log.d("main", "input url: " + imageUrls[i]);
					URL url = new URL(imageUrls[i]);
					URLConnection conection = url.openConnection();
					conection.connect();

					InputStream input = new BufferedInputStream(
							url.openStream(), 8192);
					Log.d("main", "output url: " + opPaths[i]);
					OutputStream output = new FileOutputStream(opPaths[i]);

					byte data[] = new byte[1024];

					int count;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					Log.e("Error: ", String.valueOf(e.getMessage()));
					interrupted = true;
					available = false;
				}
			}
			// The path is returned even after a failure; onPostExecute decides by the flags, not
			// by this value.
			return dstPath;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String dstPath) {
		super.onPostExecute(dstPath);
		// interrupted is checked only when available is false; a task that started offline never
		// sets it, so the listener gets isInternetNotAvailable.
		if (available)
			mListener.onDownloadCompleted(dstPath);
		else if (interrupted)
			mListener.onDownloadInterrupted();
		else
			mListener.isInternetNotAvailable();
		pd.dismiss();

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return false;
		} else
			return true;
	}

}
