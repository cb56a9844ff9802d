/*
 * Drives the classic magazine editor under Robolectric. Each test opens Classic_photo_Activity
 * over a cropped photo, then checks what the screen shows after frame picks, text edits, a filter,
 * sharing and saving. The static helpers read the result back from the views rather than from
 * editor fields. assertFrame compares the frame bitmap with a bundled asset, assertText checks a
 * text view's visibility, text and colour, and latestPopup returns the popup Robolectric last
 * recorded once it has checked that it is showing.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ClassicEditorTest extends AppTestBase {

	/**
	 * Prepares the cropped photo before building the activity so setup already finds it, then
	 * idles so posted work has run before any assertion.
	 */
	Activity editor() {
		croppedPhoto();
		Activity editor = Robolectric.buildActivity(Classic_photo_Activity.class).setup().get();
		idle();
		return editor;
	}

	/**
	 * The expected colour is a hex string turned into an int by Color.parseColor, so "#EF294A"
	 * compares equal to the opaque colour the TextView reports.
	 */
	static void assertText(Activity activity, int id, String text, String color) {
		TextView view = (TextView) activity.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(text, view.getText().toString());
		assertEquals(Color.parseColor(color), view.getCurrentTextColor());
	}

	/**
	 * The asset is scaled to the shown bitmap's width and height, with filtering off, before
	 * sameAs, so the check holds at whatever size the view draws; the asset path doubles as the
	 * failure message.
	 */
	static void assertFrame(Activity editor, String asset) throws Exception {
		Bitmap frame = shown(editor.findViewById(R.id.ivPhotoImage));
		Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open(asset));
		assertTrue(asset, frame.sameAs(Bitmap.createScaledBitmap(expected, frame.getWidth(),
				frame.getHeight(), false)));
	}

	static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void showsFrameZeroThenAssetFramePickedInGrid() throws Exception {
		Activity editor = editor();
		// The cropped photo is red at its top-left, so pixel (10, 10) of the photo view shows that
		// the photo is loaded beneath the frame.
		assertColor(Color.RED, shown(editor.findViewById(R.id.imageView2)).getPixel(10, 10));
		assertFrame(editor, "Magazine/0.png");
		assertText(editor, R.id.txt_ed1, "Creative\nMind", "#EF294A");
		// The first text's margins are design point (20, 40) of a 720 by 1280 layout, scaled to
		// the screen; on a 480 by 800 screen that is 480 * 20 / 720 = 13 and 800 * 40 / 1280 = 25,
		// with integer division.
		int w = editor.getResources().getDisplayMetrics().widthPixels;
		int h = editor.getResources().getDisplayMetrics().heightPixels;
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) editor.findViewById(R.id.txt_ed1)
				.getLayoutParams();
		assertEquals(w * 20 / 720, place.leftMargin);
		assertEquals(h * 40 / 1280, place.topMargin);

		// Grid cell 1 is the second bundled magazine frame, and its own text and colour replace
		// those of frame zero.
		pickFrame(editor, 1);
		assertFrame(editor, "Magazine/1.png");
		assertText(editor, R.id.txt_ed1, "HAPPY\nMONSOON", "#306E85");
	}

	@Test
	public void showsDownloadedFramePickedInGrid() throws Exception {
		// A downloaded magazine frame is a folder under files/magazine holding the frame picture,
		// a thumbnail and an an_layout.json giving each text's content, size, colour, position and
		// font.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "magazine/mag_test");
		photo(new File(dir, "moby.png"), Color.GREEN, Color.GREEN);
		photo(new File(dir, "thumb.jpg"), Color.GREEN, Color.GREEN);
		FileWriter json = new FileWriter(new File(dir, "an_layout.json"));
		// frame_0 declares no_frame 2 and two texts, so both text views must show.
		json.write("{\"frame_0\":{\"no_frame\":2,\"name1\":\"Good\",\"textsize1\":40,\"color1\":\"#FFFFFF\","
				+ "\"x1\":60,\"y1\":50,\"font1\":\"fonts/2_Beon.otf\",\"name2\":\"Night\",\"textsize2\":30,"
				+ "\"color2\":\"#FFEB3B\",\"x2\":380,\"y2\":960,\"font2\":\"fonts/6_7_MISTRAL.TTF\"}}");
		json.close();
		Activity editor = editor();
		// the editor reads moby.png with BitmapFactory.decodeFile: under Robolectric on JDK 17 that
		// needs --add-opens=java.base/java.io=ALL-UNNAMED in surefire's argLine
		pickFrame(editor, 7);
		// The bundled frames take cells 0 to 6, so the downloaded folder is cell 7; a green frame
		// pixel proves its own moby.png was drawn rather than an asset.
		assertColor(Color.GREEN, shown(editor.findViewById(R.id.ivPhotoImage)).getPixel(10, 10));
		assertText(editor, R.id.txt_ed1, "Good", "#FFFFFF");
		assertText(editor, R.id.txt_ed2, "Night", "#FFEB3B");
		// a one-text frame after it hides the second text
		pickFrame(editor, 0);
		assertEquals(View.GONE, editor.findViewById(R.id.txt_ed2).getVisibility());

		// opened on a downloaded frame whose picture is missing: the first text layout stands in
		assertTrue(new File(dir, "moby.png").delete());
		editor = Robolectric.buildActivity(Classic_photo_Activity.class,
				new Intent().putExtra("dirPath", dir.getPath())).setup().get();
		idle();
		// These are the same text and colour as frame zero in the first test.
		assertText(editor, R.id.txt_ed1, "Creative\nMind", "#EF294A");
	}

	/** Touches the text; returns the popup's field. */
	static EditText touch(View text) {
		// A single ACTION_DOWN at (5, 5), stamped with the current uptime, is enough to open the
		// edit popup; no ACTION_UP is sent.
		long now = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle();
		// The field is looked up in the popup's content view, because a PopupWindow is not part of
		// the activity's view tree.
		return (EditText) latestPopup().getContentView().findViewById(R.id.ed_text);
	}

	@Test
	public void touchingTextEditsItAndEmptyDoneKeepsIt() throws Exception {
		Activity editor = editor();
		TextView text = (TextView) editor.findViewById(R.id.txt_ed1);
		EditText field = touch(text);
		assertEquals("Creative\nMind", field.getText().toString());
		// Done copies the field into the text view and dismisses the popup.
		field.setText("Hello");
		PopupWindow popup = latestPopup();
		click(popup.getContentView().findViewById(R.id.btndone));
		assertFalse(popup.isShowing());
		assertEquals("Hello", text.getText().toString());

		field = touch(text);
		assertEquals("Hello", field.getText().toString());
		// An empty field on Done leaves the previous text in place instead of blanking the view.
		field.setText("");
		click(latestPopup().getContentView().findViewById(R.id.btndone));
		assertEquals("Hello", text.getText().toString());
	}

	/**
	 * Checks the JPEG start-of-image marker FF D8, then checks that the bytes decode to a picture
	 * of positive width.
	 */
	static void assertJpeg(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth() > 0);
	}

	@Test
	public void sharesThenSavesAndCloses() throws Exception {
		Activity editor = editor();
		File storage = Environment.getExternalStorageDirectory();
		// The share entry lives in the popup reached through btn_more.
		click(editor, R.id.btn_more);
		click(latestPopup().getContentView().findViewById(R.id.llshareimg));
		// The shared picture is written under a fixed name at the root of external storage.
		File shared = new File(storage, "temp_share_photo.jpg");
		assertShares(editor, shared);
		assertJpeg(shared);

		String app = editor.getString(R.string.app_name);
		click(editor, R.id.btnSave);
		// Saving writes into a folder named by the app_name string; exactly one file there, named
		// cameff_ followed by digits, shows a single save.
		File[] saved = new File(storage, app).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("cameff_\\d+\\.jpg"));
		assertJpeg(saved[0]);
		assertEquals("Image Saved in " + app, ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void failedSaveSaysSoAndStillCloses() throws Exception {
		// a file where the app's folder should be: the save cannot write into it
		assertTrue(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment
				.getApplication().getString(R.string.app_name)).createNewFile());
		Activity editor = editor();
		click(editor, R.id.btnSave);
		// The error toast keeps its trailing space, and the editor closes on failure just as it
		// does on success.
		assertEquals("Error in Image Saved ", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void invertFilterInvertsPhotoUnderFrame() throws Exception {
		Activity editor = editor();
		click(editor, R.id.btnShare);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_filter).getVisibility());
		ViewGroup strip = (ViewGroup) editor.findViewById(R.id.hlvSimpleList);
		ViewGroup row = (ViewGroup) strip.getChildAt(0);
		// Cell 19 of the 32 filters inverts: the red left half of the photo becomes cyan, and the
		// blue right half becomes yellow at x = 390.
		assertEquals(32, row.getChildCount());
		click(row.getChildAt(19));
		Bitmap photo = shown(editor.findViewById(R.id.imageView2));
		assertColor(Color.CYAN, photo.getPixel(10, 10));
		assertColor(Color.YELLOW, photo.getPixel(390, 10));
		// Picking a filter also hides the filter strip again.
		assertEquals(View.GONE, editor.findViewById(R.id.ll_filter).getVisibility());
	}
}
