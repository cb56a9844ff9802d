package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import mikey.pipframe.bitmapUtils.ImageUtill;
import mikey.pipframe.bitmapUtils.Utils;
import mikey.pipframe.customImageView.CustomZoomableImageView;

/**
 * Shows the picked photo (ImageUtill.selectedImageUri, or the camera's StartPip.mFileTemp when
 * that is null); the user pans and zooms it, and Done keeps the part inside the crop area in
 * Utils.realBitmap. Started with "key" from StartPip, it then opens the PIP (true) or classic
 * (false) editor; started by an editor for a result, it returns RESULT_OK.
 */
public class ImageCropActivity extends Activity {

	/** A photo is decoded sampled down to at most this many pixels on its longer side. */
	static final int MAX_SIDE = 1600;

	CustomZoomableImageView ivCropImage;
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			int side = Math.max(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (side / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			photo = decode(options);
		} catch (IOException e) {
			photo = null;
		}
		if (photo == null) {
			Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ivCropImage = (CustomZoomableImageView) findViewById(R.id.ivCropImage);
		ivCropImage.setImageBitmap(photo);
		findViewById(R.id.btnCropDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.realBitmap = keptPart();
				if (getIntent().hasExtra("key")) {
					startActivity(new Intent(ImageCropActivity.this, getIntent()
							.getBooleanExtra("key", true) ? PIP_photo_Activity.class
							: Classic_photo_Activity.class));
				} else {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		InputStream in = ImageUtill.selectedImageUri != null ? getContentResolver()
				.openInputStream(ImageUtill.selectedImageUri) : new FileInputStream(
				StartPip.mFileTemp);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The part of the photo that the crop view shows, at the photo's own resolution. */
	private Bitmap keptPart() {
		Matrix toPhoto = new Matrix();
		ivCropImage.getImageMatrix().invert(toPhoto);
		RectF area = new RectF(0, 0, ivCropImage.getWidth(), ivCropImage.getHeight());
		toPhoto.mapRect(area);
		if (!area.intersect(0, 0, photo.getWidth(), photo.getHeight())
				|| area.width() < 1 || area.height() < 1) {
			return photo;
		}
		return Bitmap.createBitmap(photo, (int) area.left, (int) area.top,
				(int) area.width(), (int) area.height());
	}
}
