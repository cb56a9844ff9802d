/*
 * Checks the PIP editor, which shows the cropped photo inside a frame's mask window over a blurred
 * copy of the same photo. openEditor builds a fresh editor on the red-and-blue cropped photo
 * before each test. assertFrame checks both where the mask is placed and what flEditor actually
 * draws. The tests pick bundled and hand-made downloaded frames, save the composition and share
 * it.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PipEditorTest extends AppTestBase {

	PIP_photo_Activity editor;

	@Before
	public void openEditor() {
		croppedPhoto();
		editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		idle();
	}

	static Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	/** The photo shows in the mask at (maskX, maskY) of the design space, under the frame. */
	void assertFrame(int maskX, int maskY, int frameColour) throws Exception {
		// Mask coordinates are in a 710 by 1100 design space scaled to fl_width and fl_height;
		// with fl_width 355, maskX 144 gives 355 * 144 / 710 = 72.
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) editor.ivMaskImage.getLayoutParams();
		assertEquals(editor.fl_width * maskX / 710, place.leftMargin);
		assertEquals(editor.fl_height * maskY / 1100, place.topMargin);
		Bitmap shown = draw(editor.flEditor);
		// Pixel (3, 3) lies on the frame, so it must match the frame's own colour there.
		assertColor(frameColour, shown.getPixel(3, 3));
		// A quarter and three quarters across the mask, at its middle height, the photo's red left
		// half and blue right half show through.
		int y = place.topMargin + place.height / 2;
		assertColor(Color.RED, shown.getPixel(place.leftMargin + place.width / 4, y));
		assertColor(Color.BLUE, shown.getPixel(place.leftMargin + place.width * 3 / 4, y));
	}

	@Test
	public void showsFrameZeroOverBlurredPhoto() throws Exception {
		// Frame zero's mask sits at design point (144, 506).
		assertFrame(144, 506, asset("pip/frame0/moby.png").getPixel(3, 3));
		// the background is the photo blurred: its red and blue halves run into each other
		Bitmap back = shown(editor.ivBackImage);
		int middle = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
		assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
	}

	@Test
	public void framesGridPicksBundledAndDownloadedFrames() throws Exception {
		pickFrame(editor, 3);
		assertFrame(149, 386, asset("pip/frame3/moby.png").getPixel(3, 3));

		File folder = new File(editor.getFilesDir(), "pipandroid/own");
		// A hand-made frame, green everywhere except a transparent 300 by 300 window at (60, 500),
		// which matches the white 300 by 300 mask and the mask_x and mask_y in its layout.
		Bitmap moby = Bitmap.createBitmap(710, 1100, Bitmap.Config.ARGB_8888);
		moby.eraseColor(Color.GREEN);
		Canvas window = new Canvas(moby);
		window.clipRect(60, 500, 360, 800);
		window.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		save(moby, new File(folder, "moby.png"));
		save(moby, new File(folder, "thumb.png"));
		Bitmap mask = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.WHITE);
		save(mask, new File(folder, "mask.png"));
		FileOutputStream json = new FileOutputStream(new File(folder, "an_layout.json"));
		json.write("{\"frame_0\":{\"mask_x\":60,\"mask_y\":500}}".getBytes());
		json.close();
		// The sixteen bundled frames come first, so the own folder is cell 16; green at (3, 3)
		// proves its moby.png was used.
		pickFrame(editor, 16);
		assertFrame(60, 500, Color.GREEN);
	}

	@Test
	public void saveWritesComposedPictureAndCloses() throws Exception {
		click(editor, R.id.btnSave);
		File[] saved = new File(Environment.getExternalStorageDirectory(),
				editor.getString(R.string.app_name)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("cameff_\\d+\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved JPEG is as wide as flEditor and carries the frame's colour, so the whole
		// composed view is written.
		assertEquals(editor.flEditor.getWidth(), picture.getWidth());
		assertColor(asset("pip/frame0/moby.png").getPixel(3, 3), picture.getPixel(3, 3));
		assertEquals("Image Saved in " + editor.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void moreShareSendsTheComposedPicture() throws Exception {
		click(editor, R.id.btn_more);
		View menu = editor.pwindow.getContentView();
		// No filter has been applied yet, so the foreground entry is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.llfrgrnd).getVisibility());
		click(menu.findViewById(R.id.llshareimg));
		File shared = new File(Environment.getExternalStorageDirectory(), "temp_share_photo.jpg");
		assertShares(editor, shared);
		assertEquals(editor.flEditor.getWidth(), BitmapFactory.decodeFile(shared.getPath()).getWidth());

		// a folder in the share file's place: nothing can be written, so nothing is shared
		assertTrue(shared.delete());
		assertTrue(new File(shared, "kept").mkdirs());
		click(editor, R.id.btn_more);
		click(editor.pwindow.getContentView().findViewById(R.id.llshareimg));
		// The error toast keeps its trailing space, and no share intent is started.
		assertEquals("Error in Image Share ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}
}
