// Stand-in for the material-design dialogs library, which no registry serves: a dialog with a
// coloured title bar and a spinning progress bar.
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, String title, int titleBgColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(titleBgColor);
		titleView.setPadding(24, 24, 24, 24);
		layout.addView(titleView);
		layout.addView(new ProgressBar(context));
		setContentView(layout);
	}
}
