package mikey.pipframe.customImageView;

import android.content.Context;
import android.util.AttributeSet;

// The classic editor's photo under the frame, placed by dragging and pinching.
public class CustomZoomableImageView extends PanZoomView {

	public CustomZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
