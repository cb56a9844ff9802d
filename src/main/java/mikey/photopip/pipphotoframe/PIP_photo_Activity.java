/*
 * Builds a picture-in-picture frame screen: a cropped photo is shown twice, blurred and stretched
 * behind a frame overlay and unblurred inside a shaped mask, and the stacked result can be
 * filtered, saved or shared. The photo arrives through the shared Utils.realBitmap, and the frame
 * layers come either from numbered asset folders or from a directory path with a JSON layout. Each
 * frame load runs in a background task that decodes and scales the overlay and mask bitmaps, then
 * places the mask view on the UI thread. Filter choices rebuild both the masked and the blurred
 * copies, and saving or sharing captures the composed FrameLayout from its drawing cache. The
 * static fields subSelected, isFromAsset and destPath remember which frame source is active
 * between loads and results.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gc.materialdesign.utils.OnOperItemClickL;
import com.gc.materialdesign.views.NormalListDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import mikey.pipframe.adapter.CustomeFrameAdapter;
import mikey.pipframe.bitmapUtils.BitmapCompression;
import mikey.pipframe.bitmapUtils.BlurPIPUtils;
import mikey.pipframe.bitmapUtils.ImageUtill;
import mikey.pipframe.bitmapUtils.Utils;
import mikey.pipframe.customImageView.PanZoomView;
import mikey.pipframe.customImageView.PanZoomViewDraw;
import mikey.pipframe.dimens.PIPFrameDimensions;
import mikey.pipframe.model.PIPModel;
import mikey.pipframe.model.PIPModelWrap;

public class PIP_photo_Activity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these plus the
	 * literal 100 used for the crop screen.
	 */
	public static final int RESULT_FROM_BACK_GRID = 5;
	public static final int RESULT_FROM_PIP_CAMERA = 3;
	public static final int RESULT_FROM_PIP_GALLERY = 4;

	/**
	 * Set to the app name in onCreate and used by createFolders as the save folder under external
	 * storage.
	 */
	private static String FOLDER_NAME = "";

	public static final String TEMP_SHARE_FILE_NAME = "temp_share_photo.jpg";

	String tag = "PIP_photo_Activity";
	Uri mImageUri;

	// // File Declaration
	private File mFileTemp;
	/**
	 * mGalleryFolder is where saved images go; mFileShareTemp is rewritten on every share.
	 */
	private File mGalleryFolder;
	private File mFileShareTemp;

	/**
	 * moby is the frame overlay, mask the shape that clips the photo view, bmp the unscaled crop
	 * result, and bmp_blur its center-cropped copy that feeds the background blur.
	 */
	Bitmap moby, mask, bmp, bmp_blur;

	String applicationName;
	Boolean isImageEffectable;
	FrameLayout flEditor;
	LinearLayout ll_filter, ll_btn_container_lay;

	FrameLayout.LayoutParams params;

	HorizontalListView hlvSimpleList;

	PanZoomView ivBackImage = null;
	PanZoomViewDraw ivMaskImage = null;
	ImageView iv_mobyImage, ivPhotoImages;
	Display display;
	String[] imagename;

	// //Image Button Initialization
	ImageButton Gallery, ivSave, ivShare, ivPIP, btnmore, btnBack, btnbackbelow;
	private static final int MY_NOTIFICATION_ID = 1;
	Boolean flag;
	/**
	 * Screen height and width in pixels, read once in onCreate and used only to derive fl_height
	 * and fl_width.
	 */
	int h, w;
	PopupWindow pwindow;
	Uri screenshotUri;

	/**
	 * Sets up the ad, the frame size, the save folder, the camera temp file and the views, then
	 * loads the current crop and the frame named by the "dirPath" extra or, without one, the asset
	 * frame at subSelected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Ad loading is best-effort; any exception is swallowed so the editor still opens.
		try {
			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest = new AdRequest.Builder().build();
			iad.loadAd(adRequest);
		} catch (Exception ex) {
		}

		om = new DisplayMetrics();
		imagefilter = new ImageFilters();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		h = om.heightPixels;
		w = om.widthPixels;
		fl_height = 1100;
		fl_width = 710;

		// Scales the fixed sizes 1100 and 710 by the screen; on a 1080x1920 screen, fl_height =
		// 1920*1100/1280 = 1650 and fl_width = 1080*710/720 = 1065. Multiplying before dividing
		// keeps the integer result from losing precision early.
		fl_height = (h * fl_height) / 1280;
		fl_width = (w * fl_width) / 720;

		// // Folder Name
		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = "" + applicationName;
		// // END
		mGalleryFolder = createFolders();

		// The camera writes its output here, on external storage when mounted and in app-private
		// storage otherwise.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		// Views must be bound before any masking task runs, because the tasks' onPostExecute write
		// straight into them.
		findviewByID();
		// The crop screen hands its result over through this static field; a null leaves the
		// editor without a photo.
		cropImage = Utils.realBitmap;
		bmp = cropImage;
		if (cropImage != null) {
			// A mutable ARGB_8888 copy is drawn inside the mask, while bmp keeps the uncopied
			// reference that filters read.
			cropImage = cropImage.copy(Bitmap.Config.ARGB_8888, true);
			croppBlur = BitmapCompression.scaleCenterCrop(cropImage, fl_height,
					fl_width);
			bmp_blur = croppBlur;
			pipMaskingImage();
		}
		// A "/file:" prefix fragment is stripped so the string can be used as a plain filesystem
		// directory.
		destPath = getIntent().getStringExtra("dirPath");
		if (destPath != null && !destPath.equals("")) {
			destPath = destPath.replace("/file:", "");
			isFromAsset = false;
			PIPMaskingImage(destPath);
		} else {
			isFromAsset = true;
			pipMaskingImage();
		}

	}

	/**
	 * Shows a drop-down under the given button offering share and, once a filter is active, which
	 * layer gets the filtered image.
	 */
	public void openPopupMenu(Context context, ImageButton btn) {
		pwindow = new PopupWindow(this);
		pwindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = getLayoutInflater().inflate(R.layout.pop_window,
				null);
		pwindow.setContentView(contentView);

		LinearLayout llshareimg = (LinearLayout) contentView
				.findViewById(R.id.llshareimg);
		LinearLayout llfrgrnd = (LinearLayout) contentView
				.findViewById(R.id.llfrgrnd);
		LinearLayout llbackgrnd = (LinearLayout) contentView
				.findViewById(R.id.llbackgrnd);

		// The two layer choices only make sense after MyFilterAsy has produced gpubits and
		// gpubits_blur with a non-identity filter.
		if (filter_flag) {
			llfrgrnd.setVisibility(View.VISIBLE);
			llbackgrnd.setVisibility(View.VISIBLE);
		} else {
			llfrgrnd.setVisibility(View.GONE);
			llbackgrnd.setVisibility(View.GONE);

		}

		// Sharing writes the file off the UI thread; the thread-pool executor is used where
		// Utils.isUpHoneycomb is true.
		llshareimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isUpHoneycomb) {
					new shareTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new shareTask().execute();
				}
				pwindow.dismiss();
			}
		});

		// Filtered photo in the mask, unfiltered blur behind it.
		llfrgrnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				ivBackImage.setImageBitmap(blurBG(bmp_blur));
				ivMaskImage.setImageBitmap(gpubits);

			}
		});
		// Filtered image blurred behind, unfiltered photo in the mask; the reverse of the item
		// above.
		llbackgrnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				ivBackImage.setImageBitmap(blurBG(gpubits_blur));
				ivMaskImage.setImageBitmap(bmp);

			}
		});

		// Focusable and outside-touchable so a tap elsewhere closes the window; it appears 20
		// pixels below the button.
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(btn, 0, 20);

	}

	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
	 * row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String filePath = cursor.getString(column_index);
		cursor.close();
		return filePath;
	}

	// Blur Background
	Bitmap blured_bg;
	/**
	 * blurUtils is recreated on every blurBG call; croppBlur is the center-cropped photo sized
	 * fl_height by fl_width, and cropImage the copy shown in the mask.
	 */
	BlurPIPUtils blurUtils;
	Bitmap croppBlur;
	Bitmap cropImage;

	/**
	 * Blurs croppBlur with radius argument 40 and caches the result in blured_bg; a fresh blur is
	 * computed on every call.
	 */
	public Bitmap blurBG() {
		blured_bg = null;
		if (blured_bg == null) {
			blurUtils = new BlurPIPUtils(this);
			blured_bg = blurUtils.fastblur(croppBlur, 40);
		}
		return blured_bg;
	}

	/**
	 * Same as blurBG() but for a given bitmap, used after filtering so the background reflects the
	 * chosen filter.
	 */
	public Bitmap blurBG(Bitmap b) {
		blured_bg = null;
		if (blured_bg == null) {
			blurUtils = new BlurPIPUtils(this);
			blured_bg = blurUtils.fastblur(b, 40);
		}
		return blured_bg;
	}

	// END

	static int subSelected = 0;
	/**
	 * Size of the frame area, derived from the screen in onCreate; all frame coordinates are
	 * scaled from 710 by 1100 into it.
	 */
	int fl_width, fl_height;
	private Notification myNotification;
	private NotificationManager notificationManager;

	/**
	 * Loads the asset frame numbered subSelected from pip/frame<n>/ and applies it to the three
	 * layered views.
	 */
	private void pipMaskingImage() {

		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(PIP_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				// Kept on the activity so onDestroy can dismiss whichever loading dialog was shown
				// last.
				PIP_photo_Activity.this.pd = pd;
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Each asset stream is closed once it is decoded.
					InputStream mobyStream = getAssets().open("pip/frame"
							+ subSelected + "/moby.png");
					// The overlay is stretched to exactly fl_width by fl_height, so it covers the
					// whole frame area whatever its source size.
					moby = Bitmap.createScaledBitmap(BitmapFactory
							.decodeStream(mobyStream), fl_width,
							fl_height, false);
					mobyStream.close();
					// The constructor is called before reading the static models list, which
					// supplies the mask position for this frame index.
					new PIPFrameDimensions();
					model = PIPFrameDimensions.models.get(subSelected);

					InputStream maskStream = getAssets().open(
							"pip/frame" + subSelected + "/mask.png");
					mask = BitmapFactory.decodeStream(maskStream);
					maskStream.close();
					// The mask keeps its proportion of the frame: a 300-pixel-wide mask with
					// fl_width 1065 becomes 300*1065/710 = 450 pixels.
					mask = Bitmap.createScaledBitmap(mask,
							(fl_width * mask.getWidth()) / 710,
							(fl_height * mask.getHeight()) / 1100, false);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ivBackImage.setImageBitmap(blurBG());
				ivMaskImage.setMask(mask);
				params = new FrameLayout.LayoutParams(mask.getWidth(),
						mask.getHeight());

				// Places the mask at the model's offset scaled the same way; mask_x 100 with
				// fl_width 1065 gives a left margin of 150.
				params.leftMargin = (fl_width * model.mask_x) / 710;
				params.topMargin = (fl_height * model.mask_y) / 1100;

				ivMaskImage.setLayoutParams(params);
				ivMaskImage.setImageBitmap(cropImage);
				ivMaskImage.invalidate();
				iv_mobyImage.setImageBitmap(moby);
				pd.dismiss();
			}

		}.execute();

	}

	PIPModel model;

	/**
	 * Same as pipMaskingImage but reads moby.png, mask.png and an_layout.json from a directory on
	 * disk.
	 */
	private void PIPMaskingImage(final String dirPath) {

		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(PIP_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				PIP_photo_Activity.this.pd = pd;
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Log.d("main", "pos: " + subSelected);
					String mobyPath = dirPath + "/moby.png";
					String jsonPath = dirPath + "/an_layout.json";
					String moby_maskpath = dirPath + "/mask.png";

					moby = Bitmap.createScaledBitmap(
							BitmapFactory.decodeFile(mobyPath), fl_width,
							fl_height, false);

					// The mask position comes from the frame_0 entry of the directory's JSON; a
					// missing entry falls back to the first built-in model.
					try {
						String json = loadJSONFromDir(jsonPath);
						Gson gson = new Gson();
						PIPModelWrap pipWrap = gson.fromJson(json,
								PIPModelWrap.class);
						model = pipWrap.frame_0;
						if (model == null) {
							new PIPFrameDimensions();
							model = PIPFrameDimensions.models.get(0);
						}
					} catch (Exception e) {
						if (model == null) {
							new PIPFrameDimensions();
							model = PIPFrameDimensions.models.get(0);
						}
					}
					// Scaled with the same 710 by 1100 ratio as asset masks so both sources share
					// one coordinate system.
					mask = BitmapFactory.decodeFile(moby_maskpath);
					mask = Bitmap.createScaledBitmap(mask,
							(fl_width * mask.getWidth()) / 710,
							(fl_height * mask.getHeight()) / 1100, false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ivBackImage.setImageBitmap(blurBG());
				ivMaskImage.setMask(mask);
				params = new FrameLayout.LayoutParams(mask.getWidth(),
						mask.getHeight());

				params.leftMargin = (fl_width * model.mask_x) / 710;
				params.topMargin = (fl_height * model.mask_y) / 1100;

				ivMaskImage.setLayoutParams(params);
				ivMaskImage.setImageBitmap(cropImage);
				ivMaskImage.invalidate();
				iv_mobyImage.setImageBitmap(moby);
				pd.dismiss();
			}

		}.execute();

	}

	/**
	 * Reads a whole file into a UTF-8 string, sized by available(); returns null on any
	 * IOException.
	 */
	String loadJSONFromDir(String url) {
		String json = null;
		try {

			FileInputStream fis = new FileInputStream(new File(url));
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			json = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}


	/**
	 * Binds the editor views and wires the toolbar buttons to the listener fields declared further
	 * down.
	 */
	private void findviewByID() {

		flEditor = (FrameLayout) findViewById(R.id.flEditor);

		this.iv_mobyImage = (ImageView) findViewById(R.id.iv_mobyImage);
		this.ivMaskImage = (PanZoomViewDraw) findViewById(R.id.ivMaskImage);
		this.ivBackImage = (PanZoomView) findViewById(R.id.ivBackImage);
		this.Gallery = (ImageButton) findViewById(R.id.btnImport);
		this.ivSave = (ImageButton) findViewById(R.id.btnSave);
		this.ivShare = (ImageButton) findViewById(R.id.btnShare);
		this.ivPIP = (ImageButton) findViewById(R.id.btnFrames);
		this.btnmore = (ImageButton) findViewById(R.id.btn_more);

		this.Gallery.setOnClickListener(this.onclickGallery);
		this.ivSave.setOnClickListener(this.onclickSave);
		this.ivShare.setOnClickListener(this.onclickShare);
		this.ivPIP.setOnClickListener(this.onclickPIP);
		this.btnmore.setOnClickListener(this.onclickMore);

		this.ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		this.ll_btn_container_lay = (LinearLayout) findViewById(R.id.ll_btn_container_lay);

		this.hlvSimpleList = (HorizontalListView) findViewById(R.id.hlvSimpleList);
		this.btnBack = (ImageButton) findViewById(R.id.btnBack);
		// The top back button goes through onBackPressed, so it can show the interstitial ad too.
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PIP_photo_Activity.this.onBackPressed();
			}
		});

		this.btnbackbelow = (ImageButton) findViewById(R.id.btnbackbelow);
		// Closes the filter strip and restores the main button row, the reverse of onclickShare.
		this.btnbackbelow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ll_filter.setVisibility(View.GONE);
				ll_btn_container_lay.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Offers camera or gallery as the photo source; both lead to onActivityResult and then the
	 * crop screen.
	 */
	private void selectImage() {
		final String items[] = { "Take Photo", "Choose from Library", "Cancel" };
		final NormalListDialog dialog = new NormalListDialog(
				PIP_photo_Activity.this, items);
		dialog.title("Select Photo!").titleBgColor(
				getResources().getColor(R.color.Dialog_title_bg_color))
				.showAnim("a").dismissAnim("b").show();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
		dialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					if (items[position].equals("Take Photo")) {
						// The camera is told to write into mFileTemp, so no image data comes back
						// in the result Intent.
						Intent it_cam = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						it_cam.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mFileTemp));
						startActivityForResult(it_cam, RESULT_FROM_PIP_CAMERA);
						dialog.dismiss();
					} else if (items[position].equals("Choose from Library")) {
						// The gallery result carries the picked image's content Uri.
						Intent it_gallary = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(it_gallary,
								RESULT_FROM_PIP_GALLERY);
						dialog.dismiss();
					} else if (items[position].equals("Cancel")) {
						dialog.dismiss();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Not Supported Device", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Returns the file's lines in order; on a read error it returns whatever lines were read
	 * before it, possibly none.
	 */
	ArrayList<String> ReadText(String url) {
		ArrayList<String> ss = new ArrayList<String>();
		try {
			FileReader in = new FileReader(url);
			BufferedReader br = new BufferedReader(in);
			String line;
			StringBuilder total = new StringBuilder();
			while ((line = br.readLine()) != null) {
				total.append(line + "\n");
				ss.add(line);
			}
		} catch (IOException e) {
			// Print out the exception that occurred
			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * Returns the names inside an asset folder; the filter strip uses the filter/thumb listing as
	 * its thumbnails.
	 */
	private String[] getImage(String folderName) throws IOException {// listing
																	// files
																	// in the
																	// asset
																	// folder
		AssetManager assetManager = getAssets();
		String[] files = assetManager.list(folderName);// Files directory path
														// in assets

		return files;
	}

	// Button Event Click
	View.OnClickListener onclickSave = new View.OnClickListener() {

		// Saving runs in MySaveImage, which also leaves the screen when done.
		@Override
		public void onClick(View v) {
			if (Utils.isUpHoneycomb) {
				new MySaveImage()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MySaveImage().execute();
			}
		}
	};

	/**
	 * Despite its name this opens the filter strip: it swaps the main buttons for a thumbnail list
	 * whose position picks a case in MyFilterAsy.
	 */
	View.OnClickListener onclickShare = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ll_filter.setVisibility(View.VISIBLE);
			ll_btn_container_lay.setVisibility(View.GONE);
			try {
				imagename = getImage("filter/thumb");
			} catch (IOException e) {
				e.printStackTrace();
			}
			CustomeFrameAdapter adpt = new CustomeFrameAdapter(
					getApplicationContext(), new ArrayList<String>(
							Arrays.asList(imagename)), "filter/thumb");
			hlvSimpleList.setAdapter(adpt);
			// Each tap starts a new filter task; the list position is passed as the filter index.
			hlvSimpleList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (Utils.isUpHoneycomb) {
						new MyFilterAsy(position)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new MyFilterAsy(position).execute();
					}
				}
			});
		}
	};
	View.OnClickListener onclickGallery = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectImage();
		}
	};

	/**
	 * Opens the frame picker, whose result arrives as RESULT_FROM_BACK_GRID.
	 */
	View.OnClickListener onclickPIP = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(getApplicationContext(),
					PIPGridAcivity.class);
			startActivityForResult(in, RESULT_FROM_BACK_GRID);
		}
	};

	View.OnClickListener onclickMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openPopupMenu(getApplicationContext(), btnmore);
		}
	};

	/**
	 * Drives the photo and frame flow; results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picker reports either an asset frame index or a directory path, and isFromAsset
			// records which so later crops reload the same kind of frame.
			case RESULT_FROM_BACK_GRID:
				if (data != null) {
					isFromAsset = data.getBooleanExtra("fromAsset", false);
					if (isFromAsset) {
						subSelected = data.getIntExtra("position", 0);
						pipMaskingImage();
					} else {
						destPath = data.getStringExtra("dirPath");
						destPath = destPath.replace("/file:", "");
						PIPMaskingImage(destPath);
					}
				}
				break;
			// Clearing the shared Uri sends the crop screen in with no gallery Uri after a camera
			// shot.
			case RESULT_FROM_PIP_CAMERA:
				ImageUtill.selectedImageUri = null;
				Intent newIntent1 = new Intent(this, ImageCropActivity.class);
				newIntent1.putExtra("int", 0);
				startActivityForResult(newIntent1, 100);
				break;
			// Passes the picked Uri to the crop screen through the static ImageUtill field.
			case RESULT_FROM_PIP_GALLERY:
				selectedImageUri = data.getData();
				ImageUtill.selectedImageUri = selectedImageUri;
				Intent newIntent11 = new Intent(this, ImageCropActivity.class);
				newIntent11.putExtra("int", 0);
				startActivityForResult(newIntent11, 100);
				break;
			// Crop finished: reload the photo, drop any previous filter state, then reapply the
			// current frame so the new photo is masked and blurred.
			case 100:

				cropImage = Utils.realBitmap;
				bmp = cropImage;
				if (cropImage != null) {
					filter_flag = false;
					cropImage = cropImage.copy(Bitmap.Config.ARGB_8888, true);
					croppBlur = BitmapCompression.scaleCenterCrop(cropImage,fl_height, fl_width);
					bmp_blur = croppBlur;

					// An empty destPath falls back to the asset frame even when isFromAsset is
					// false.
					if (isFromAsset) {
						pipMaskingImage();
					} else {
						if (!destPath.equals("")) {
							PIPMaskingImage(destPath);
						} else {
							pipMaskingImage();
						}
					}
				}
				break;
			}
		}
	}

	Uri selectedImageUri;
	com.gc.materialdesign.widgets.ProgressDialog pdsave;

	/**
	 * Writes the composed frame to the app folder as PNG data under a timestamped name, then asks
	 * the media scanner to index it; returns false if capture or writing throws.
	 */
	private Boolean saveImage() {
		File file = null;
		if (mGalleryFolder != null) {
			if (mGalleryFolder.exists()) {
				file = new File(mGalleryFolder, "cameff_"
						+ System.currentTimeMillis() + ".jpg");
			}
		}
		try {
			Bitmap selectedImage = getFrameBitmap();
			// mImageUri points at the last written file and is read later by shareTask.
			mImageUri = Uri.parse("file://" + file.getPath());
			isImageEffectable = true;
			FileOutputStream fos = new FileOutputStream(file);
			selectedImage.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			// Scanner failures are ignored because the file is already written.
			MediaScannerConnection.scanFile(
					PIP_photo_Activity.this,
					new String[] { file.getAbsolutePath() },
					new String[] { "image/png" }, null);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Replaces the shared temp file with a JPEG (quality 70) of the composed frame and points
	 * mImageUri at it for the share Intent.
	 */
	private Boolean saveShareImage() {
		mFileShareTemp = new File(Environment.getExternalStorageDirectory(),
				TEMP_SHARE_FILE_NAME);
		if (mFileShareTemp.exists()) {
			mFileShareTemp.delete();
		}
		try {
			Bitmap selectedImage = getFrameBitmap();
			mImageUri = Uri.parse("file://" + mFileShareTemp.getPath());
			isImageEffectable = true;
			FileOutputStream fos = new FileOutputStream(mFileShareTemp);
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Captures everything drawn in flEditor, the blurred background, masked photo and overlay
	 * together.
	 */
	public Bitmap getFrameBitmap() {
		flEditor.postInvalidate();
		flEditor.setDrawingCacheEnabled(true);
		flEditor.buildDrawingCache();
		// The cache bitmap is copied before destroyDrawingCache so the returned bitmap remains
		// usable afterwards.
		Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
		flEditor.destroyDrawingCache();
		return bm;
	}

	/**
	 * Writes the share file in the background, then opens a chooser with it as EXTRA_STREAM.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap> {
		Boolean isSaved;

		protected void onPreExecute() {
		}

		protected Bitmap doInBackground(Void... urls) {
			isSaved = saveShareImage();
			return null;
		}

		protected void onPostExecute(Bitmap result) {
			// Without a written file there is nothing to share.
			if (!isSaved) {
				Toast.makeText(getApplicationContext(), "Error in Image Share ",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The stream Uri is rebuilt from mImageUri's path, the file just written by
			// saveShareImage.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			screenshotUri = Uri
					.fromFile(new File(mImageUri.getPath()));

			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					screenshotUri);
			PIP_photo_Activity.this.startActivity(Intent.createChooser(
					sharingIntent, "Share Image"));

		}

	}

	// here get Filter Image for working Filter
	static boolean isFromAsset = true;
	/**
	 * Static, so the frame source survives this activity being recreated; onCreate and
	 * onActivityResult overwrite them.
	 */
	static String destPath = "";
	ProgressDialog progressDialog;
	ImageFilters imagefilter;
	Bitmap gpubits;
	Bitmap gpubits_blur;
	DisplayMetrics om;
	/**
	 * True once a non-identity filter is applied; gates the layer choices in the popup and is
	 * reset after each new crop.
	 */
	Boolean filter_flag = false;

	/**
	 * Applies the filter at a list position to both the photo and its blurred copy, then shows the
	 * results.
	 */
	private class MyFilterAsy extends AsyncTask<Void, Void, Void> {

		int pos;

		private MyFilterAsy(int pos) {
			super();
			this.pos = pos;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(PIP_photo_Activity.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setMessage("Please Wait....");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Every case fills gpubits and gpubits_blur from the unfiltered bmp and bmp_blur,
				// so filters never stack. For example, position 6 passes 255, 0, 0 to the color
				// filter for both bitmaps.
				switch (pos) {
				// Position 0 restores the unfiltered pair and clears filter_flag, hiding the layer
				// choices again.
				case 0:
					gpubits = bmp;
					gpubits_blur = bmp_blur;
					filter_flag = false;

					break;
				case 1:
					gpubits = imagefilter.applyBlackFilter(bmp);
					gpubits_blur = imagefilter.applyBlackFilter(bmp_blur);
					filter_flag = true;

					break;
				case 2:
					gpubits = imagefilter.applyBoostEffect(bmp, 1, 40);
					gpubits_blur = imagefilter.applyBoostEffect(bmp_blur, 1, 40);
					filter_flag = true;

					break;
				case 3:
					gpubits = imagefilter.applyBoostEffect(bmp, 2, 30);
					gpubits_blur = imagefilter.applyBoostEffect(bmp_blur, 2, 30);
					filter_flag = true;

					break;
				case 4:
					gpubits = imagefilter.applyBoostEffect(bmp, 3, 67);
					gpubits_blur = imagefilter.applyBoostEffect(bmp_blur, 3, 67);
					filter_flag = true;

					break;
				case 5:
					gpubits = imagefilter.applyBrightnessEffect(bmp, 80);
					gpubits_blur = imagefilter.applyBrightnessEffect(bmp_blur,
							80);
					filter_flag = true;

					break;
				case 6:
					gpubits = imagefilter.applyColorFilterEffect(bmp, 255, 0, 0);
					gpubits_blur = imagefilter.applyColorFilterEffect(bmp_blur,
							255, 0, 0);
					filter_flag = true;

					break;
				case 7:
					gpubits = imagefilter.applyColorFilterEffect(bmp, 0, 255, 0);
					gpubits_blur = imagefilter.applyColorFilterEffect(bmp_blur,
							0, 255, 0);
					filter_flag = true;

					break;
				case 8:
					gpubits = imagefilter
							.applyColorFilterEffect(bmp, 0, 0, 255);
					gpubits_blur = imagefilter.applyColorFilterEffect(bmp_blur,
							0, 0, 255);
					filter_flag = true;

					break;
				case 9:
					gpubits = imagefilter.applyDecreaseColorDepthEffect(bmp, 64);
					gpubits_blur = imagefilter.applyDecreaseColorDepthEffect(
							bmp_blur, 64);
					filter_flag = true;

					break;
				case 10:
					gpubits = imagefilter.applyDecreaseColorDepthEffect(bmp,
							32);
					gpubits_blur = imagefilter.applyDecreaseColorDepthEffect(
							bmp_blur, 32);
					filter_flag = true;

					break;
				case 11:
					gpubits = imagefilter.applyContrastEffect(bmp, 70);
					gpubits_blur = imagefilter
							.applyContrastEffect(bmp_blur, 70);
					filter_flag = true;

					break;
				case 12:
					gpubits = imagefilter.applyEmbossEffect(bmp);
					gpubits_blur = imagefilter.applyEmbossEffect(bmp_blur);
					filter_flag = true;

					break;
				case 13:
					gpubits = imagefilter.applyEngraveEffect(bmp);
					gpubits_blur = imagefilter.applyEngraveEffect(bmp_blur);
					filter_flag = true;

					break;
				case 14:
					gpubits = imagefilter.applyFleaEffect(bmp);
					gpubits_blur = imagefilter.applyFleaEffect(bmp_blur);
					filter_flag = true;

					break;
				case 15:
					gpubits = imagefilter.applyGaussianBlurEffect(bmp);
					gpubits_blur = imagefilter.applyGaussianBlurEffect(bmp_blur);
					filter_flag = true;
					break;

				case 16:
					gpubits = imagefilter
							.applyGammaEffect(bmp, 1.8, 1.8, 1.8);
					gpubits_blur = imagefilter.applyGammaEffect(bmp_blur, 1.8,
							1.8, 1.8);
					filter_flag = true;
					break;

				case 17:
					gpubits = imagefilter.applyGreyscaleEffect(bmp);
					gpubits_blur = imagefilter.applyGreyscaleEffect(bmp_blur);
					filter_flag = true;
					break;

				case 18:
					gpubits = imagefilter.applyHueFilter(bmp, 2);
					gpubits_blur = imagefilter.applyHueFilter(bmp_blur, 2);
					filter_flag = true;
					break;
				case 19:
					gpubits = imagefilter.applyInvertEffect(bmp);
					gpubits_blur = imagefilter.applyInvertEffect(bmp_blur);
					filter_flag = true;
					break;
				case 20:
					gpubits = imagefilter.applyMeanRemovalEffect(bmp);
					gpubits_blur = imagefilter.applyMeanRemovalEffect(bmp_blur);
					filter_flag = true;
					break;
				case 21:
					gpubits = imagefilter.applyReflection(bmp);
					gpubits_blur = imagefilter.applyReflection(bmp_blur);
					filter_flag = true;
					break;
				case 22:
					gpubits = imagefilter.applyRoundCornerEffect(bmp, 45);
					gpubits_blur = imagefilter.applyRoundCornerEffect(bmp_blur,
							45);
					filter_flag = true;
					break;
				case 23:
					gpubits = imagefilter.applySaturationFilter(bmp, 1);
					gpubits_blur = imagefilter.applySaturationFilter(bmp_blur,
							1);
					filter_flag = true;
					break;
				case 24:
					gpubits = imagefilter.applySepiaToningEffect(bmp, 10, 1.5,
							.6, .12);
					gpubits_blur = imagefilter.applySepiaToningEffect(bmp_blur,
							10, 1.5, .6, .12);
					filter_flag = true;
					break;
				case 25:
					gpubits = imagefilter.applySepiaToningEffect(bmp, 10, 0.88,
							2.45, 1.43);
					gpubits_blur = imagefilter.applySepiaToningEffect(bmp_blur,
							10, 0.88, 2.45, 1.43);
					filter_flag = true;
					break;
				case 26:
					gpubits = imagefilter.applySepiaToningEffect(bmp, 10, 1.2,
							.87, 2.1);
					gpubits_blur = imagefilter.applySepiaToningEffect(bmp_blur,
							10, 1.2, .87, 2.1);
					filter_flag = true;
					break;
				case 27:
					gpubits = imagefilter.applySmoothEffect(bmp, 100);
					gpubits_blur = imagefilter.applySmoothEffect(bmp_blur, 100);
					filter_flag = true;
					break;
				case 28:
					gpubits = imagefilter.applyShadingFilter(bmp, Color.CYAN);
					gpubits_blur = imagefilter.applyShadingFilter(bmp_blur,
							Color.CYAN);
					filter_flag = true;
					break;
				case 29:
					gpubits = imagefilter
							.applyShadingFilter(bmp, Color.YELLOW);
					gpubits_blur = imagefilter.applyShadingFilter(bmp_blur,
							Color.YELLOW);
					filter_flag = true;
					break;
				case 30:
					gpubits = imagefilter.applyShadingFilter(bmp, Color.GREEN);
					gpubits_blur = imagefilter
							.applyShadingFilter(bmp_blur, Color.GREEN);
					filter_flag = true;
					break;
				case 31:
					gpubits = imagefilter.applyTintEffect(bmp, 100);
					gpubits_blur = imagefilter.applyTintEffect(bmp_blur, 100);
					filter_flag = true;
					break;
				// A position past 31 changes nothing, so the previous gpubits and gpubits_blur are
				// shown again.
				default:
					break;
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The filtered blurred copy is blurred again before going behind the mask.
			ivBackImage.setImageBitmap(blurBG(gpubits_blur));
			ivMaskImage.setImageBitmap(gpubits);

			ll_filter.setVisibility(View.GONE);
			ll_btn_container_lay.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
		}
	}

	// END

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns the app folder under external storage, creating it when missing; if it cannot be
	 * made, the storage root is returned instead.
	 */
	private File createFolders() {
		File baseDir;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File appFolder = new File(baseDir, FOLDER_NAME);

		if (appFolder.exists())
			return appFolder;
		if (appFolder.mkdirs())
			return appFolder;

		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Saves behind a non-cancelable dialog, reports the outcome with a toast, then leaves the
	 * screen.
	 */
	private class MySaveImage extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			pdsave = new com.gc.materialdesign.widgets.ProgressDialog(
					PIP_photo_Activity.this, "Saving...",
					getResources().getColor(R.color.Dialog_title_bg_color));
			pdsave.setCancelable(false);
			pdsave.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			flag = saveImage();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pdsave.dismiss();
			if (flag) {
				Toast.makeText(getApplicationContext(),
						"Image Saved in " + applicationName, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "Error in Image Saved ",
						Toast.LENGTH_SHORT).show();
			}
			// Leaving through onBackPressed gives the ad a chance to show after a save.
			onBackPressed();

		}
	}

	private InterstitialAd iad;
	AdRequest adRequest;

	/**
	 * Shows the interstitial only if it has finished loading, and finishes either way; ad errors
	 * are swallowed.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (iad.isLoaded()) {
				iad.show();
			}
		} catch (Exception ex) {
		}

		finish();
	}

	@Override
	protected void onStop() {
		// Keep-screen-on is held from onCreate until the activity stops, and again from its restart.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Closes the last loading dialog when the activity is destroyed without finishing, for example
	 * on a configuration change.
	 */
	@Override
	protected void onDestroy() {
		if (!isFinishing() && pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

	}

	ProgressDialog pd;
}
