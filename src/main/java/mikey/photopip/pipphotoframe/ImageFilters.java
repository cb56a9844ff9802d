package mikey.photopip.pipphotoframe;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/** Photo filters. Each returns a new ARGB_8888 bitmap; the source is left alone. */
public class ImageFilters {

	// Edits r, g, b of one pixel; by default channel by channel through ch
	private static class Op {
		void f(double[] c) {
			for (int k = 0; k < 3; k++)
				c[k] = ch(c[k], k);
		}

		double ch(double v, int k) {
			return v;
		}
	}

	private static int cl(double v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) (v + .5);
	}

	private static double lum(double[] c) {
		return .299 * c[0] + .587 * c[1] + .114 * c[2];
	}

	private static int[] get(Bitmap s) {
		int w = s.getWidth();
		int[] p = new int[w * s.getHeight()];
		s.getPixels(p, 0, w, 0, 0, w, s.getHeight());
		return p;
	}

	private static Bitmap out(int[] p, Bitmap s) {
		int w = s.getWidth(), h = s.getHeight();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.setPixels(p, 0, w, 0, 0, w, h);
		return b;
	}

	// Runs op on every pixel, clamps and rounds, keeps alpha
	private static Bitmap map(Bitmap src, Op op) {
		int[] p = get(src);
		double[] c = new double[3];
		for (int i = 0; i < p.length; i++) {
			for (int k = 0; k < 3; k++)
				c[k] = p[i] >> 16 - 8 * k & 255;
			op.f(c);
			int v = p[i] & 0xFF000000;
			for (int k = 0; k < 3; k++)
				v |= cl(c[k]) << 16 - 8 * k;
			p[i] = v;
		}
		return out(p, src);
	}

	// 3x3 convolution, edge pixels repeated: channel = sum / div + off
	private static Bitmap conv(Bitmap src, int[] m, int div, int off) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = get(src), q = new int[p.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int v = p[y * w + x] & 0xFF000000;
				for (int s = 0; s <= 16; s += 8) {
					int sum = 0;
					for (int j = 0; j < 9; j++) {
						int xx = Math.min(w - 1, Math.max(0, x + j % 3 - 1));
						int yy = Math.min(h - 1, Math.max(0, y + j / 3 - 1));
						sum += m[j] * (p[yy * w + xx] >> s & 255);
					}
					v |= cl(sum / div + off) << s;
				}
				q[y * w + x] = v;
			}
		return out(q, src);
	}

	// Hue becomes hue * mul + add degrees
	private static Bitmap hue(Bitmap src, final float mul, final float add) {
		final float[] hsv = new float[3];
		return map(src, new Op() {
			void f(double[] c) {
				Color.RGBToHSV((int) c[0], (int) c[1], (int) c[2], hsv);
				hsv[0] = ((hsv[0] * mul + add) % 360 + 360) % 360;
				int v = Color.HSVToColor(hsv);
				for (int k = 0; k < 3; k++)
					c[k] = v >> 16 - 8 * k & 255;
			}
		});
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		return map(src, new Op() {
			void f(double[] c) {
				c[0] = c[1] = c[2] = lum(c) < 128 ? 0 : 255;
			}
		});
	}

	public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
		return map(src, new Op() {
			double ch(double v, int k) {
				return k == type - 1 ? v * (1 + percent / 100) : v;
			}
		});
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return map(src, new Op() {
			double ch(double v, int k) {
				return v + value;
			}
		});
	}

	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		final double[] f = { red, green, blue };
		return map(src, new Op() {
			double ch(double v, int k) {
				return v * f[k] / 255;
			}
		});
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		return map(src, new Op() {
			double ch(double v, int k) {
				return v - v % bitOffset;
			}
		});
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		final double f = Math.pow((100 + value) / 100, 2);
		return map(src, new Op() {
			double ch(double v, int k) {
				return ((v / 255 - .5) * f + .5) * 255;
			}
		});
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		return conv(src, new int[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return conv(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	// Same random grain added to r, g and b of each pixel
	public Bitmap applyFleaEffect(Bitmap src) {
		final Random r = new Random();
		return map(src, new Op() {
			void f(double[] c) {
				int n = r.nextInt(101) - 50;
				for (int k = 0; k < 3; k++)
					c[k] += n;
			}
		});
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return conv(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		final double[] g = { red, green, blue };
		return map(src, new Op() {
			double ch(double v, int k) {
				return 255 * Math.pow(v / 255, 1 / g[k]);
			}
		});
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return map(src, new Op() {
			void f(double[] c) {
				c[0] = c[1] = c[2] = lum(c);
			}
		});
	}

	public Bitmap applyHueFilter(Bitmap src, float level) {
		return hue(src, level, 0);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return map(src, new Op() {
			double ch(double v, int k) {
				return 255 - v;
			}
		});
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return conv(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	// Mirrored left to right
	public Bitmap applyReflection(Bitmap src) {
		int w = src.getWidth();
		int[] p = get(src), q = new int[p.length];
		for (int i = 0; i < p.length; i++)
			q[i] = p[i - i % w + w - 1 - i % w];
		return out(q, src);
	}

	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		Bitmap b = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(b);
		Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
		cv.drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), round, round, pt);
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		cv.drawBitmap(src, 0, 0, pt);
		return b;
	}

	// Pushes each channel away from the luminance by 1 + level
	public Bitmap applySaturationFilter(Bitmap src, final float level) {
		return map(src, new Op() {
			void f(double[] c) {
				double y = lum(c);
				for (int k = 0; k < 3; k++)
					c[k] = y + (c[k] - y) * (1 + level);
			}
		});
	}

	// Greyscale, then depth * factor added per channel
	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, double red, double green, double blue) {
		final double[] t = { red, green, blue };
		return map(src, new Op() {
			void f(double[] c) {
				double y = lum(c);
				for (int k = 0; k < 3; k++)
					c[k] = y + depth * t[k];
			}
		});
	}

	public Bitmap applySmoothEffect(Bitmap src, int value) {
		return conv(src, new int[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
		return map(src, new Op() {
			double ch(double v, int k) {
				return (int) v & shadingColor >> 16 - 8 * k & 255;
			}
		});
	}

	// Hue turned by degree
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return hue(src, 1, degree);
	}
}
