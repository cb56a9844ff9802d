/*
 * Tests the saved-pictures gallery opened from home's btn_myImage, which lists the JPEG files of
 * the external PIP Photo Frame folder, and the share screen opened from a tapped cell. gallery can
 * fill that folder with a red JPEG, a green JPEG and a PNG that must stay unlisted. tap renders a
 * cell through the adapter and clicks its thumbnail. After a delete or a back press on the share
 * screen, the tests check the gallery's list again.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;

public class MyImagesTest extends AppTestBase {

	final File dir = new File(Environment.getExternalStorageDirectory(), "PIP Photo Frame");
	final File red = new File(dir, "red.jpg"), green = new File(dir, "green.jpg");

	/** Saves two pictures and a note in the folder, then opens the gallery from home. */
	MyPipActivity gallery(boolean withFolder) throws Exception {
		if (withFolder) {
			photo(red, Color.RED, Color.RED);
			photo(green, Color.GREEN, Color.GREEN);
			photo(new File(dir, "note.png"), Color.RED, Color.RED);
		}
		Activity home = launch();
		click(home, R.id.btn_myImage);
		return (MyPipActivity) opened(home);
	}

	static ListAdapter cells(Activity gallery) {
		return ((GridView) gallery.findViewById(R.id.gdImageList)).getAdapter();
	}

	/** Taps a cell's thumbnail and opens the picture screen. */
	Activity tap(Activity gallery, int i) throws Exception {
		GridView grid = (GridView) gallery.findViewById(R.id.gdImageList);
		click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivImageThumb));
		Activity share = opened(gallery);
		assertEquals(ShareImageActivity.class, share.getClass());
		return share;
	}

	@Test
	public void listsOnlyTheJpgsOfTheAppFolder() throws Exception {
		MyPipActivity gallery = gallery(true);
		ListAdapter cells = cells(gallery);
		assertEquals(2, cells.getCount());
		assertEquals(2, ((GridView) gallery.findViewById(R.id.gdImageList)).getChildCount());
		// The listing order is not fixed, so each path must appear in exactly one of the two
		// cells, which the exclusive or checks.
		assertTrue(cells.getItem(0).equals(red.getPath()) ^ cells.getItem(1).equals(red.getPath()));
		assertTrue(cells.getItem(0).equals(green.getPath()) ^ cells.getItem(1).equals(green.getPath()));
	}

	@Test
	public void noOrUnlistableFolderShowsAnEmptyGallery() throws Exception {
		// With no folder at all, the gallery is empty rather than failing.
		assertEquals(0, cells(gallery(false)).getCount());
		// a file where the folder should be: it exists, but lists as nothing
		assertTrue(dir.createNewFile());
		assertEquals(0, cells(gallery(false)).getCount());
	}

	@Test
	public void tappedPictureIsShownSharedAndDeleted() throws Exception {
		MyPipActivity gallery = gallery(true);
		// Keeps the other cell's path so the list left after the delete can be checked against it.
		String kept = (String) cells(gallery).getItem(0);
		File picked = new File((String) cells(gallery).getItem(1));
		Activity share = tap(gallery, 1);
		Bitmap shown = shown(share.findViewById(R.id.ivShareImage));
		// The share screen shows the picture 400 wide, and its centre pixel (200, 150) tells red
		// from green.
		assertEquals(400, shown.getWidth());
		assertColor(picked.equals(red) ? Color.RED : Color.GREEN, shown.getPixel(200, 150));

		click(share, R.id.btnShareImage);
		assertShares(share, picked);

		// Delete removes the file and closes the share screen; the gallery then relists, keeping
		// only the other picture.
		click(share, R.id.btnDeleteImage);
		assertFalse(picked.exists());
		assertTrue(share.isFinishing());
		assertEquals(gallery, returned(share));
		assertEquals(1, cells(gallery).getCount());
		assertEquals(kept, cells(gallery).getItem(0));
	}

	@Test
	public void backFromPictureKeepsEveryCell() throws Exception {
		MyPipActivity gallery = gallery(true);
		Activity share = tap(gallery, 0);
		click(share, R.id.btnShareBack);
		assertTrue(share.isFinishing());
		// Back returns without changes, so both cells remain.
		returned(share);
		assertEquals(2, cells(gallery).getCount());
	}
}
