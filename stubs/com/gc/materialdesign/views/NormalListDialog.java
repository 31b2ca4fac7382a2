// Stand-in for the material design library's NormalListDialog, written from its callers: a
// dialog with a title bar over a list of the items; the animation names are not played.
package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.utils.OnOperItemClickL;

public class NormalListDialog extends Dialog {

	TextView titleView;
	ListView listView;

	public NormalListDialog(Context context, String[] items) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setPadding(24, 24, 24, 24);
		listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		root.addView(titleView);
		root.addView(listView);
		setContentView(root);
	}

	public NormalListDialog title(String title) {
		titleView.setText(title);
		return this;
	}

	public NormalListDialog titleBgColor(int color) {
		titleView.setBackgroundColor(color);
		return this;
	}

	/**
	 * The argument is ignored; returning this keeps chained builder calls working.
	 */
	public NormalListDialog showAnim(String anim) {
		return this;
	}

	public NormalListDialog dismissAnim(String anim) {
		return this;
	}

	public void setOnOperItemClickL(final OnOperItemClickL listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onOperItemClick(parent, view, position, id);
			}
		});
	}
}
