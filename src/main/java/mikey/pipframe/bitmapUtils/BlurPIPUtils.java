package mikey.pipframe.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurPIPUtils {

	public BlurPIPUtils(Context context) {
	}

	// Box blur on a copy: a row pass, then a column pass.
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The row pass hands back the pixels transposed, so running it again blurs the
		// columns and turns the picture back.
		int[] rowsBlurred = blurRows(pixels, width, height, radius);
		pixels = blurRows(rowsBlurred, height, width, radius);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// Blurs each row of a width x height array, edges clamped; returns it transposed (height x width).
	private static int[] blurRows(int[] source, int width, int height, int radius) {
		int[] transposed = new int[width * height];
		int windowSize = 2 * radius + 1;
		// alpha, red, green and blue one after another
		for (int shift = 0; shift < 32; shift += 8) {
			for (int y = 0; y < height; y++) {
				int rowStart = y * width;
				int sum = 0;
				for (int i = -radius; i <= radius; i++) {
					int column = Math.min(Math.max(i, 0), width - 1);
					sum += (source[rowStart + column] >>> shift) & 255;
				}
				for (int x = 0; x < width; x++) {
					transposed[x * height + y] |= sum / windowSize << shift;
					// The window moves one pixel right: the pixel entering it is added, the
					// one leaving it taken away.
					int enteringColumn = Math.min(x + radius + 1, width - 1);
					int leavingColumn = Math.max(x - radius, 0);
					int entering = (source[rowStart + enteringColumn] >>> shift) & 255;
					int leaving = (source[rowStart + leavingColumn] >>> shift) & 255;
					sum += entering - leaving;
				}
			}
		}
		return transposed;
	}
}
