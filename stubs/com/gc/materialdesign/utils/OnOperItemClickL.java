// Stand-in for the material design library's item click callback, written from its callers.
package com.gc.materialdesign.utils;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
	void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
