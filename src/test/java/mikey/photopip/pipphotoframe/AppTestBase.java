package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mikey.pipframe.bitmapUtils.ImageUtill;
import mikey.pipframe.bitmapUtils.Utils;

/** Runs the app as Android would join its screens: each started activity is opened from its intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();

	@Before
	public void runTasksInline() {
		// Background work runs at once; its results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a new process: the editors' remembered frame and the shared photo start afresh
		PIP_photo_Activity.subSelected = 0;
		PIP_photo_Activity.isFromAsset = true;
		PIP_photo_Activity.destPath = "";
		Utils.realBitmap = null;
		ImageUtill.selectedImageUri = null;
	}

	/** A 400x300 picture, its left half one colour and its right half another. */
	static Bitmap halves(int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 200, 300);
		canvas.drawColor(left);
		return bitmap;
	}

	/** A photo as the crop step leaves it: left half red, right half blue. */
	static Bitmap croppedPhoto() {
		return Utils.realBitmap = halves(Color.RED, Color.BLUE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the manifest names as the launcher, started as Android starts it. */
	static Activity launcher() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The launcher, then, after the splash's 4 s, the screen it opens. */
	Activity launch() throws Exception {
		Activity splash = launcher();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return opened(splash);
	}

	/** Opens the activity that `from` started last, or null when it started none. */
	Activity opened(Activity from) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		if (started == null) {
			return null;
		}
		Activity next = Robolectric.buildActivity(Class.forName(started.intent.getComponent()
				.getClassName()).asSubclass(Activity.class), started.intent).setup().get();
		callers.put(next, new Object[] { from, started.intent });
		idle();
		return next;
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	Activity returned(Activity finished) {
		Object[] caller = callers.get(finished);
		ShadowActivity shadow = shadowOf(finished);
		shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadow.getResultCode(),
				shadow.getResultIntent());
		idle();
		return (Activity) caller[0];
	}

	/** Answers the outside activity (camera, gallery) that `from` started for a result. */
	static void answer(Activity from, int resultCode, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, resultCode, data);
		idle();
	}

	/** In an editor: import, a dialog choice, the crop screen, and back with the new photo. */
	void importInto(Activity editor, int choice, ImageView photoView) throws Exception {
		click(editor, R.id.btnImport);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Select Photo!", find(dialog.getWindow().getDecorView(), TextView.class).getText());
		ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
		items.performItemClick(null, choice, choice);
		idle();
		assertFalse(dialog.isShowing());
		File file = choice == 0 ? StartPip.mFileTemp : new File(editor.getCacheDir(), "new.jpg");
		photo(file, Color.GREEN, Color.GREEN);
		answer(editor, Activity.RESULT_OK, choice == 0 ? null : new Intent().setData(Uri.fromFile(file)));
		Activity crop = opened(editor);
		click(crop, R.id.btnCropDone);
		assertEquals(editor, returned(crop));
		assertColor(Color.GREEN, shown(photoView).getPixel(20, 20));
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A photo file, its left half one colour and its right half another. */
	static File photo(File file, int left, int right) throws Exception {
		save(halves(left, right), file);
		return file;
	}

	static void save(Bitmap bitmap, File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
	}

	/** The first view of a type in a view tree. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The bitmap an ImageView shows. */
	static Bitmap shown(View view) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		assertNotNull("no picture shown", bitmap);
		return bitmap;
	}

	/** `from` opened a chooser whose ACTION_SEND carries the file. */
	static void assertShares(Activity from, File file) {
		Intent chooser = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** An editor's Frames button, then the grid's cell at `position`, back in the editor. */
	void pickFrame(Activity editor, int position) throws Exception {
		click(editor, R.id.btnFrames);
		Activity grid = opened(editor);
		GridView cells = (GridView) grid.findViewById(R.id.PipGrid);
		assertTrue(cells.getChildCount() > 0);
		click(cells.getAdapter().getView(position, null, cells));
		assertTrue(grid.isFinishing());
		assertEquals(editor, returned(grid));
	}

	static void assertColor(int expected, int actual) {
		assertEquals("red", Color.red(expected), Color.red(actual), 40);
		assertEquals("green", Color.green(expected), Color.green(actual), 40);
		assertEquals("blue", Color.blue(expected), Color.blue(actual), 40);
	}
}
