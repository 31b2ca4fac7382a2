/*
 * Builds the cells of a color picker, each a RelativeLayout holding a swatch ImageView with an
 * overlay ImageView stacked on it. Position 0 always shows a fixed custom drawable; every other
 * position tints a mutated rounded rectangle with the array's color. The overlay shows a selection
 * mark when the position equals a shared static index in RPS_SOFT_KEYBOARD_KeypadUtils, and id
 * chooses which index: 0 compares with CurrBgColor and 1 with CurrentFontColor. Position 0 is
 * never marked. A new cell is built on every call.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;

public class RPS_SOFT_KEYBOARD_ColorListAdapter extends BaseAdapter {

	Context rpsCtx = null;
	int[] dialogColors;
	/**
	 * Chooses which shared current-color index marks the selected cell. Only 0 and 1 are handled;
	 * any other value leaves the overlay with no image set.
	 */
	int id;
	int colorSize;

	public RPS_SOFT_KEYBOARD_ColorListAdapter(Context ctx, int[] dlgColors,
			int lid) {
		rpsCtx = ctx;
		dialogColors = dlgColors;
		id = lid;
		// The swatch side is 32 dp, converted to pixels by the utils helper.
		colorSize = RPS_SOFT_KEYBOARD_KeypadUtils.DpToPx(ctx, 32);
	}

	@Override
	public int getCount() {
		return dialogColors.length;
	}

	@Override
	public Object getItem(int position) {
		return dialogColors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RelativeLayout fl = new RelativeLayout(rpsCtx);
		fl.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView iv_icon = new ImageView(rpsCtx);
		ImageView iv_selectedfontcolor = new ImageView(rpsCtx);

		if (position == 0) {
			iv_icon.setBackgroundResource(R.drawable.rps_custom_unpresed);
		} else {

			GradientDrawable d = (GradientDrawable) rpsCtx.getResources()
					.getDrawable(R.drawable.rps_roundrect).mutate();

			d.setColor((Integer) getItem(position));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				iv_icon.setBackground(d);
			} else {
				iv_icon.setBackgroundDrawable(d);
			}
		}

		if (id == 0) {
			if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrBgColor == position
					&& position != 0) {
				iv_selectedfontcolor.setImageResource(R.drawable.color_select);
			} else {
				iv_selectedfontcolor
						.setImageResource(android.R.color.transparent);
			}
		} else if (id == 1) {

			if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontColor == position
					&& position != 0) {
				iv_selectedfontcolor.setImageResource(R.drawable.color_select);
			} else {
				iv_selectedfontcolor
						.setImageResource(android.R.color.transparent);
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				colorSize, colorSize);

		// These margins are raw pixels, not dp, so the swatch sits 8 px in from the cell's
		// top-left corner.
		lp.setMargins(8, 8, 0, 0);
		iv_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_icon.setLayoutParams(lp);

		iv_selectedfontcolor.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The overlay is 15 px larger than the swatch and has no margins, so it spans the swatch
		// with 8 px to spare at the top-left and 7 px at the bottom-right. For example, a 64 px
		// swatch placed at 8 gets a 79 px mark placed at 0.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				(colorSize + 15), (colorSize + 15));

		iv_selectedfontcolor.setLayoutParams(lp1);

		// The add order sets the drawing order: the overlay is added second, so it draws over the
		// swatch.
		fl.addView(iv_icon);
		fl.addView(iv_selectedfontcolor);

		return fl;
	}

}
