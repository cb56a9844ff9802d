/*
 * Covers the path from the home screen through photo choice and cropping into either editor. pick
 * presses a flow button on StartPip and chooses Camera or Gallery in its popup. It then writes a
 * red-and-blue test photo where that source expects it and answers the pending result, which opens
 * ImageCropActivity. cropThenEdit confirms the crop and follows the next started activity into the
 * editor. The tests share state through static fields such as StartPip.mFileTemp,
 * ImageUtill.selectedImageUri and Utils.realBitmap, so each step depends on the one before it
 * having set them.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mikey.pipframe.bitmapUtils.ImageUtill;
import mikey.pipframe.bitmapUtils.Utils;

public class CropFlowTest extends AppTestBase {

	/** From home: the flow's button, then Camera or Gallery; returns the crop screen. */
	Activity pick(int flowButton, boolean camera) throws Exception {
		StartPip home = (StartPip) launch();
		click(home, flowButton);
		click(home.pwindo.getContentView().findViewById(camera ? R.id.btnCamera : R.id.btnGallery));
		// The camera answer carries no data, so the photo must already sit at StartPip.mFileTemp;
		// the gallery answer instead passes the file's Uri in the result intent.
		File file = camera ? StartPip.mFileTemp : new File(RuntimeEnvironment.getApplication()
				.getCacheDir(), "picked.jpg");
		photo(file, Color.RED, Color.BLUE);
		answer(home, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
		Activity crop = opened(home);
		// The crop view shows the test photo 400 pixels wide.
		assertEquals(400, shown(crop.findViewById(R.id.ivCropImage)).getWidth());
		return crop;
	}

	Activity cropThenEdit(Activity crop, Class<?> editor) throws Exception {
		click(crop, R.id.btnCropDone);
		assertTrue(crop.isFinishing());
		// the crop area is taller than wide, so it keeps the photo's middle at full height
		assertEquals(300, Utils.realBitmap.getHeight());
		assertTrue(Utils.realBitmap.getWidth() < 400);
		Activity edit = opened(crop);
		assertEquals(editor, edit.getClass());
		return edit;
	}

	@Test
	public void pipFromGallery() throws Exception {
		cropThenEdit(pick(R.id.btn_editorPip, false), PIP_photo_Activity.class);
	}

	@Test
	public void pipFromCamera() throws Exception {
		Activity crop = pick(R.id.btn_editorPip, true);
		// A camera pick sets no selectedImageUri, so the photo can come only from the camera file.
		assertNull(ImageUtill.selectedImageUri);
		cropThenEdit(crop, PIP_photo_Activity.class);
	}

	@Test
	public void classicFromGallery() throws Exception {
		cropThenEdit(pick(R.id.btn_classic, false), Classic_photo_Activity.class);
	}

	@Test
	public void classicFromCamera() throws Exception {
		cropThenEdit(pick(R.id.btn_classic, true), Classic_photo_Activity.class);
	}

	@Test
	public void pipEditorImportsFromLibrary() throws Exception {
		Activity editor = cropThenEdit(pick(R.id.btn_editorPip, false), PIP_photo_Activity.class);
		// The same import is checked with dialog item 1 for the PIP editor and item 0 for the
		// classic one, each time into the view that holds that editor's photo.
		importInto(editor, 1, (ImageView) editor.findViewById(R.id.ivMaskImage));
	}

	@Test
	public void pipImportKeepsTheFrameTheEditorOpenedWith() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A pip_sea folder is copied in as if it had been downloaded, and the editor is opened on
		// it through the dirPath extra.
		FrameGridTest.downloaded(app, "PIP", "pip_sea", "pipandroid");
		croppedPhoto();
		Intent onSea = new Intent(app, PIP_photo_Activity.class).putExtra("dirPath",
				new File(app.getFilesDir(), "pipandroid/pip_sea").getPath());
		Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class, onSea).setup().get();
		idle();
		importInto(editor, 1, (ImageView) editor.findViewById(R.id.ivMaskImage));
		FrameGridTest.assertMaskAt(editor, 155, 300);
		// opened again on the bundled frame, after the downloaded one
		editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		idle();
		importInto(editor, 1, (ImageView) editor.findViewById(R.id.ivMaskImage));
		// A new editor started without dirPath places the mask at frame zero's point (144, 506)
		// after the import, not at pip_sea's (155, 300).
		FrameGridTest.assertMaskAt(editor, 144, 506);
	}

	@Test
	public void classicEditorTakesPhoto() throws Exception {
		Activity editor = cropThenEdit(pick(R.id.btn_classic, true), Classic_photo_Activity.class);
		importInto(editor, 0, (ImageView) editor.findViewById(R.id.imageView2));
	}

	@Test
	public void cancelClosesDialogAndCancelledPickOpensNothing() throws Exception {
		Activity editor = cropThenEdit(pick(R.id.btn_editorPip, true), PIP_photo_Activity.class);
		click(editor, R.id.btnImport);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Item 2 of the import dialog's list closes the dialog without starting any picker.
		find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());

		StartPip home = (StartPip) launch();
		click(home, R.id.btn_editorPip);
		click(home.pwindo.getContentView().findViewById(R.id.btnGallery));
		// A cancelled gallery result must not go on to the crop screen.
		answer(home, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void unreadablePhotoEndsCropWithMessage() throws Exception {
		// The Uri names a path that does not exist, so the crop screen cannot decode a photo; it
		// shows a toast and finishes.
		ImageUtill.selectedImageUri = Uri.fromFile(new File("/no/such/photo.jpg"));
		Activity crop = opened(launchCropFromHome());
		assertTrue(crop.isFinishing());
		assertEquals("Unable to open the photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largePhotoIsSampledDown() throws Exception {
		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
		// A 3300 by 120 picture is shown 825 wide, a quarter of its width, so the decode sampled
		// it down by 4.
		save(Bitmap.createBitmap(3300, 120, Bitmap.Config.ARGB_8888), big);
		ImageUtill.selectedImageUri = Uri.fromFile(big);
		Activity crop = opened(launchCropFromHome());
		assertEquals(825, shown(crop.findViewById(R.id.ivCropImage)).getWidth());
	}

	Activity launchCropFromHome() throws Exception {
		StartPip home = (StartPip) launch();
		// The crop screen is started directly with the key extra set to true; home is returned so
		// that opened can follow its next started activity.
		home.startActivity(new Intent(home, ImageCropActivity.class).putExtra("key", true));
		return home;
	}
}
