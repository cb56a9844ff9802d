/*
 * Opens the file named by the ImagePath extra and decodes it into the view. Its buttons finish
 * without a result, send the file through a chooser, or delete it and echo the position extra
 * back.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one saved picture of MyPipActivity's gallery, with share and delete. Delete returns
 * RESULT_OK with the picture's "position" so the gallery drops that cell; back returns no result.
 */
public class ShareImageActivity extends Activity {

	File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);
		// ImagePath must be present: a null path makes the File constructor throw
		// NullPointerException.
		imageFile = new File(getIntent().getStringExtra("ImagePath"));
		((ImageView) findViewById(R.id.ivShareImage)).setImageBitmap(BitmapFactory
				.decodeFile(imageFile.getPath()));

		findViewById(R.id.btnShareBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnShareImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/jpg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
				startActivity(Intent.createChooser(sharingIntent, "Share Image"));
			}
		});
		findViewById(R.id.btnDeleteImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is set whether or not the delete succeeded.
				imageFile.delete();
				Intent data = new Intent();
				// A missing position extra is sent back as 0.
				data.putExtra("position", getIntent().getIntExtra("position", 0));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
