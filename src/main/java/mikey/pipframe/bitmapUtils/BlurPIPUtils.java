package mikey.pipframe.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurPIPUtils {

	public BlurPIPUtils(Context context) {
	}

	// Box blur on a copy: a row pass, then a column pass.
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = blurRows(blurRows(pix, w, h, radius), h, w, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Blurs each row of a w x h array, edges clamped; returns it transposed (h x w).
	private static int[] blurRows(int[] in, int w, int h, int r) {
		int[] out = new int[w * h];
		for (int s = 0; s < 32; s += 8) {
			for (int y = 0; y < h; y++) {
				int row = y * w, sum = 0;
				for (int i = -r; i <= r; i++)
					sum += in[row + Math.min(Math.max(i, 0), w - 1)] >>> s & 255;
				for (int x = 0; x < w; x++) {
					out[x * h + y] |= sum / (2 * r + 1) << s;
					sum += (in[row + Math.min(x + r + 1, w - 1)] >>> s & 255)
							- (in[row + Math.max(x - r, 0)] >>> s & 255);
				}
			}
		}
		return out;
	}
}
