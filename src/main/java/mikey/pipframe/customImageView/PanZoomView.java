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
	float lastX, lastY;

	public PanZoomView(Context context) {
		this(context, null);
	}

	public PanZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						Matrix m = new Matrix(getImageMatrix());
						m.postScale(d.getScaleFactor(), d.getScaleFactor(),
								d.getFocusX(), d.getFocusY());
						setImageMatrix(m);
						return true;
					}
				});
		detector.setQuickScaleEnabled(false);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		centerCrop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerCrop();
	}

	// Scales the image to fill the view and centres it.
	void centerCrop() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		if (d == null || vw < 1 || vh < 1 || d.getIntrinsicWidth() < 1
				|| d.getIntrinsicHeight() < 1)
			return;
		float bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
		float s = Math.max(vw / bw, vh / bh);
		Matrix m = new Matrix();
		m.setScale(s, s);
		m.postTranslate((vw - bw * s) / 2, (vh - bh * s) / 2);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int a = event.getActionMasked();
		// When the first finger of two lifts, follow the one that stays.
		int i = a == MotionEvent.ACTION_POINTER_UP
				&& event.getActionIndex() == 0 ? 1 : 0;
		float x = event.getX(i), y = event.getY(i);
		if (a == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			Matrix m = new Matrix(getImageMatrix());
			m.postTranslate(x - lastX, y - lastY);
			setImageMatrix(m);
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
