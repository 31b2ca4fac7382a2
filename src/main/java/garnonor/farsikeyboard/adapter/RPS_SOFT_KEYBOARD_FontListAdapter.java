/*
 * Shows font names in a list, with each row drawn in its own font so the row previews it. Row
 * views are inflated once and reused through a ViewHolder stored in the tag. Position 0 uses the
 * default typeface; every other position loads the asset path at the same index in fontFromAsset,
 * so that array needs at least as many entries as the name list. The row whose position equals the
 * shared CurrentFontStyle gets a pressed box background.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;

public class RPS_SOFT_KEYBOARD_FontListAdapter extends BaseAdapter {

	Typeface typeface;
	Context rpsCtx = null;
	ArrayList<String> fontNames;
	int colorSize;
	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_FontListAdapter(Context ctx, ArrayList<String> fontNames) {
		rpsCtx = ctx;
		this.fontNames = fontNames;
		colorSize = RPS_SOFT_KEYBOARD_KeypadUtils.DpToPx(ctx, 35);
		layInflate = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fontNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fontNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Only a freshly inflated view gets a holder, because a recycled convertView already
		// carries one in its tag.
		if (view == null) {
			view = layInflate.inflate(
					R.layout.rps_soft_keyboard_font_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_font = (TextView) view.findViewById(R.id.Text);
			viewHolder.iv_selected = (ImageView) view
					.findViewById(R.id.selected);
			viewHolder.frame_box = (FrameLayout) view.findViewById(R.id.box);
			view.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.txt_font.setText(fontNames.get(position));
		if (position == 0) {
			holder.txt_font.setTypeface(Typeface.DEFAULT);
		} else {
			// A new Typeface is created from assets on every bind of a non-zero row, and the field
			// keeps only the latest one.
			typeface = Typeface.createFromAsset(rpsCtx.getAssets(),
					RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[position]);
			holder.txt_font.setTypeface(typeface);
		}

		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle == position) {
			holder.frame_box
					.setBackgroundResource(R.drawable.rps_font_box_presed);
		} else {
			// The else branch is needed because a recycled row may still carry the pressed
			// background from its previous position.
			holder.frame_box.setBackgroundResource(android.R.color.transparent);
		}

		return view;

	}

	private class ViewHolder {
		TextView txt_font;
		ImageView iv_selected;
		FrameLayout frame_box;
	}
}
