/*
 * Lists PIP frames in a grid and returns the chosen one to the caller as an activity result.
 * onCreate collects the bundled asset thumbnails, then the downloaded frame folders under the
 * files directory's pipandroid folder. It starts a GetFreams server query and binds the list to a
 * PIPFrameAdapter, and onFrameLoaded later appends server frames that are not yet present as
 * unavailable entries. itemClickOnGrid either finishes with an asset position or a folder path, or
 * starts a DownloadPIPFrame whose completion callback finishes with the downloaded path.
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
import mikey.pipframe.adapter.PIPFrameAdapter;
import mikey.pipframe.bitmapUtils.Utils;
import mikey.pipframe.datafromserver.DownloadPIPFrame;
import mikey.pipframe.datafromserver.GetFreams;
import mikey.pipframe.model.FrameModel;

public class PIPGridAcivity extends Activity implements FrameDataLoaded,
        FrameDownloadListener {
    GridView pipgridview;
    PIPFrameAdapter adapter;
    ImageLoader imgLoader;
    String[] assetData;
    /**
     * Asset entries take the first assetData.length positions, which is how itemClickOnGrid tells
     * assets from downloaded folders.
     */
    ArrayList<FrameModel> frameList = new ArrayList<FrameModel>();
    /**
     * Passed to GetFreams; nothing in this class changes it from 0.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_img_grid);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findById();

        // Ad failures are swallowed so the grid still loads.
        try {
           AdRequest adRequest = new AdRequest.Builder().build();
           AdView adView = (AdView)this.findViewById(R.id.adView);
          adView.loadAd(adRequest);
        } catch (Exception e) {
        }

        getAssetPIPName();
        File root = new File(getFilesDir() + "/pipandroid");
        if (!root.exists()) {
            root.mkdirs();
        }
        // Each subfolder counts as one downloaded frame with thumb.png inside it; a null listing
        // leaves only the asset entries.
        File[] localList = root.listFiles();
        if (localList != null) {
            for (File path : localList) {
                frameList.add(new FrameModel("file://" + path.getAbsolutePath()
                        + "/thumb.png", true));
            }
        }
        // From Honeycomb on, execute() runs tasks serially, so the thread pool is chosen when the
        // flag set by SplashScreenActivity allows it.
        if (Utils.isUpHoneycomb) {
            new GetFreams(PIPGridAcivity.this, pos)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetFreams(PIPGridAcivity.this, pos).execute();
        }
        // Runs before the adapter is built, since the adapter takes imgLoader.
        initImageLoader();
        adapter = new PIPFrameAdapter(PIPGridAcivity.this, frameList,
                imgLoader);
        pipgridview.setAdapter(adapter);
    }

    void getAssetPIPName() {
        try {
            assetData = getAssets().list("pip_thumbs");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < assetData.length; i++) {
            // Entries are named by index, not by the listed name: with three files listed, the
            // paths become pip_thumbs/0.png, 1.png and 2.png whatever the files are actually
            // called.
            assetData[i] = "pip_thumbs/" + i + ".png";
            frameList.add(new FrameModel("assets://" + assetData[i], true));

        }

    }

    /**
     * RGB_565 halves bitmap memory compared with ARGB_8888, the weak cache lets the garbage
     * collector reclaim bitmaps nothing else holds, and images fade in over 400 ms.
     */
    private void initImageLoader() {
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
     * Rounds dp times screen density, e.g. 10 dp at density 2.0 gives 20 px, and 3 dp at 1.5 gives
     * 4.5, which rounds to 5.
     */
    public int dpToPx(int dp) {
        final float scale = getApplicationContext().getResources()
                .getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    void findById() {
        pipgridview = (GridView) findViewById(R.id.PipGrid);

        TextView txt = (TextView) findViewById(R.id.txt_frame_title);
        txt.setText("PIP Frame");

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
     * With 6 asset entries, a tap on 5 returns fromAsset and position 5, while a tap on 6 returns
     * the parent folder of that entry's thumbnail as dirPath. For a remote entry, /thumb.png is
     * stripped to name the frame folder, which is downloaded into pipandroid.
     */
    public void itemClickOnGrid(int position) {
        FrameModel item = frameList.get(position);
        File frameFile = new File(item.FramePath);
        if (item.IsAvailable) {
            Intent it = new Intent();
            if (position < assetData.length) {
                it.putExtra("fromAsset", true);
                it.putExtra("position", position);
            } else {
                it.putExtra("dirPath", frameFile.getParentFile()
                        .getAbsolutePath());
            }
            setResult(RESULT_OK, it);
            finish();
        } else {
            // Download this frame from the specified path
            new DownloadPIPFrame(PIPGridAcivity.this, item.FramePath.replace(
                    "/thumb.png", ""), "pipandroid").execute();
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
        // A server name is skipped if it equals the folder name of any entry's thumbnail, which
        // covers downloaded frames and remote entries already added; asset entries have pip_thumbs
        // as their folder. E.g. if frameList holds .../pipandroid/rose/thumb.png and the server
        // returns rose and lily, only lily is appended.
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
                String thumbPath = "http://apps.frames.example/admin/apps/"
                        + Utils.packname + "/PIP/" + framNames[i] + "/thumb.png";
                frameList.add(new FrameModel(thumbPath, false));
            }
        }
        // Hands the adapter the whole updated list, not just the new entries.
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
