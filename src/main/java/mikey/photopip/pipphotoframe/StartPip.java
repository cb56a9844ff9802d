/*
 * Home screen of the app, with an ad banner and three buttons. Two of the buttons open the same
 * full-screen camera-or-gallery popup, but each uses its own pair of request codes. The third
 * opens MyPipActivity directly. A camera shot is written to the shared file mFileTemp, while a
 * gallery pick puts its Uri in ImageUtill.selectedImageUri. onActivityResult then opens
 * ImageCropActivity with a boolean "key" extra that tells the two popups apart. The keep-screen-on
 * flag follows the activity lifecycle.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import mikey.pipframe.bitmapUtils.ImageUtill;

public class StartPip extends Activity {
	/**
	 * Codes 1 and 2 come from the PIP popup and codes 3 and 4 from the classic popup.
	 * onActivityResult turns them into "key" true or false.
	 */
	public static final int RESULT_FROM_PIP_CAMERA = 1;
	public static final int RESULT_FROM_PIP_GALLERY = 2;
	public static final int RESULT_FROM_INSTA_CAMERA = 3;
	public static final int RESULT_FROM_INSTA_GALLERY = 4;
	/**
	 * Set in onCreate before any button can be pressed. The camera intents in both popups write
	 * their capture here through EXTRA_OUTPUT. Because it is static, it can be read through the
	 * class without an instance.
	 */
	public static File mFileTemp;
	RelativeLayout llEditor;

	ImageButton camera, Gallery;
	ImageButton StartPIP, startClassic, StartMyImage;

	/**
	 * Holds only the popup shown most recently, because each call to an option_popup method
	 * replaces it. The button handlers dismiss this reference after starting their intent.
	 */
	PopupWindow pwindo;
	Context ctx;
	Bitmap OrientationImage;
	ImageLoader imageLoader;

	Uri selectedImageUri;
	ImageLoader imgLoader;

	ArrayList<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on while this activity is in use. The flag is cleared again in onStop
		// and onDestroy, and set again in onRestart.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start_main);

		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
			// ad loading failures are ignored
		}

		// External storage is used when it is mounted, and the app's private files directory
		// otherwise. Both paths use the same file name, so each new capture overwrites the
		// previous one.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			// Have the media mounted
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");

		} else {
			mFileTemp = new File(StartPip.this.getFilesDir(),
					"temp_photo.jpg");

		}

		ctx = StartPip.this;

		llEditor = (RelativeLayout) findViewById(R.id.llEditor);
		StartPIP = (ImageButton) findViewById(R.id.btn_editorPip);
		StartPIP.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PIP_option_popup();
			}
		});

		startClassic = (ImageButton) findViewById(R.id.btn_classic);
		startClassic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CLASSIC_option_popup();
			}
		});

		// Unlike the other two buttons, this one starts its activity with no request code, so
		// onActivityResult never sees its result.
		StartMyImage = (ImageButton) findViewById(R.id.btn_myImage);
		StartMyImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent newIntent = new Intent(StartPip.this,
						MyPipActivity.class);
				startActivity(newIntent);
			}
		});

	}

	/**
	 * Inflates activity_main into a focusable popup that fills the parent and is centred over
	 * llEditor. The popup's camera and gallery buttons launch pickers with the PIP request codes 1
	 * and 2.
	 */
	protected void PIP_option_popup() {
		LayoutInflater inflater = (LayoutInflater) StartPip.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewPip = inflater.inflate(R.layout.activity_main, null);
		pwindo = new PopupWindow(viewPip, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		pwindo.setContentView(viewPip);
		// The transparent background, together with setOutsideTouchable, lets a touch outside the
		// popup close it.
		pwindo.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(llEditor, Gravity.CENTER, 0, 0);

		camera = (ImageButton) viewPip.findViewById(R.id.btnCamera);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The handler pauses 500 ms on the calling thread before it starts the camera.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Because the capture goes to mFileTemp, the image does not need to come back in
				// the result intent's data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mFileTemp));

				startActivityForResult(intent,
						RESULT_FROM_PIP_CAMERA);
				pwindo.dismiss();
			}
		});

		Gallery = (ImageButton) viewPip.findViewById(R.id.btnGallery);
		Gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent,
						RESULT_FROM_PIP_GALLERY);
				pwindo.dismiss();
			}
		});

	}

	/**
	 * Same layout and handlers as PIP_option_popup. Only the request codes differ (3 and 4), and
	 * they lead to "key" false in onActivityResult.
	 */
	protected void CLASSIC_option_popup() {

		LayoutInflater inflater = (LayoutInflater) StartPip.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewPip = inflater.inflate(R.layout.activity_main, null);
		pwindo = new PopupWindow(viewPip, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		pwindo.setContentView(viewPip);
		pwindo.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(llEditor, Gravity.CENTER, 0, 0);

		camera = (ImageButton) viewPip.findViewById(R.id.btnCamera);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mFileTemp));

				startActivityForResult(intent,
						RESULT_FROM_INSTA_CAMERA);
				pwindo.dismiss();
			}
		});

		Gallery = (ImageButton) viewPip.findViewById(R.id.btnGallery);
		Gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent,
						RESULT_FROM_INSTA_GALLERY);
				pwindo.dismiss();
			}
		});
	}

	/**
	 * A cancelled or failed result returns at once, so no crop screen opens. For example, a
	 * gallery pick from the classic popup arrives as code 4: its Uri is stored, and
	 * ImageCropActivity starts with key=false. Unknown codes fall to default and do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode != Activity.RESULT_OK) {

			return;
		}

		switch (requestCode) {
		case RESULT_FROM_PIP_CAMERA:
			// Setting the field to null stops a Uri left over from an earlier gallery pick from
			// staying in the static field after a camera result.
			ImageUtill.selectedImageUri = null;
			Intent newIntent = new Intent(StartPip.this,
					ImageCropActivity.class);
			newIntent.putExtra("key", true);
			startActivity(newIntent);
			break;
		case RESULT_FROM_PIP_GALLERY:
			selectedImageUri = data.getData();
			// The picked Uri is kept both in this activity and in the static ImageUtill field.
			ImageUtill.selectedImageUri = selectedImageUri;
			Intent newIntent1 = new Intent(StartPip.this,
					ImageCropActivity.class);
			newIntent1.putExtra("key", true);
			startActivity(newIntent1);
			break;
		case RESULT_FROM_INSTA_CAMERA:
			ImageUtill.selectedImageUri = null;
			Intent newIntent2 = new Intent(StartPip.this,
					ImageCropActivity.class);
			newIntent2.putExtra("key", false);
			startActivity(newIntent2);
			break;
		case RESULT_FROM_INSTA_GALLERY:
			selectedImageUri = data.getData();
			ImageUtill.selectedImageUri = selectedImageUri;
			Intent newIntent12 = new Intent(StartPip.this,
					ImageCropActivity.class);
			newIntent12.putExtra("key", false);
			startActivity(newIntent12);
			break;
		default:
			break;
		}
	}

	/**
	 * Ending any action mode closes this activity.
	 */
	@Override
	public void onActionModeFinished(ActionMode mode) {

		finish();
	}

	/**
	 * Back closes the activity and asks the VM for a garbage collection.
	 */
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
	protected void onRestart() {
		super.onRestart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// imgLoader's caches are cleared only when it is non-null.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}

	}
}
