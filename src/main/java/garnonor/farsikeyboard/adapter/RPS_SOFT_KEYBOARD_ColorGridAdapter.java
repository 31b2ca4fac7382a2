/*
 * Supplies one cell per int color in the given array to an AdapterView. Each cell is a padded
 * RelativeLayout with a square ImageView centred in it, and the square's background is a
 * rounded-rectangle drawable tinted with that color. The square's side comes from the color_size
 * dimension, which is read once in the constructor and already converted to pixels. Item ids are
 * simply the positions.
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

public class RPS_SOFT_KEYBOARD_ColorGridAdapter extends BaseAdapter {

	Context rpsCtx = null;
	int[] dialogColors;
	int colorSize;

	public RPS_SOFT_KEYBOARD_ColorGridAdapter(Context ctx, int[] dlgColors) {
		rpsCtx = ctx;
		dialogColors = dlgColors;
		// getDimension returns a float in pixels, and the cast truncates it, so 31.5 becomes 31.
		colorSize = (int) ctx.getResources().getDimension(R.dimen.color_size);
	}

	@Override
	public int getCount() {
		return dialogColors.length;
	}

	@Override
	public Object getItem(int position) {
		// Autoboxes the int color into an Integer, which getView casts back before tinting.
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
		fl.setPadding(10, 10, 10, 10);

		ImageView icon = new ImageView(rpsCtx);

		GradientDrawable d = (GradientDrawable) rpsCtx.getResources()
				.getDrawable(R.drawable.rps_roundrect).mutate();

		// Unboxing the Integer from getItem; the tint is applied to this cell's own copy of the
		// drawable.
		d.setColor((Integer) getItem(position));

		// setBackground exists only from API 16, so older releases use the deprecated
		// setBackgroundDrawable; this is why NewApi is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			icon.setBackground(d);
		} else {
			icon.setBackgroundDrawable(d);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				colorSize, colorSize);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon.setLayoutParams(lp);

		fl.addView(icon);

		return fl;
	}

}
