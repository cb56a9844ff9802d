/*
 * Checks the photo filters in two ways. Through the PIP editor's filter strip, a pick can later be
 * limited to the mask photo or to the blurred background. Directly on ImageFilters, small solid
 * bitmaps are given expected pixels worked out by hand. grey counts a colour as grey when
 * neighbouring channels differ by less than 3, which absorbs rounding in the greyscale weights.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FiltersTest extends AppTestBase {

	static int pixel(ImageView view, int x, int y) {
		return shown(view).getPixel(x, y);
	}

	static boolean grey(int colour) {
		return Math.abs(Color.red(colour) - Color.green(colour)) < 3
				&& Math.abs(Color.green(colour) - Color.blue(colour)) < 3;
	}

	/**
	 * btnShare opens the strip, whose first child is the row holding all 32 filter cells; a pick
	 * hides the strip again.
	 */
	static void filter(PIP_photo_Activity editor, int position) {
		click(editor, R.id.btnShare);
		assertEquals(View.VISIBLE, editor.ll_filter.getVisibility());
		ViewGroup strip = (ViewGroup) editor.hlvSimpleList.getChildAt(0);
		assertEquals(32, strip.getChildCount());
		click(strip.getChildAt(position));
		assertEquals(View.GONE, editor.ll_filter.getVisibility());
	}

	@Test
	public void pipGreyscaleThenOriginalThenForegroundOrBackground() throws Exception {
		croppedPhoto();
		PIP_photo_Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		idle();
		// Cell 17 is greyscale and cell 0 restores the original; a fresh pick applies to both the
		// mask and the background.
		filter(editor, 17);
		assertTrue(grey(pixel(editor.ivMaskImage, 10, 10)));
		assertTrue(grey(pixel(editor.ivBackImage, 10, 10)));
		filter(editor, 0);
		assertColor(Color.RED, pixel(editor.ivMaskImage, 10, 10));
		assertTrue(!grey(pixel(editor.ivBackImage, 10, 10)));

		filter(editor, 17);
		// With a filter active the more menu shows both entries; foreground keeps the filter on
		// the mask only, and background keeps it on the background only.
		click(editor, R.id.btn_more);
		assertEquals(View.VISIBLE, editor.pwindow.getContentView().findViewById(R.id.llbackgrnd).getVisibility());
		click(editor.pwindow.getContentView().findViewById(R.id.llfrgrnd));
		assertTrue(grey(pixel(editor.ivMaskImage, 10, 10)));
		assertTrue(!grey(pixel(editor.ivBackImage, 10, 10)));
		click(editor, R.id.btn_more);
		click(editor.pwindow.getContentView().findViewById(R.id.llbackgrnd));
		assertColor(Color.RED, pixel(editor.ivMaskImage, 10, 10));
		assertTrue(grey(pixel(editor.ivBackImage, 10, 10)));

		// a new photo comes in unfiltered, so there is no filter to split
		importInto(editor, 1, editor.ivMaskImage);
		click(editor, R.id.btn_more);
		assertEquals(View.GONE, editor.pwindow.getContentView().findViewById(R.id.llfrgrnd).getVisibility());
	}

	static Bitmap square(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	@Test
	public void pixelRulesKeepSizeAlphaAndInput() {
		ImageFilters filters = new ImageFilters();
		Bitmap src = square(Color.argb(255, 200, 100, 30));
		// Worked for (200, 100, 30): invert gives 255 minus each channel, (55, 155, 225);
		// greyscale gives 0.299*200 + 0.587*100 + 0.114*30 = 121.9 in each channel within 1; depth
		// 64 floors each channel to a multiple of 64, (192, 64, 0); brightness 80 adds 80 and
		// clamps 280 to 255.
		assertEquals(Color.rgb(55, 155, 225), filters.applyInvertEffect(src).getPixel(5, 5));
		int grey = filters.applyGreyscaleEffect(src).getPixel(5, 5);
		assertTrue(grey(grey));
		assertEquals(0.299 * 200 + 0.587 * 100 + 0.114 * 30, Color.red(grey), 1);
		assertEquals(Color.rgb(192, 64, 0), filters.applyDecreaseColorDepthEffect(src, 64).getPixel(5, 5));
		assertEquals(Color.rgb(255, 180, 110), filters.applyBrightnessEffect(src, 80).getPixel(5, 5));
		// The source still reads (200, 100, 30), so none of the filters above altered their input.
		assertEquals(Color.rgb(200, 100, 30), src.getPixel(5, 5));
		Bitmap mirrored = Bitmap.createBitmap(src);
		mirrored.setPixel(0, 0, Color.GREEN);
		// A green pixel at (0, 0) of the 20-wide square lands at (19, 0), so the reflection
		// mirrors left to right.
		assertEquals(Color.GREEN, filters.applyReflection(mirrored).getPixel(19, 0));
	}

	@Test
	public void roundCornersClearOnlyTheCorners() {
		// With radius 8 the corner pixel is fully transparent, while the centre and the middle of
		// the top edge stay drawn.
		Bitmap rounded = new ImageFilters().applyRoundCornerEffect(square(Color.RED), 8);
		assertEquals(20, rounded.getWidth());
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(Color.RED, rounded.getPixel(10, 10));
		assertNotEquals(0, Color.alpha(rounded.getPixel(10, 0)));
	}

	@Test
	public void convolutionsTreatFlatAreasByTheirOffset() {
		ImageFilters filters = new ImageFilters();
		Bitmap flat = square(Color.rgb(90, 90, 90));
		// On a flat grey every neighbour difference is zero, so emboss yields only its mid-grey
		// offset of 127, while blur and smooth keep 90 even at corner and edge pixels.
		assertEquals(Color.rgb(127, 127, 127), filters.applyEmbossEffect(flat).getPixel(0, 0));
		assertEquals(Color.rgb(90, 90, 90), filters.applyGaussianBlurEffect(flat).getPixel(19, 19));
		assertEquals(Color.rgb(90, 90, 90), filters.applySmoothEffect(flat, 100).getPixel(0, 19));
	}
}
