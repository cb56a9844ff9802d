/*
 * Keeps the image's placement entirely in the ImageView's matrix. centerCrop fits and centres the
 * image whenever a drawable is set or the view is resized, and touches then post pinch scales and
 * single-finger pans onto that matrix. A new image or a size change replaces any pan and zoom with
 * a fresh fit.
 */
package mikey.pipframe.customImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// One finger drags the image, a pinch zooms it about the fingers.
public class PanZoomView extends ImageView {
	ScaleGestureDetector detector;
	/**
	 * The last touch position, updated on every event, from which each pan's delta is measured.
	 */
	float lastX;
	float lastY;

	public PanZoomView(Context context) {
		this(context, null);
	}

	public PanZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the view would ignore setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector scaleDetector) {
						Matrix matrix = new Matrix(getImageMatrix());
						matrix.postScale(scaleDetector.getScaleFactor(),
								scaleDetector.getScaleFactor(),
								scaleDetector.getFocusX(), scaleDetector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		// Quick scale is off, so a double-tap-and-drag pans instead of zooming.
		detector.setQuickScaleEnabled(false);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		centerCrop();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		centerCrop();
	}

	// Scales the image to fill the view and centres it.
	void centerCrop() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Before layout the size is 0, so the call does nothing; onSizeChanged fits the image
		// later.
		if (drawable == null || viewWidth < 1 || viewHeight < 1
				|| drawable.getIntrinsicWidth() < 1
				|| drawable.getIntrinsicHeight() < 1) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		// Covers the view: a 400x200 image in a 100x100 view gets max(.25, .5) = .5, so it becomes
		// 200x100 and is shifted left by 50.
		float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - imageWidth * scale) / 2,
				(viewHeight - imageHeight * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// When the first finger of two lifts, follow the one that stays.
		int pointerIndex = 0;
		if (action == MotionEvent.ACTION_POINTER_UP
				&& event.getActionIndex() == 0) {
			// When pointer 0 lifts, index 1 is the finger that stays, so lastX and lastY jump to
			// it and the next move does not leap.
			pointerIndex = 1;
		}
		float touchX = event.getX(pointerIndex);
		float touchY = event.getY(pointerIndex);
		// Two-finger moves only scale, through the detector.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			Matrix matrix = new Matrix(getImageMatrix());
			matrix.postTranslate(touchX - lastX, touchY - lastY);
			setImageMatrix(matrix);
		}
		lastX = touchX;
		lastY = touchY;
		return true;
	}
}
