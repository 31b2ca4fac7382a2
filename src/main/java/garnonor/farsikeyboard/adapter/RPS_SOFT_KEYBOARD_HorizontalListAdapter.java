/*
 * Backs a horizontal list of buttons, one per entry in the name list. Each button is inflated from
 * a grid item layout and reused through a ViewHolder. Tapping a button forwards its position to
 * gridLayoutClick on the running input method service held in the static ims field. getView sets
 * no text, so each button shows whatever its layout defines.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_SimpleIMEService;

public class RPS_SOFT_KEYBOARD_HorizontalListAdapter extends BaseAdapter {

	Context rpsCtx = null;
	ArrayList<String> btnNameList;
	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_HorizontalListAdapter(Context ctx,
			ArrayList<String> btnNames) {
		rpsCtx = ctx;
		btnNameList = btnNames;
		layInflate = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return btnNameList.size();
	}

	@Override
	public String getItem(int position) {
		return btnNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = layInflate.inflate(
					R.layout.rps_soft_keyboard_cutom_grid_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.btn = (Button) view.findViewById(R.id.GridItemButton);
			view.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) view.getTag();

		// The listener is reset on each bind so a recycled button reports its new position, not
		// the one it was first made for. If ims does not hold a RPS_SOFT_KEYBOARD_SimpleIMEService
		// when tapped, the cast throws ClassCastException.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
						.gridLayoutClick(position);
			}
		});

		return view;

	}

	static class ViewHolder {
		protected Button btn;
	}
}
