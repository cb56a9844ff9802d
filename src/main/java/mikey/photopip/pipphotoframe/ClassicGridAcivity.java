/*
 * Lists magazine frames in a grid and returns the chosen one to the caller as an activity result.
 * onCreate collects the bundled asset thumbnails, then the downloaded frame folders under the
 * app's files directory. It starts a GetClassicFrames server query and binds the list to a
 * MagazineImageAdapter, and onFrameLoaded later appends server frames that are not yet present as
 * unavailable entries. itemClickOnGrid either finishes with an asset position or a folder path, or
 * starts a download whose completion callback finishes with the downloaded path.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mikey.pipframe.Interface.FrameDataLoaded;
import mikey.pipframe.Interface.FrameDownloadListener;
import mikey.pipframe.adapter.MagazineImageAdapter;
import mikey.pipframe.bitmapUtils.Utils;
import mikey.pipframe.datafromserver.DownloadClassicFrame;
import mikey.pipframe.datafromserver.GetClassicFrames;
import mikey.pipframe.model.FrameModel;

public class ClassicGridAcivity extends Activity implements
		FrameDataLoaded, FrameDownloadListener {
	GridView pipgridview;
	MagazineImageAdapter adapter;
	ImageLoader imgLoader;
	String[] magazineAssetData;
	ArrayList<FrameModel> frameList = new ArrayList<FrameModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_img_grid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findById();

		// Any failure while loading the banner is swallowed, so the grid still opens.
		try {
		    AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView)this.findViewById(R.id.adView);
	    		adView.loadAd(adRequest);
			} catch (Exception e) {
			}
		
		// Runs before the local scan so asset entries take the first magazineAssetData.length
		// positions, which itemClickOnGrid relies on.
		getAssetPhotoArtName();
		File root = new File(getFilesDir() + "/magazine");
		if (!root.exists()) {
			root.mkdirs();
		}
		// Each subfolder counts as one downloaded frame with thumb.jpg inside it; a null listing
		// leaves only the asset entries.
		File[] localList = root.listFiles();
		if (localList != null) {
			for (File path : localList) {
				frameList.add(new FrameModel("file://"
						+ path.getAbsolutePath() + "/thumb.jpg", true));
			}
		}
		// From Honeycomb on, execute() runs tasks serially, so the thread pool is used when the
		// flag set by SplashScreenActivity allows it.
		if (Utils.isUpHoneycomb) {
			new GetClassicFrames(ClassicGridAcivity.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetClassicFrames(ClassicGridAcivity.this)
					.execute();
		}
		// Runs before the adapter is built, since the adapter is handed imgLoader.
		initImageLoader();
		adapter = new MagazineImageAdapter(ClassicGridAcivity.this,
				frameList, imgLoader);
		pipgridview.setAdapter(adapter);
	}

	void getAssetPhotoArtName() {
		try {
			magazineAssetData = getAssets().list("Magazine_thumb");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < magazineAssetData.length; i++) {
			magazineAssetData[i] = "Magazine_thumb/"
					+ magazineAssetData[i];
			frameList.add(new FrameModel("assets://"
					+ magazineAssetData[i], true));
		}
	}

	private void initImageLoader() {
		// RGB_565 uses 2 bytes per pixel instead of 4, the weak cache lets the garbage collector
		// reclaim bitmaps nothing else holds, and images fade in over 400 ms.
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

	/**
	 * Scales by screen density and rounds, e.g. 3 dp at density 1.5 is 4.5, which rounds to 5.
	 */
	public int dpToPx(int dp) {
		final float scale = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	
	void findById() {
		pipgridview = (GridView) findViewById(R.id.PipGrid);

		
			TextView txt = (TextView) findViewById(R.id.txt_frame_title);
			txt.setText("Magazine Frame");

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
		System.gc();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	

	
	/**
	 * With 4 asset entries, a tap on 2 returns fromAsset and position 2, while a tap on 4 returns
	 * the parent folder of that entry's thumbnail as dirPath. For an unavailable entry, /thumb.jpg
	 * is stripped from its link to name the frame folder, which is downloaded into magazine.
	 */
	public void itemClickOnGrid(int position) {
		FrameModel item = frameList.get(position);
		File frameFile = new File(item.FramePath);
		if (item.IsAvailable) {
			Intent it = new Intent();
			if (position < magazineAssetData.length) {
				it.putExtra("fromAsset", true);
				it.putExtra("position", position);
			} else {
				it.putExtra("dirPath",frameFile.getParentFile().getAbsolutePath());
			}
			setResult(RESULT_OK, it);
			finish();
			
		} else {
			// Download this frame from the specified path
			new DownloadClassicFrame(ClassicGridAcivity.this,item.FramePath.replace("/thumb.jpg","" ), "magazine").execute();
		}
	}

	@Override
	public void isOnline(boolean isAvailble) {

	}

	@Override
	public void isInternetNotAvailable() {

	}

	@Override
	public void onFrameLoaded(String[] framNames) {
		// A server name is skipped if it equals the folder name of any entry's thumbnail. This
		// covers downloaded frames and remote entries already added, so a name repeated in
		// framNames is appended only once. E.g. with .../magazine/rose/thumb.jpg present, a reply
		// of rose and lily appends only lily.
		Boolean isAdd = false;
		for (int i = 0; i < framNames.length; i++) {
			for (FrameModel item : frameList) {
				File file = new File(item.FramePath);
				if (file.getParentFile().getName().equals(framNames[i])) {
					isAdd = true;
					break;
				} else {
					isAdd = false;
				}
			}
			if (!isAdd) {
				String thumbPath = "http://apps.frames.example/admin/apps/"+ Utils.packname + "/MAGAZINE/" + framNames[i] + "/thumb.jpg";
				frameList.add(new FrameModel(thumbPath, false));
			}
		}
		adapter.notifyData(frameList);

	}

	@Override
	public void onDownloadStarted(String srcLink) {

	}

	@Override
	public void onDownloadCompleted(String destPath) {
		Intent it = new Intent();
		it.putExtra("dirPath", destPath);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onDownloadInterrupted() {
	}

}
