/*
 * Offers a list of font styles in which tapping a row makes it the current style. Each row
 * previews its name in its own font: the default typeface at position 0, otherwise fontFromAsset
 * at the same index. The current row is drawn larger and white, and the others smaller and grey. A
 * tap resets flg_lang_change, saves the position under CurrFontStyle in the theme preferences,
 * sets the shared CurrentFontStyle and calls notifyDataSetChanged, so every visible row re-binds
 * with the new highlight.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;

public class RPS_SOFT_KEYBOARD_FontStyleAdapter extends BaseAdapter {

	Typeface tf;
	Context rpsCtx = null;
	ArrayList<String> fNameArray;
	SharedPreferences shpref;
	SharedPreferences.Editor edt;

	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_FontStyleAdapter(Context ctx,
			ArrayList<String> fontNames) {
		rpsCtx = ctx;
		fNameArray = fontNames;
		shpref = rpsCtx.getSharedPreferences(
				RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		// One editor is kept for the adapter's lifetime and reused by every click.
		edt = shpref.edit();
		layInflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fNameArray.size();
	}

	@Override
	public String getItem(int position) {
		return fNameArray.get(position);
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
			view = layInflate.inflate(R.layout.rps_soft_keyboard_font_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_Mediumtext = (TextView) view.findViewById(R.id.textlang);
			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rlLang);
			viewHolder.rv = (RippleView) view.findViewById(R.id.llm);
			view.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) view.getTag();
		if (position == 0) {
			holder.txt_Mediumtext.setTypeface(Typeface.DEFAULT);
		} else {
			tf = Typeface.createFromAsset(rpsCtx.getAssets(), RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[position]);
			holder.txt_Mediumtext.setTypeface(tf);
		}
		holder.txt_Mediumtext.setText(fNameArray.get(position));
		// Both branches set size and color because rows are recycled. The sizes are in sp, the
		// TextView default unit, so 18 versus 16 sp.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle == position) {
			holder.txt_Mediumtext.setTextSize(18);
			holder.txt_Mediumtext.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.txt_Mediumtext.setTextSize(16);
			holder.txt_Mediumtext.setTextColor(Color.parseColor("#797979"));
		}
		
		// A new listener replaces the old one on each bind, so a recycled row always reports its
		// current position.
		holder.rv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RPS_SOFT_KEYBOARD_KeypadUtils.flg_lang_change=0;
				edt.putInt("CurrFontStyle", position);
				// apply writes to disk asynchronously; commit, used when isUpHoneycomb is false,
				// writes synchronously.
				if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
					edt.apply();
				else
					edt.commit();
				// The static field is set before notifyDataSetChanged so the re-bound rows compare
				// against the new value.
				RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle = position;
				notifyDataSetChanged();
			}
		});

		return view;

	}

	static class ViewHolder {
		protected TextView txt_Mediumtext;
		RelativeLayout rl;
		RippleView rv;
		TextView txt_font;
	}
}
