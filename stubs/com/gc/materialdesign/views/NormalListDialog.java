// Stand-in for the material-design dialogs library, which no registry serves: a dialog with a
// coloured title bar over a list of items that reports the tapped position.
package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.utils.OnOperItemClickL;

public class NormalListDialog extends Dialog {

	private final TextView titleView;
	private OnOperItemClickL listener;

	public NormalListDialog(Context context, String[] items) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(20);
		titleView.setPadding(24, 24, 24, 24);
		layout.addView(titleView);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onOperItemClick(parent, view, position, id);
				}
			}
		});
		layout.addView(list);
		setContentView(layout);
	}

	public NormalListDialog title(String title) {
		titleView.setText(title);
		return this;
	}

	public NormalListDialog titleBgColor(int color) {
		titleView.setBackgroundColor(color);
		return this;
	}

	/** The library animates the dialog; here it simply appears and disappears. */
	public NormalListDialog showAnim(Object animation) {
		return this;
	}

	public NormalListDialog dismissAnim(Object animation) {
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL listener) {
		this.listener = listener;
	}
}
