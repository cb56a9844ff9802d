/*
 * Holds stateless photo filters built on two pixel loops. mapPixels reads every pixel and lets a
 * PixelOperation edit its red, green and blue as doubles, then clamps, rounds and keeps the
 * original alpha. convolve applies a 3x3 kernel to each channel, repeating edge pixels. Most
 * public filters are a small PixelOperation or a kernel handed to one of these. applyReflection
 * and applyRoundCornerEffect work on the pixels or a Canvas themselves, and shiftHue takes a pixel
 * through HSV for the hue and tint filters.
 */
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

	// Edits red, green and blue of one pixel; by default channel by channel through editChannel
	private static class PixelOperation {
		/**
		 * Subclasses override either this, to see all three channels at once, or editChannel,
		 * which is called only from here, with channel 0, 1 and 2 for red, green and blue.
		 */
		void editPixel(double[] rgb) {
			for (int k = 0; k < 3; k++) {
				rgb[k] = editChannel(rgb[k], k);
			}
		}

		/**
		 * Identity by default, so an operation that overrides nothing leaves the pixel as it was.
		 */
		double editChannel(double channelValue, int channel) {
			return channelValue;
		}
	}

	// Rounds to the nearest whole value within 0..255
	private static int clampToByte(double value) {
		// Examples: -3 gives 0, 300 gives 255, 127.5 gives 128 and 127.4 gives 127; NaN passes
		// both tests and the cast turns it into 0.
		if (value < 0) {
			return 0;
		}
		if (value > 255) {
			return 255;
		}
		return (int) (value + .5);
	}

	private static double luminance(double[] rgb) {
		// The weights add up to 1, so the result stays within 0..255; pure red at 255 gives about
		// 76.
		return .299 * rgb[0] + .587 * rgb[1] + .114 * rgb[2];
	}

	private static int[] readPixels(Bitmap source) {
		int width = source.getWidth();
		int[] pixels = new int[width * source.getHeight()];
		source.getPixels(pixels, 0, width, 0, 0, width, source.getHeight());
		return pixels;
	}

	// A new bitmap of the source's size holding the given pixels
	private static Bitmap createFromPixels(int[] pixels, Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// The result is always ARGB_8888, whatever the source's config.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	// Runs the operation on every pixel, clamps and rounds, keeps alpha
	private static Bitmap mapPixels(Bitmap src, PixelOperation operation) {
		// One rgb array serves every pixel; each pass overwrites all three values before the
		// operation runs.
		int[] pixels = readPixels(src);
		double[] rgb = new double[3];
		for (int i = 0; i < pixels.length; i++) {
			// red, green and blue sit 16, 8 and 0 bits up
			for (int k = 0; k < 3; k++) {
				int shift = 16 - 8 * k;
				rgb[k] = (pixels[i] >> shift) & 255;
			}
			operation.editPixel(rgb);
			// Alpha is copied unchanged from the source pixel, so an operation can only change
			// colour.
			int color = pixels[i] & 0xFF000000;
			for (int k = 0; k < 3; k++) {
				int shift = 16 - 8 * k;
				color |= clampToByte(rgb[k]) << shift;
			}
			pixels[i] = color;
		}
		return createFromPixels(pixels, src);
	}

	// 3x3 convolution, edge pixels repeated: channel = sum / divisor + offset
	private static Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = readPixels(src);
		int[] result = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Alpha comes from the centre pixel; the shifts 0, 8 and 16 below cover only blue,
				// green and red.
				int color = pixels[y * width + x] & 0xFF000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int sum = 0;
					for (int j = 0; j < 9; j++) {
						// Kernel index j runs row by row: j % 3 - 1 and j / 3 - 1 give offsets
						// from -1 to 1, so j = 4 is the centre; at x = 0 the left column clamps to
						// column 0, which repeats the edge.
						int sampleX = Math.min(width - 1, Math.max(0, x + j % 3 - 1));
						int sampleY = Math.min(height - 1, Math.max(0, y + j / 3 - 1));
						int sample = (pixels[sampleY * width + sampleX] >> shift) & 255;
						sum += kernel[j] * sample;
					}
					// Integer division truncates toward zero before the offset is added: for the
					// blur, a flat area of 100 gives a sum of 1600, and 1600 / 16 = 100; a sum of
					// -7 over 16 gives 0.
					color |= clampToByte(sum / divisor + offset) << shift;
				}
				result[y * width + x] = color;
			}
		}
		return createFromPixels(result, src);
	}

	// Hue becomes hue * multiplier + addition degrees
	private static Bitmap shiftHue(Bitmap src, final float multiplier, final float addition) {
		final float[] hsv = new float[3];
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				// The casts lose nothing, since mapPixels fills rgb with whole values from 0 to
				// 255.
				Color.RGBToHSV((int) rgb[0], (int) rgb[1], (int) rgb[2], hsv);
				float shiftedHue = hsv[0] * multiplier + addition;
				// wrapped into 0..360, negative hues included
				hsv[0] = (shiftedHue % 360 + 360) % 360;
				// Only red, green and blue are read back from this colour; the pixel's alpha still
				// comes from mapPixels.
				int shiftedColor = Color.HSVToColor(hsv);
				for (int k = 0; k < 3; k++) {
					int shift = 16 - 8 * k;
					rgb[k] = (shiftedColor >> shift) & 255;
				}
			}
		});
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				double level = 255;
				// Luminance below 128 turns the pixel black; anything else turns it white.
				if (luminance(rgb) < 128) {
					level = 0;
				}
				rgb[0] = level;
				rgb[1] = level;
				rgb[2] = level;
			}
		});
	}

	public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// type 1, 2 or 3 boosts red, green or blue
				if (channel == type - 1) {
					// A type outside 1..3 matches no channel and changes nothing; with percent 50,
					// a channel of 200 becomes 300, which is clamped to 255.
					return channelValue * (1 + percent / 100);
				}
				return channelValue;
			}
		});
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// Negative values darken; 230 + 40 clamps to 255, and 20 - 40 clamps to 0.
				return channelValue + value;
			}
		});
	}

	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		final double[] factors = { red, green, blue };
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// Factors are on a 0..255 scale: 255 keeps the channel, and 128 turns 200 into
				// about 100.
				return channelValue * factors[channel] / 255;
			}
		});
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// Rounds down to a multiple of bitOffset: with 64, 200 becomes 192. A zero
				// bitOffset makes the remainder NaN, which clampToByte turns into 0.
				return channelValue - channelValue % bitOffset;
			}
		});
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// A value of 0 gives factor 1 and no change, -100 gives factor 0 so every channel becomes
		// 127.5 and rounds to 128, and 100 gives factor 4.
		final double contrastFactor = Math.pow((100 + value) / 100, 2);
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// scaled about the middle grey
				double fromMiddle = channelValue / 255 - .5;
				// With factor 4, a channel of 191.25 is .25 from the middle, becomes 1.5 and then
				// 382.5, which is clamped to 255.
				return (fromMiddle * contrastFactor + .5) * 255;
			}
		});
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// Four times the centre less the four diagonal neighbours, plus 127: flat areas turn mid
		// grey, and edges turn lighter or darker.
		return convolve(src, new int[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		// Twice the centre less twice the top-left neighbour, plus 95, so flat areas become 95.
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	// Same random grain added to red, green and blue of each pixel
	public Bitmap applyFleaEffect(Bitmap src) {
		final Random random = new Random();
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				// nextInt(101) returns 0..100, so the grain runs from -50 to 50; a new Random on
				// each call makes the grain vary between calls.
				int grain = random.nextInt(101) - 50;
				for (int k = 0; k < 3; k++) {
					rgb[k] += grain;
				}
			}
		});
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights add up to 16, the divisor, so a flat area keeps its value.
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		final double[] gammas = { red, green, blue };
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				// Gamma 1 changes nothing; gamma 2 lifts 64 to 255 * sqrt(64 / 255), about 128.
				return 255 * Math.pow(channelValue / 255, 1 / gammas[channel]);
			}
		});
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				double grey = luminance(rgb);
				rgb[0] = grey;
				rgb[1] = grey;
				rgb[2] = grey;
			}
		});
	}

	public Bitmap applyHueFilter(Bitmap src, float level) {
		// The hue is multiplied by level: 1 leaves it as it is, and 0 turns every coloured pixel
		// red, keeping its saturation and value.
		return shiftHue(src, level, 0);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				return 255 - channelValue;
			}
		});
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// Nine times the centre less its eight neighbours: the weights add up to 1, so flat areas
		// stay as they are and edges are sharpened.
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	// Mirrored left to right
	public Bitmap applyReflection(Bitmap src) {
		int width = src.getWidth();
		int[] pixels = readPixels(src);
		int[] mirrored = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			// For width 4 and i = 5, column 1 in the row starting at 4 takes pixels[4 + 2].
			int column = i % width;
			int rowStart = i - column;
			int mirroredColumn = width - 1 - column;
			mirrored[i] = pixels[rowStart + mirroredColumn];
		}
		return createFromPixels(mirrored, src);
	}

	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		Bitmap rounded = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// round is the corner radius on both axes; the alpha of this shape masks the next draw.
		canvas.drawRoundRect(new RectF(0, 0, rounded.getWidth(), rounded.getHeight()), round, round, paint);
		// the photo is drawn only where the rounded rectangle is
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is drawn unscaled at 0, 0, the same size as the result.
		canvas.drawBitmap(src, 0, 0, paint);
		return rounded;
	}

	// Pushes each channel away from the luminance by 1 + level
	public Bitmap applySaturationFilter(Bitmap src, final float level) {
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				double grey = luminance(rgb);
				for (int k = 0; k < 3; k++) {
					// Level 0 changes nothing and -1 gives greyscale; with grey 100, a channel of
					// 150 and level .5, the channel becomes 175.
					rgb[k] = grey + (rgb[k] - grey) * (1 + level);
				}
			}
		});
	}

	// Greyscale, then depth * factor added per channel
	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, double red, double green, double blue) {
		final double[] toneFactors = { red, green, blue };
		return mapPixels(src, new PixelOperation() {
			void editPixel(double[] rgb) {
				double grey = luminance(rgb);
				for (int k = 0; k < 3; k++) {
					// Only the source's luminance remains: with grey 100, depth 20 and factor 1, a
					// channel becomes 120.
					rgb[k] = grey + depth * toneFactors[k];
				}
			}
		});
	}

	public Bitmap applySmoothEffect(Bitmap src, int value) {
		// The divisor is the kernel's sum, so a flat area keeps its value; value -8 makes the
		// divisor 0, and the integer division throws ArithmeticException.
		return convolve(src, new int[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
		return mapPixels(src, new PixelOperation() {
			double editChannel(double channelValue, int channel) {
				int shift = 16 - 8 * channel;
				// Bitwise AND with the matching channel of the shading colour: 200 & 128 gives
				// 128, and a 0 channel in the shading colour blacks that channel out.
				int shadingChannel = (shadingColor >> shift) & 255;
				return (int) channelValue & shadingChannel;
			}
		});
	}

	// Hue turned by degree
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		// Multiplier 1 keeps each hue and adds degree, so 120 turns pure red into pure green.
		return shiftHue(src, 1, degree);
	}
}
