/*
 * Exercises the frame grids, which list bundled frames, frames already downloaded into the app's
 * files folder and frames offered by a local FrameService. up starts the service on port 18099
 * over the folder above FRAMES, and down stops it after each test. The folders under FRAMES are
 * the reference copies that downloaded and assertFiles compare against. cells renders every grid
 * position through the adapter to read its frame file and whether the download badge shows, so a
 * test can watch a frame move from offered to downloaded. Picking a cell fetches what is missing,
 * finishes the grid and hands the frame back to the editor, whose mask position or texts are then
 * checked.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import frameservice.FrameService;
import mikey.pipframe.datafromserver.DownloadNotificationFrame;
import mikey.pipframe.model.FrameModel;

public class FrameGridTest extends AppTestBase {

	/**
	 * Frame folders are grouped first by kind, PIP or MAGAZINE, then by frame name, under the
	 * folder given by the frames.dir system property.
	 */
	static final File FRAMES = new File(System.getProperty("frames.dir"), "YOUR_PACKAGE_ID");
	/**
	 * Base under which a frame is requested, with its kind and name appended.
	 */
	static final String URL = "http://apps.frames.example/admin/apps/YOUR_PACKAGE_ID/";
	/**
	 * Set by up and cleared by a test that stops the server itself, so down stops only a running
	 * server.
	 */
	HttpServer server;

	void up() throws Exception {
		server = FrameService.start(18099, FRAMES.getParentFile());
	}

	@After
	public void down() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Grid cell i, as the grid view gets it: it carries the click listener. */
	static View cell(Activity grid, int i) {
		GridView g = (GridView) grid.findViewById(R.id.PipGrid);
		// Passing null as convertView builds a fresh cell each time, with its listener bound for
		// position i.
		return g.getAdapter().getView(i, null, g);
	}

	/** Each cell as "folder/file" of its frame, "+" where the download badge shows. */
	static List<String> cells(Activity grid) {
		GridView g = (GridView) grid.findViewById(R.id.PipGrid);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// FramePath is the frame's file; its parent folder and name form entries such as
			// pip_thumbs/0.png.
			File f = new File(((FrameModel) g.getAdapter().getItem(i)).FramePath);
			l.add(f.getParentFile().getName() + "/" + f.getName() + (cell(grid, i)
					.findViewById(R.id.iv_download).getVisibility() == View.VISIBLE ? "+" : ""));
		}
		return l;
	}

	/** Asserts dir holds the service's files of frame kind/name. */
	static void assertFiles(File dir, String kind, String name, int count) throws Exception {
		// Both the service folder and dir must hold exactly count files, and each file must match
		// byte for byte, so a partial or extra file fails the check.
		File[] sent = new File(FRAMES, kind + "/" + name).listFiles();
		assertEquals(count, sent.length);
		assertEquals(count, dir.list().length);
		for (File f : sent) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dir,
					f.getName()).toPath()));
		}
	}

	/** A frame downloaded before: the service's folder copied into files/dir. */
	static void downloaded(Context a, String kind, String name, String dir) throws Exception {
		// Copies into files/dir/name, the same place assertFiles checks after a real download, so
		// grids and editors see the frame as already downloaded.
		File to = new File(a.getFilesDir(), dir + "/" + name);
		to.mkdirs();
		for (File f : new File(FRAMES, kind + "/" + name).listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath());
		}
	}

	static void assertMaskAt(Activity editor, int x, int y) {
		DisplayMetrics m = editor.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) editor.findViewById(
				R.id.ivMaskImage).getLayoutParams();
		// The mask point (x, y) is in a 710 by 1100 design space fitted into 710/720 of the screen
		// width and 1100/1280 of its height; on a 720 by 1280 screen, (145, 260) stays (145, 260).
		assertEquals(m.widthPixels * 710 / 720 * x / 710, p.leftMargin);
		assertEquals(m.heightPixels * 1100 / 1280 * y / 1100, p.topMargin);
	}

	@Test
	public void pipGridDownloadsServiceFrameForEditor() throws Exception {
		up();
		croppedPhoto();
		Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		downloaded(editor, "PIP", "pip_sea", "pipandroid");
		click(editor, R.id.btnFrames);
		Activity grid = opened(editor);
		List<String> l = cells(grid);
		// Sixteen bundled thumbnails come first, then the downloaded pip_sea, then the
		// service-only pip_forest carrying the badge.
		assertEquals(18, l.size());
		assertEquals("pip_thumbs/0.png", l.get(0));
		assertEquals("pip_thumbs/15.png", l.get(15));
		assertEquals(Arrays.asList("pip_sea/thumb.png", "pip_forest/thumb.png+"), l.subList(16, 18));

		// Tapping the badged cell fetches its four files into files/pipandroid/pip_forest,
		// finishes the grid and returns the frame to the editor.
		click(cell(grid, 17));
		assertTrue(grid.isFinishing());
		assertFiles(new File(editor.getFilesDir(), "pipandroid/pip_forest"), "PIP", "pip_forest", 4);
		assertEquals(editor, returned(grid));
		assertMaskAt(editor, 145, 260);

		click(editor, R.id.btnFrames);
		grid = opened(editor);
		l = cells(grid);
		assertEquals(18, l.size());
		// After the download, neither entry shows the badge.
		assertTrue(l.containsAll(Arrays.asList("pip_sea/thumb.png", "pip_forest/thumb.png")));
		// a downloaded frame goes back as its folder, "/file:/..." from the working directory "/"
		click(cell(grid, l.indexOf("pip_sea/thumb.png")));
		returned(grid);
		assertMaskAt(editor, 155, 300);
	}

	@Test
	public void magazineGridDownloadsServiceFrameForEditor() throws Exception {
		up();
		croppedPhoto();
		Activity editor = Robolectric.buildActivity(Classic_photo_Activity.class).setup().get();
		click(editor, R.id.btnFrames);
		Activity grid = opened(editor);
		List<String> l = cells(grid);
		// The magazine grid holds seven bundled thumbnails and the two service frames, both
		// badged.
		assertEquals(9, l.size());
		assertEquals(Arrays.asList("Magazine_thumb/6.png", "mag_city/thumb.jpg+",
				"mag_night/thumb.jpg+"), l.subList(6, 9));

		click(cell(grid, 8));
		assertFiles(new File(editor.getFilesDir(), "magazine/mag_night"), "MAGAZINE", "mag_night", 3);
		returned(grid);
		// The mag_night layout sets two texts, so the second text view becomes visible.
		assertEquals("Good", ((TextView) editor.findViewById(R.id.txt_ed1)).getText().toString());
		TextView text2 = (TextView) editor.findViewById(R.id.txt_ed2);
		assertEquals("Night", text2.getText().toString());
		assertEquals(View.VISIBLE, text2.getVisibility());

		click(editor, R.id.btnFrames);
		// Once downloaded, mag_night moves ahead of mag_city, which is still offered.
		assertEquals(Arrays.asList("mag_night/thumb.jpg", "mag_city/thumb.jpg+"),
				cells(opened(editor)).subList(7, 9));
	}

	@Test
	public void serviceDownGridsListWhatTheyHave() throws Exception {
		croppedPhoto();
		Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		downloaded(editor, "PIP", "pip_sea", "pipandroid");
		click(editor, R.id.btnFrames);
		List<String> l = cells(opened(editor));
		// Without the service only local frames are listed: 16 bundled plus pip_sea for PIP, and 7
		// bundled plus mag_city for magazines.
		assertEquals(17, l.size());
		assertEquals("pip_sea/thumb.png", l.get(16));

		Activity classic = Robolectric.buildActivity(Classic_photo_Activity.class).setup().get();
		downloaded(classic, "MAGAZINE", "mag_city", "magazine");
		click(classic, R.id.btnFrames);
		l = cells(opened(classic));
		assertEquals(8, l.size());
		assertEquals("mag_city/thumb.jpg", l.get(7));

		// the service goes down between listing and tapping: the grid stays open
		up();
		click(editor, R.id.btnFrames);
		Activity grid = opened(editor);
		server.stop(0);
		server = null;
		// Cell 17 was listed while the server ran; with the server now stopped, its download
		// cannot complete.
		click(cell(grid, 17));
		assertFalse(grid.isFinishing());
	}

	@Test
	public void notificationFrameDownloadsEitherKindForGrid() throws Exception {
		up();
		Activity grid = Robolectric.buildActivity(PIPGridAcivity.class).setup().get();
		// The task gets the grid, the service address of one frame and the files subfolder to save
		// into; afterwards the grid finishes with RESULT_OK and the saved folder as dirPath.
		new DownloadNotificationFrame(grid, URL + "PIP/pip_sea", "pipandroid").execute();
		idle();
		File dir = new File(grid.getFilesDir(), "pipandroid/pip_sea");
		assertFiles(dir, "PIP", "pip_sea", 4);
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(dir.getPath(), shadowOf(grid).getResultIntent().getStringExtra("dirPath"));

		grid = Robolectric.buildActivity(ClassicGridAcivity.class).setup().get();
		new DownloadNotificationFrame(grid, URL + "MAGAZINE/mag_city", "magazine").execute();
		idle();
		// The same task also works for a magazine frame on the classic grid and saves its three
		// files.
		assertFiles(new File(grid.getFilesDir(), "magazine/mag_city"), "MAGAZINE", "mag_city", 3);
		assertTrue(grid.isFinishing());
	}
}
