/*
 * Shows the jpg images saved in an external-storage folder named after the app and lets the user
 * open one for sharing or deletion. onCreate loads a banner and an interstitial. A loadPipImage
 * task then lists the folder off the main thread behind a progress dialog and binds the result to
 * a MyPIPGallaryAdapter. callIntent opens ShareImageActivity for a result, and onActivityResult
 * removes the returned position from the adapter when that screen reports RESULT_OK.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import mikey.pipframe.adapter.MyPIPGallaryAdapter;
import mikey.pipframe.bitmapUtils.Utils;

public class MyPipActivity extends Activity {

	GridView gdImageList;
	MyPIPGallaryAdapter imageadapter;
	ImageButton btnBack;
	ArrayList<String> imgList;
	ImageLoader imgLoader;

	/**
	 * Request code for ShareImageActivity, matched in onActivityResult.
	 */
	public final static int RESULT_FROM_DELETE_PIP = 1;
	AdRequest adRequest;
	boolean isAddShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pip);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			 AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		// The interstitial shows itself from its own onAdLoaded as soon as loading finishes; each
		// ad step sits in a try block, so ad errors don't stop the screen from opening.
		try {
			iad = new InterstitialAd(this);
		    iad.setAdUnitId(getString(R.string.full));
		    AdRequest adRequest2 = new AdRequest.Builder().build();
			iad.loadAd(adRequest2);
			iad.setAdListener(new AdListener() {
			      public void onAdLoaded()
			      {
			        try
			        {
			          if (MyPipActivity.this.iad.isLoaded()) {
			        	  MyPipActivity.this.iad.show();
			          }
			        }
			        catch (Exception e)
			        {
			        }
			        super.onAdLoaded();
			      }
			    });
		} catch (Exception e) {
		}


		findById();

		initImageLoader();
		if (Utils.isUpHoneycomb) {
			new loadPipImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new loadPipImage().execute();
		}
	}

	/**
	 * Passes the path and grid position on so the result can name the item to remove.
	 * Concatenating with an empty string turns a null path into the text null, and isAddShow is
	 * sent as false.
	 */
	public void callIntent(int position, String ImagePath) {
		isAddShow = false;
		Intent intent = new Intent(
				getApplicationContext(), ShareImageActivity.class);
		intent.putExtra("ImagePath",
				"" + ImagePath);
		intent.putExtra("position", position);
		intent.putExtra("isAddShow", isAddShow);
		startActivityForResult(intent,
				RESULT_FROM_DELETE_PIP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_FROM_DELETE_PIP:
				// The position defaults to 0 if the result carries none.
				int pos = data.getIntExtra("position", 0);
				imageadapter.remove(pos);
				isAddShow = false;
				break;

			default:
				break;
			}
		}
	}

	private InterstitialAd iad;

	private void initImageLoader() {
		Log.d("test", "init image loader");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	void findById() {
		gdImageList = (GridView) findViewById(R.id.gdImageList);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	class loadPipImage extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			// No dialog is shown once the activity is finishing. The dialog can't be cancelled, so
			// the grid stays hidden until the scan ends, and it is also stored on the activity for
			// onDestroy.
			if (!MyPipActivity.this.isFinishing()) {
				pd = new ProgressDialog(MyPipActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				MyPipActivity.this.pd = pd;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ MyPipActivity.this.getResources().getString(
							R.string.app_name);
			// A fresh list is made on each run, so a missing folder gives an empty grid.
			imgList = new ArrayList<String>();
			File directory = new File(path);
			if (directory.exists()) {
				String[] FileList = directory.list();
				// The listing is null when the folder can't be read; the grid then shows nothing.
				if (FileList == null) {
					return true;
				}
				for (String file : FileList) {
					File imageFile = new File(directory.getPath() + "/" + file);
					// Matches names ending in jpg, e.g. a.jpg but not a.jpeg or a.png.
					if (imageFile.getName().endsWith("jpg")) {
						imgList.add(imageFile.getPath());
					}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// The adapter is built only after the scan, so imgList is complete when it is bound.
			imageadapter = new MyPIPGallaryAdapter(MyPipActivity.this,
					imgList, imgLoader);
			gdImageList.setAdapter(imageadapter);
		}
	}

	// The scan's dialog, dismissed in onDestroy if the activity goes while the scan runs.
	ProgressDialog pd;

	@Override
	protected void onDestroy() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Empties both the disc and memory caches of the singleton loader.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		super.onDestroy();
	}
}
