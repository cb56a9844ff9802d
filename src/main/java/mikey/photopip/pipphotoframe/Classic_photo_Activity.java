/*
 * Shows the user's photo under a frame image, with one or two styled text overlays, and lets the
 * user swap the photo, change the frame, apply filters, save and share. The photo comes from
 * Utils.realBitmap; the frame and text layout come either from bundled Magazine assets or from a
 * frame directory holding moby.png and an_layout.json. New photos and new frames arrive through
 * onActivityResult, which reruns the matching loader or reloads the photo. Saving and sharing both
 * capture flEditor's drawing cache as a JPEG. The loaders share the model, selected, croppedImage
 * and bmp1 fields, and they rely on w and h being set in onCreate before they run.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import mikey.pipframe.adapter.CustomeFrameAdapter;
import mikey.pipframe.bitmapUtils.BitmapCompression;
import mikey.pipframe.bitmapUtils.ImageUtill;
import mikey.pipframe.bitmapUtils.Utils;
import mikey.pipframe.customImageView.CustomTextView;
import mikey.pipframe.customImageView.CustomZoomableImageView;
import mikey.pipframe.dimens.MagazineTextDimensions;
import mikey.pipframe.model.MagazineModelWrap;
import mikey.pipframe.model.MagazineTextModel;

public class Classic_photo_Activity extends Activity implements
		OnClickListener {
	
	/**
	 * mGalleryFolder is where saved images go, as returned by createFolders. mFileTemp is the
	 * camera output target given to the capture intent, and it is deleted after a successful save.
	 */
	private File mGalleryFolder,mFileTemp;
	DisplayMetrics om;
	/**
	 * Screen size in pixels, read in onCreate. All layout values are scaled from a 720 x 1280
	 * reference by multiplying by w or h and dividing by 720 or 1280.
	 */
	int h,w;

	/**
	 * Request codes for startActivityForResult. onActivityResult also handles the literal 100,
	 * which is the return from the crop screen.
	 */
	public static final int RESULT_FROM_PIP_CAMERA 	= 05;
	public static final int RESULT_FROM_PIP_GALLERY = 06;
	public static final int RESULT_FROM_BACK_GRID 	= 07;
	
	boolean isImageEffectable = false;
	private InterstitialAd iad;

	ImageButton btnmore, Gallery, ivSave, ivShare, ivPIP;
	ArrayList<ImageView> ivPipPhotoFrame = new ArrayList<ImageView>();
	
	/**
	 * Written by saveImage on the background thread and read in MySaveImage.onPostExecute after
	 * it.
	 */
	Boolean flag;
	public static final String TEMP_SHARE_FILE_NAME = "temp_share_photo.jpg";
	
	LayoutParams params;
	ProgressDialog pd;
	FrameLayout flEditor;
	CustomTextView text1,text2;
	CustomZoomableImageView iv2;
	Bitmap bottle,croppedImage;
	Bitmap mask;
	/**
	 * File names under the Magazine asset folder. The asset loader indexes it with selected, so it
	 * must be filled before that loader runs.
	 */
	private String[] pipdata;
	ArrayList<String> piplist;
	ImageView ivPhotoImages;
	Display display;
	Uri selectedImageUri;
	int ll_height, ll_width,fl_height, fl_width;
	int color;
	PopupWindow pwindow, pWindoColor,pwindoFont,pAddText,pwindo;
	String applicationName;
	/**
	 * Index shared by pipdata and MagazineTextDimensions.models. It starts at 0 and is replaced by
	 * the "position" extra from the frame grid.
	 */
	int selected = 0;
	AdRequest adRequest;
	private File mFileShareTemp;
	private static String FOLDER_NAME = "";
	Uri mImageUri,screenshotUri;
	String[] imagename;
	HorizontalListView hlvSimpleList;
	ImageButton btnBack,btnbackbelow;
	LinearLayout ll_container,ll_filter,ll_btn_container_lay;
	Bitmap pipbit;
	ImageFilters imagefilter;
	/**
	 * bmp1 is the unfiltered photo that every filter reads. gpubits holds the latest filter
	 * output, so filters replace each other rather than stack.
	 */
	Bitmap bmp1,gpubits;
	ProgressDialog progressDialog;
	String destPath;
	/**
	 * Text layout for the overlays. The loaders write it on a worker thread and read it in
	 * onPostExecute.
	 */
	MagazineTextModel model;
	com.gc.materialdesign.widgets.ProgressDialog pdsave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.classic_activity_editor);
		// Keeps the display awake while editing; onStop clears this flag and onRestart sets it
		// again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imagefilter = new ImageFilters();
		// Any failure while setting up the interstitial is swallowed so the editor still opens.
		// onBackPressed guards its use of iad the same way.
		try {
			iad = new InterstitialAd(Classic_photo_Activity.this);
			iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest1 = new AdRequest.Builder().build();
			iad.loadAd(adRequest1);
		} catch (Exception e) {
		}

		
		om=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		h=om.heightPixels;
		w=om.widthPixels;
		fl_height = 1100;
		fl_width = 710;
		// Frame size is scaled from a 710 x 1100 design on a 720 x 1280 reference. For example, on
		// a 1080 x 1920 screen: fl_width = 1080*710/720 = 1065 and fl_height = 1920*1100/1280 =
		// 1650.
		fl_height=h*fl_height/1280;
		fl_width=w*fl_width/720;
		applicationName 		= getResources().getString(R.string.app_name);
		FOLDER_NAME=""+applicationName;
		// createFolders builds its path from applicationName, so the name must be read first.
		mGalleryFolder 			= createFolders();
		
		// The camera writes to external storage when it is mounted; otherwise the file goes in
		// app-private storage.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}
		
		// Views must be bound before either loader runs, because their onPostExecute sets images
		// and text on them.
		findviewByID();
	
		try {
			pipdata = getApplicationContext().getAssets().list("Magazine");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Utils.realBitmap is the photo shared with the crop screen. A mutable ARGB_8888 copy is
		// taken here, and it is left null if nothing was set.
		croppedImage = Utils.realBitmap;
		if (croppedImage != null) {
			croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
		}
		// The filters work on this photo.
		bmp1 = croppedImage;
		
		// A "dirPath" extra selects a directory frame. The "/file:" prefix is stripped to leave a
		// plain filesystem path. Without the extra, the asset frame at index selected is used.
		destPath = getIntent().getStringExtra("dirPath");
		if (destPath!= null && !destPath.equals("")) {
			destPath = destPath.replace("/file:", "");
			
			MagazineMaskingImage(destPath);

		} else {
			
			MagazineMaskingImage();
			
		}
		
	}

	/**
	 * Decodes Magazine/pipdata[selected], stretches it to fl_width x fl_height, and takes the text
	 * model at the same index from MagazineTextDimensions. The asset list order and the model list
	 * must therefore line up.
	 */
	private void MagazineMaskingImage() {

		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;
			Bitmap bmp = null;

			protected void onPreExecute() {
				pd = new ProgressDialog(Classic_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCanceledOnTouchOutside(false);
				pd.setCancelable(false);
				pd.show();
				// Also kept in the field so onDestroy can dismiss it if the activity goes away
				// while loading.
				Classic_photo_Activity.this.pd = pd;
			};

			@Override
			protected Void doInBackground(Void... params) {

				try {
					// The asset stream is closed once it is decoded.
					InputStream frameStream = getApplicationContext().getAssets()
							.open("Magazine/" + pipdata[selected]);
					bmp = BitmapFactory
							.decodeStream(frameStream);
					frameStream.close();
					// The last argument, false, turns off filtering during scaling.
					bmp = Bitmap.createScaledBitmap(bmp, fl_width, fl_height,
							false);
					
					MagazineTextDimensions magazineTextDimensions = new MagazineTextDimensions();
					model = magazineTextDimensions.models.get(selected);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ivPhotoImages.setImageBitmap(bmp);
				// The photo view fills the whole screen from the top-left corner and sits under
				// the frame image.
				params = new LayoutParams(w,h);
				params.leftMargin = 0;
				params.topMargin = 0;
				iv2.setLayoutParams(params);
				iv2.setImageBitmap(croppedImage);
				
				// A no_frame value of 1 means only text1 is shown and text2 is hidden. Any other
				// value shows both.
				if (model.no_frame == 1) {
					text1.setVisibility(View.VISIBLE);
					text2.setVisibility(View.GONE);
					
					text1.setText(model.name1);
					text1.setTextFont(model.font1);
					text1.setTextColor(Color.parseColor(model.color1));
					// Only this branch scales the text size by screen width. For example,
					// textsize1 30 on a 1080-wide screen gives 1080*30/720 = 45.
					int size = w * model.textsize1/720;
					text1.setTextSize(size);
					
					LayoutParams param = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Positions are scaled from the 720 x 1280 reference. For example, x1 = 100
					// and y1 = 200 on 1080 x 1920 give margins of 150 and 300.
					param.leftMargin = w * model.x1/720;
					param.topMargin = h * model.y1/1280;
					text1.setLayoutParams(param);
					
					
				} else {

					// Two-text layout: both sizes are used as given, and only the positions are
					// scaled.
					text1.setText(model.name1);
					text1.setTextFont(model.font1);
					text1.setTextColor(Color.parseColor(model.color1));
					text1.setTextSize(model.textsize1);
					
					LayoutParams param = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					param.leftMargin = w * model.x1/720;
					param.topMargin = h * model.y1/1280;
					text1.setLayoutParams(param);

					text1.setVisibility(View.VISIBLE);

					text2.setText(model.name2);
					
					text2.setTextFont(model.font2);
					text2.setTextColor(Color.parseColor(model.color2));
					text2.setTextSize(model.textsize2);
					LayoutParams param2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					param2.leftMargin = w * model.x2/720;
					param2.topMargin = h * model.y2/1280;
					text2.setLayoutParams(param2);
					text2.setVisibility(View.VISIBLE);
				}
				// Dismissed only after the views are filled, so the user cannot act on a
				// half-loaded frame.
				pd.dismiss();
			}
		}.execute();
		
	}

	/**
	 * Loads a frame stored in a directory: moby.png is scaled to a w x w square, and
	 * an_layout.json supplies the text layout. If frame_0 is absent, model index 0 is used. If
	 * reading moby.png or parsing throws, a model left from an earlier frame is kept, and index 0
	 * is used only when none was set.
	 */
	private void MagazineMaskingImage(final String dirPath) {

		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;
			Bitmap bmp = null;

			protected void onPreExecute() {
				pd = new ProgressDialog(Classic_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				Classic_photo_Activity.this.pd = pd;
			};

			@Override
			protected Void doInBackground(Void... params) {

				try {
					
					String mobyPath = dirPath+"/moby.png";
					String jsonPath = dirPath+"/an_layout.json";
					// Directory frames are scaled to a w x w square, not to the fl_width x
					// fl_height used for asset frames. If moby.png fails to decode, scaling throws
					// and the outer catch handles it.
					bmp = Bitmap.createScaledBitmap(
							BitmapFactory.decodeFile(mobyPath), w,
							w, false);

					try {
						String json = loadJSONFromDir(jsonPath);
						
						Gson gson = new Gson();
						MagazineModelWrap magazineWrap = gson.fromJson(json,
								MagazineModelWrap.class);

						// Only the frame_0 entry of the JSON wrapper is used.
						model = magazineWrap.frame_0;
						if (model == null) {
							MagazineTextDimensions dimensions = new MagazineTextDimensions();
							model = dimensions.models.get(0);
						}
					} catch (Exception e) {
						if (model == null) {
							MagazineTextDimensions dimensions = new MagazineTextDimensions();
							model = dimensions.models.get(0);
						}
					}

				}catch (Exception e) {
					e.printStackTrace();
					// Without moby.png the layout is never read, so the first one stands in.
					if (model == null) {
						MagazineTextDimensions dimensions = new MagazineTextDimensions();
						model = dimensions.models.get(0);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ivPhotoImages.setImageBitmap(bmp);
				params = new LayoutParams(w,h);
				params.leftMargin = 0;
				params.topMargin = 0;
				iv2.setLayoutParams(params);
				iv2.setImageBitmap(croppedImage);

				if (model.no_frame == 1) {
					text1.setVisibility(View.VISIBLE);
					text2.setVisibility(View.GONE);

					text1.setText(model.name1);
					text1.setTextFont(model.font1);
					text1.setTextColor(Color.parseColor(model.color1));
					// In this loader neither branch scales text size; the model values are passed
					// through unchanged.
					text1.setTextSize(model.textsize1);

					LayoutParams param = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Same scaling as the asset loader. For example, x1 = 100 on a 1080-wide
					// screen gives a left margin of 150.
					param.leftMargin = w * model.x1 / 720;
					param.topMargin = h * model.y1 / 1280;
					text1.setLayoutParams(param);

				} else {

					text1.setText(model.name1);
					text1.setTextFont(model.font1);
					text1.setTextColor(Color.parseColor(model.color1));
					text1.setTextSize(model.textsize1);

					LayoutParams param = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					param.leftMargin = w * model.x1 / 720;
					param.topMargin = h * model.y1 / 1280;
					text1.setLayoutParams(param);

					text1.setVisibility(View.VISIBLE);

					text2.setText(model.name2);

					text2.setTextFont(model.font2);
					text2.setTextColor(Color.parseColor(model.color2));
					text2.setTextSize(model.textsize2);

					LayoutParams param2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					param2.leftMargin = w * model.x2 / 720;
					param2.topMargin = h * model.y2 / 1280;
					text2.setLayoutParams(param2);
					text2.setVisibility(View.VISIBLE);
				}
				pd.dismiss();
			}
		}.execute();

	}
	
	/**
	 * Reads the whole file into one buffer and decodes it as UTF-8. On IOException it returns
	 * null, and the caller's inner catch then keeps the current model or falls back to model 0.
	 */
	String loadJSONFromDir(String url) {
		String json = null;
		try {
			FileInputStream fis = new FileInputStream(new File(url));
			// The buffer size comes from available(), and a single read() call fills it.
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}
	
	
	/**
	 * Binds the views and their click handlers. Note that the btnShare button opens the filter
	 * strip; actual sharing is reached through the popup opened by btn_more.
	 */
	private void findviewByID() {
		flEditor = (FrameLayout) findViewById(R.id.flEditor);
		
		ivPhotoImages = (ImageView) findViewById(R.id.ivPhotoImage);
		iv2 = (CustomZoomableImageView) findViewById(R.id.imageView2);
		
		Gallery = (ImageButton) findViewById(R.id.btnImport);
		ivSave = (ImageButton) findViewById(R.id.btnSave);
		ivShare = (ImageButton) findViewById(R.id.btnShare);
		ivPIP = (ImageButton) findViewById(R.id.btnFrames);
		btnmore = (ImageButton) findViewById(R.id.btn_more);

		Gallery.setOnClickListener(onclickGallery);
		ivSave.setOnClickListener(onclickSave);
		ivShare.setOnClickListener(onclickShare);		
		btnmore.setOnClickListener(onclickMore);
		ivPIP.setOnClickListener(onclickPIP);
		
		text1 = (CustomTextView) findViewById(R.id.txt_ed1);
		text2 = (CustomTextView) findViewById(R.id.txt_ed2);
		
		ll_container 		= (LinearLayout) findViewById(R.id.ll_container);
		ll_filter 			= (LinearLayout) findViewById(R.id.ll_filter);
		ll_btn_container_lay= (LinearLayout) findViewById(R.id.ll_btn_container_lay);
		hlvSimpleList		= (HorizontalListView) findViewById(R.id.hlvSimpleList);
		btnBack			= (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// Closes the filter strip and brings back the main button row. MyFilterAsy does the same
		// after applying a filter.
		btnbackbelow 			= (ImageButton) findViewById(R.id.btnbackbelow);
		btnbackbelow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_filter.setVisibility(View.GONE);
				ll_btn_container_lay.setVisibility(View.VISIBLE);
			}
		});

	}

	OnClickListener onclickMore = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openPopupMenu(getApplicationContext(), btnmore);
		}
	};

	
	/**
	 * Offers camera, gallery or cancel. Both photo sources return to onActivityResult, which then
	 * opens the crop screen.
	 */
	private void selectImage() {
		final String[] items = { "Take Photo", "Choose from Library", "Cancel" };
		final NormalListDialog dialog = new NormalListDialog(this, items);
		dialog.title("Select Photo!").titleBgColor(getResources().getColor(R.color.Dialog_title_bg_color))
				.showAnim("a").dismissAnim("b").show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.setOnOperItemClickL(new OnOperItemClickL() {

			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Items are matched by their label text, so any change to the items array must
					// also change these comparisons.
					if (items[position].equals("Take Photo")) {

						Intent it_cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight into mFileTemp rather than returning data in
						// the intent.
						it_cam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
						startActivityForResult(it_cam, RESULT_FROM_PIP_CAMERA);
						dialog.dismiss();
					} else if (items[position].equals("Choose from Library")) {
						Intent it_gallary = new Intent(Intent.ACTION_PICK,	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(it_gallary, RESULT_FROM_PIP_GALLERY);
						dialog.dismiss();
					} else if (items[position].equals("Cancel")) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),"Not Supported Device", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	OnClickListener onclickback = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	
	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// On newer platforms the task runs on the thread pool, so it does not wait behind
			// other AsyncTasks in the serial queue.
			if (Utils.isUpHoneycomb) {
				new MySaveImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MySaveImage().execute();
			}
		}
	};

	OnClickListener onclickShare = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ll_filter.setVisibility(View.VISIBLE);
			ll_btn_container_lay.setVisibility(View.GONE);

			try {
				// Lists the thumbnail assets. A tapped item's position is passed to MyFilterAsy,
				// so thumbnail order must match its switch cases 0 to 31.
				imagename = getImage("filter/thumb");
			} catch (IOException e) {
				e.printStackTrace();
			}
			CustomeFrameAdapter adpt = new CustomeFrameAdapter(getApplicationContext(),
					new ArrayList<>(Arrays.asList(imagename)), "filter/thumb");
			
			hlvSimpleList.setAdapter(adpt);
			hlvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					if (Utils.isUpHoneycomb) {
						new MyFilterAsy(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new MyFilterAsy(position).execute();
					}
				}
			});
		}
	};

	
	/**
	 * Captures the editor, writes it to the gallery folder with a progress dialog up, reports the
	 * outcome, then leaves the activity.
	 */
	private class MySaveImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			pdsave = new com.gc.materialdesign.widgets.ProgressDialog(Classic_photo_Activity.this,
		            "Saving...",getResources().getColor(R.color.Dialog_title_bg_color));
			pdsave.setCancelable(false);
			pdsave.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs in the background; the result is stored in flag for onPostExecute to read.
			flag = saveImage();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdsave.dismiss();
			
			
			if (flag) {
				Toast.makeText(getApplicationContext(),	"Image Saved in " + applicationName, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),	"Error in Image Saved ", Toast.LENGTH_SHORT).show();
			}
			// The activity is left after both success and failure, so the interstitial may show
			// here.
			onBackPressed();

		}

	}

	
	OnClickListener onclickGallery = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectImage();
		}
	};

	OnClickListener onclickPIP = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The frame grid replies with RESULT_FROM_BACK_GRID, which either sets selected or
			// supplies a frame directory.
			Intent in = new Intent(getApplicationContext(),
					ClassicGridAcivity.class);
			startActivityForResult(in, RESULT_FROM_BACK_GRID);

		}
	};

	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		return BitmapCompression.scaleCenterCrop(source, newHeight, newWidth);
	}

	/**
	 * Rounds dp times density. For example, 10 dp at density 2.75 gives 27.5, which rounds to 28
	 * px.
	 */
	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Drop-down menu under btn; its share row starts shareTask and closes the popup.
	 */
	public void openPopupMenu(final Context context,ImageButton btn) {
		pwindow = new PopupWindow(this);
		// A background drawable is set so that outside touches can dismiss the popup.
		pwindow.setBackgroundDrawable(new BitmapDrawable());
		
		View contentView = getLayoutInflater().inflate(R.layout.pop_window,	null);
		pwindow.setContentView(contentView);

		LinearLayout llshareimg = (LinearLayout) contentView.findViewById(R.id.llshareimg);
		llshareimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isUpHoneycomb) {
					new shareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new shareTask().execute();
				}
				pwindow.dismiss();
			}
		});

		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(btn, 0, 20);
	}

	
	/**
	 * Returns the asset names in folderName, or throws IOException.
	 */
	private String[] getImage(String folderName) throws IOException {
		AssetManager assetManager = getAssets();
		String[] files = assetManager.list(folderName);
		return files;
	}

	/**
	 * Results that are not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case RESULT_FROM_PIP_CAMERA:
				 {
					// For camera results the shared Uri is cleared; for gallery results it is set
					// to the picked image. Both then open ImageCropActivity with extra "int" = 2.
					ImageUtill.selectedImageUri = null;
					
					Intent newIntent = new Intent(this,	ImageCropActivity.class);
					newIntent.putExtra("int", 2);
					startActivityForResult(newIntent, 100);
				} break;
				
			case RESULT_FROM_PIP_GALLERY: {
				
				selectedImageUri = data.getData();
				ImageUtill.selectedImageUri = selectedImageUri;
				
				Intent newIntent = new Intent(this,	ImageCropActivity.class);
				newIntent.putExtra("int", 2);
				startActivityForResult(newIntent, 100);
			} break;
			
			// The crop screen leaves its result in Utils.realBitmap. A mutable copy becomes both
			// the displayed photo and the new filter source, so later filters start from this
			// photo.
			case 100: {
				croppedImage = Utils.realBitmap;
				if (croppedImage != null) {
					croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888,
							true);

				}
				bmp1 = croppedImage;
				iv2.setImageBitmap(croppedImage);
			} break;

			// fromAsset true reloads the asset frame at the returned position. Otherwise the
			// "dirPath" extra is cleaned as in onCreate and loaded from disk.
			case RESULT_FROM_BACK_GRID: {

				if (data != null) {

					boolean isFromAsset = data.getBooleanExtra("fromAsset",
							false);
					if (isFromAsset) {
						selected = data.getIntExtra("position", 0);
						MagazineMaskingImage();
					} else {
						// This local variable hides the destPath field, so the field keeps its
						// value from onCreate.
						String destPath = data.getStringExtra("dirPath");
						destPath = destPath.replace("/file:", "");
						MagazineMaskingImage(destPath);
					}

				}

			} break;
			
			
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns true only if the JPEG is written without any exception.
	 */
	private boolean saveImage() {

		boolean b = true;

		File file = null;
		// If the gallery folder is null or missing, file stays null. The first use of it inside
		// the try then throws, and the method returns false.
		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			file = new File(mGalleryFolder, "cameff_"
					+ System.currentTimeMillis() + ".jpg");
		}

		try {
			Bitmap selectedImage = getFrameBitmap();

			// Files are named cameff_ followed by the current time in milliseconds, so each save
			// gets a new file.
			mImageUri = Uri.parse("file://" + file.getPath());
			isImageEffectable = false;

			FileOutputStream fos = new FileOutputStream(file);
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();

			try {
				MediaScannerConnection.scanFile(this,
						new String[] { file.getAbsolutePath() },
						new String[] { "image/jpeg" }, null);
			} catch (Exception e) {
			}

			// The camera temp file is no longer needed once its content has been saved.
			if (mFileTemp.exists()) {
				mFileTemp.delete();
			}
		} catch (Exception e) {

			e.printStackTrace();
			b = false;

		}
		return b;

	}

	/**
	 * Captures what flEditor currently shows, meaning the frame, photo and text views together,
	 * through its drawing cache.
	 */
	public Bitmap getFrameBitmap() {
		flEditor.postInvalidate();
		flEditor.setDrawingCacheEnabled(true);
		flEditor.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
		flEditor.destroyDrawingCache();
		return bm;

	}

	/**
	 * Writes the current editor view to mFileTemp as JPEG quality 70 and asks the media scanner to
	 * index it. Any failure is ignored.
	 */
	public void applyEffect() {
		try {
			Bitmap selectedImage = getFrameBitmap();
			FileOutputStream fos = new FileOutputStream(mFileTemp.getAbsolutePath());
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			MediaScannerConnection.scanFile(this,new String[] { mFileTemp.getAbsolutePath() },new String[] { "image/jpeg" }, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses a fixed file name in the external storage root and deletes any older file first.
	 * Returns false if capturing or writing throws.
	 */
	private Boolean saveShareImage() {
		mFileShareTemp = new File(Environment.getExternalStorageDirectory(), TEMP_SHARE_FILE_NAME);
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
	 * Applies the filter chosen by thumbnail position to bmp1 in the background and shows the
	 * result in iv2.
	 */
	private class MyFilterAsy extends AsyncTask<Void, Void, Void> {

		int pos;
		private MyFilterAsy(int pos) {
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Classic_photo_Activity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setTitle("Load Image");
			progressDialog.setMessage("Please Wait....");
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Position 0 restores the unfiltered photo. If a filter throws, or the position is
				// outside 0 to 31, gpubits keeps its previous value and that image is shown again.
				switch (pos) {
					case 0: {
						gpubits = bmp1;
					} break;
					case 1: {
						gpubits = imagefilter.applyBlackFilter(bmp1);
	                } break;
					case 2: {
						gpubits =imagefilter.applyBoostEffect(bmp1, 1, 40);
					} break;
	                case 3: {
	                	gpubits =imagefilter.applyBoostEffect(bmp1, 2, 30);
	                } break;
	                case 4: {
	                	gpubits =imagefilter.applyBoostEffect(bmp1, 3, 67);
	                } break;
	                case 5: {
	                	gpubits =imagefilter.applyBrightnessEffect(bmp1, 80);
	                } break;
	                case 6: {
	                	gpubits =imagefilter.applyColorFilterEffect(bmp1, 255, 0.0,0.0);
	                } break;
	                case 7: {
	                	gpubits =imagefilter.applyColorFilterEffect(bmp1, 0.0, 255, 0.0);
	                } break;
	                case 8: {
	                	gpubits =imagefilter.applyColorFilterEffect(bmp1, 0.0, 0.0, 255);
	                } break;
	                case 9: {
	                	gpubits =imagefilter.applyDecreaseColorDepthEffect(bmp1, 64);
	                } break;
	                case 10: {
	                	gpubits =imagefilter.applyDecreaseColorDepthEffect(bmp1, 32);
	                }break;
	                case 11: {
	                	gpubits =imagefilter.applyContrastEffect(bmp1, 70);
					}break;
	                case 12: {
	                	gpubits =imagefilter.applyEmbossEffect(bmp1);
	                }break;
	                case 13: {
	                	gpubits =imagefilter.applyEngraveEffect(bmp1);
	                }break;
	                case 14: {
	                	gpubits =imagefilter.applyFleaEffect(bmp1);
	                }break;
	                case 15: {
	                	gpubits =imagefilter.applyGaussianBlurEffect(bmp1);
	                }break;
	                case 16: {
	                	gpubits =imagefilter.applyGammaEffect(bmp1, 1.8, 1.8, 1.8);
	                }break;
	               
	                case 17: {
	                	gpubits =imagefilter.applyGreyscaleEffect(bmp1);
	                }break;
	                case 18: {
	                	gpubits =imagefilter.applyHueFilter(bmp1, 2);
	                }break;
	                case 19: {
	                	gpubits =imagefilter.applyInvertEffect(bmp1);
	                }break;
	                case 20: {
	                	gpubits =imagefilter.applyMeanRemovalEffect(bmp1);
	                }break;
	                case 21: {
	                	gpubits =imagefilter.applyReflection(bmp1);
	                }break;
	              
	                case 22: {
	                	gpubits =imagefilter.applyRoundCornerEffect(bmp1, 45);
	                }break;
	                case 23: {
	                	gpubits =imagefilter.applySaturationFilter(bmp1, 1);
	                }break;
	                case 24: {
	                	gpubits =imagefilter.applySepiaToningEffect(bmp1, 10, 1.5, 0.6, 0.12);
	                }break;
	                case 25: {
	                	gpubits =imagefilter.applySepiaToningEffect(bmp1, 10, 0.88, 2.45, 1.43);
	                }break;
	              
	                case 26: {
	                	gpubits =imagefilter.applySepiaToningEffect(bmp1, 10, 1.2, 0.87, 2.1);
	                }break;
	                case 27: {
	                	gpubits =imagefilter.applySmoothEffect(bmp1, 100);
	                }break;
	                case 28: {
	                	gpubits =imagefilter.applyShadingFilter(bmp1, 0xFF00FFFF);
	                }break;
	                case 29: {
	                	gpubits =imagefilter.applyShadingFilter(bmp1, 0xFFFFFF00);
	                }break;
	              
	                case 30: {
	                	gpubits =imagefilter.applyShadingFilter(bmp1, 0xFF00FF00);
	                }break;
	                case 31: {
	                	gpubits =imagefilter.applyTintEffect(bmp1, 100);
	                }break;
	                
	    		}
				
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) { // UI Thread
			super.onPostExecute(result);

			// Also hides the filter strip and restores the main buttons, the same as btnbackbelow
			// does.
			progressDialog.dismiss();
			iv2.setImageBitmap(gpubits);
			ll_filter.setVisibility(View.GONE);
			ll_btn_container_lay.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Both branches pick the external storage root. The app-named folder under it is used if it
	 * exists or can be created; otherwise the root itself is returned.
	 */
	private File createFolders() {
		File baseDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment
					.getExternalStorageDirectory();
		}

		// A null base directory falls back to the storage root.
		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File appFolder = new File(baseDir, applicationName);

		if (appFolder.exists())
			return appFolder;
		if (appFolder.mkdirs())
			return appFolder;

		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Writes the share file in the background, then offers it through a chooser on the UI thread,
	 * or says that the write failed. The Bitmap result is always null.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap> {
		Boolean isSaved;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			isSaved = saveShareImage();
			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// Without a written file there is nothing to share.
			if (!isSaved) {
				Toast.makeText(getApplicationContext(), "Error in Image Share ", Toast.LENGTH_SHORT).show();
				return;
			}
			String appnameString = getResources().getString(
					R.string.app_name);
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					appnameString);

			// Shares the file that saveShareImage just wrote, as a file Uri in the EXTRA_STREAM
			// extra.
			Uri screenshotUri = Uri.fromFile(mFileShareTemp);
			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}

	}

	/**
	 * Shows the interstitial if it has loaded, then finishes in every case. Any exception,
	 * including an unset iad, is ignored.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (iad.isLoaded()) {
				iad.show();
			}
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Keep-screen-on is set in onCreate and cleared here once the activity is no longer
		// visible; onRestart sets it again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed here only when the activity is destroyed without
		// finishing.
		if (!isFinishing() && pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

}
