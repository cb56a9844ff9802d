/*
 * Draws the panned and zoomed image into an offscreen layer, then draws the mask over it with
 * DST_IN. The mask is stretched to the whole view and does not move with pan or zoom.
 */
package mikey.pipframe.customImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

// A PanZoomView that shows its image only where the mask is opaque.
public class PanZoomViewDraw extends PanZoomView {
	Bitmap mask;
	Paint paint = new Paint();

	public PanZoomViewDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(Bitmap mask) {
		this.mask = mask;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer confines DST_IN to this view's image, not to what lies under the view.
		int saveCount = canvas.saveLayer(null, null);
		super.onDraw(canvas);
		// Without a mask the whole image shows.
		if (mask != null) {
			canvas.drawBitmap(mask, null,
					new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		canvas.restoreToCount(saveCount);
	}
}
