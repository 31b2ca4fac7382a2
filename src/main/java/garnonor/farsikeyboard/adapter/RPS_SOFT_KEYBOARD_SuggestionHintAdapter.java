/*
 * Feeds the suggestion strip, one text cell per suggested word. The typeface, text colour and text
 * size are read from RPS_SOFT_KEYBOARD_KeypadUtils statics only when a cell is first inflated, so
 * recycled cells keep those settings. Width, padding and text are applied on every bind.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;

public class RPS_SOFT_KEYBOARD_SuggestionHintAdapter extends BaseAdapter {

	Context rpsCtx = null;
	ArrayList<String> suggestions;

	Typeface tf1;

	int themeNum, txtw;

	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_SuggestionHintAdapter(Context context,
			ArrayList<String> words, int CurrentTheme, int wid) {
		this.rpsCtx = context;
		suggestions = words;

		this.themeNum = CurrentTheme;

		// Integer division, so a width of 1000 gives 333.
		txtw = wid / 3;

		// A custom font is loaded only when CurrLang is 0, picked from fontFromAsset by
		// CurrentFontStyle. Otherwise tf1 stays null, and it is only read under the same condition
		// in getView.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0)
			tf1 = Typeface
					.createFromAsset(
							context.getAssets(),
							RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle]);

		layInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public String getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {

			view = layInflate
					.inflate(R.layout.rps_soft_keyboard_hint_sugg_item, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_Mediumtext = (RPS_SOFT_KEYBOARD_EmojiTextView) view
					.findViewById(R.id.hint_item);

			// The typeface choice reads CurrLang at inflate time, not at each bind.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0)
				viewHolder.txt_Mediumtext.setTypeface(tf1);
			else
				viewHolder.txt_Mediumtext.setTypeface(Typeface.DEFAULT);

			viewHolder.txt_Mediumtext
					.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);

			viewHolder.txt_Mediumtext
					.setTextSize(RPS_SOFT_KEYBOARD_KeypadUtils.suggestiontextsize);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		// show list text
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.txt_Mediumtext.setLayoutParams(param);

		// The padding is 18 raw pixels on each side, not dp.
		holder.txt_Mediumtext.setPadding(18, 0, 18, 0);

		holder.txt_Mediumtext.setText(suggestions.get(position));

		view.setBackgroundColor(Color.TRANSPARENT);

		return view;
	}

	static class ViewHolder {

		protected RPS_SOFT_KEYBOARD_EmojiTextView txt_Mediumtext;

	}

}
