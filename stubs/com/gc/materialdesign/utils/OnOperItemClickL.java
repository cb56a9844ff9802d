// Stand-in for the material-design dialogs library, which no registry serves: the callback of
// NormalListDialog's items.
package com.gc.materialdesign.utils;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
	void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
