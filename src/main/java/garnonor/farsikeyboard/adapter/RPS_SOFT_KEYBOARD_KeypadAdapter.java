/*
 * Backs the language picker list, where each entry is a string holding a display name before its
 * last "." and an integer language code after it, for example "English.1". Drawing a row shows the
 * name and highlights the row whose index equals the shared static selectedLang. Tapping a row
 * writes selectedLang, CurrLang and selectLangName into the static fields of
 * RPS_SOFT_KEYBOARD_KeypadUtils and asks the running input service to switch keyboards. It then
 * stores all three in the theme preferences and redraws the list so the highlight moves.
 */
package garnonor.farsikeyboard.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_SimpleIMEService;

public class RPS_SOFT_KEYBOARD_KeypadAdapter extends BaseAdapter {

	Context rpsCtx = null;
	ArrayList<String> LngName;

	SharedPreferences shpref;
	SharedPreferences.Editor edt;

	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_KeypadAdapter(Context context,
			ArrayList<String> Lang) {
		this.rpsCtx = context;
		LngName = Lang;

		// The preferences file and editor are opened once here and reused by every row's click
		// listener.
		this.shpref = rpsCtx.getSharedPreferences(
				RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		this.edt = this.shpref.edit();

		layInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return LngName.size();
	}

	@Override
	public String getItem(int position) {
		return LngName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {

			// Only newly inflated rows get a ViewHolder, so recycled rows rely on the tag set
			// here.
			view = layInflate.inflate(
					R.layout.rps_soft_keyboard_keypad_langs_item, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_Mediumtext = (TextView) view
					.findViewById(R.id.textlang);

			view.setTag(viewHolder);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		// show list text
		String name = LngName
				.get(position)
				.substring(0, LngName.get(position).lastIndexOf("."));
		holder.txt_Mediumtext.setText(name);

		if (RPS_SOFT_KEYBOARD_KeypadUtils.selectedLang == position)
			view.setBackgroundResource(R.drawable.rps_patti_bg_selected);
		else
			view.setBackgroundResource(R.drawable.rps_patti_bg_unselected);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				RPS_SOFT_KEYBOARD_KeypadUtils.selectedLang = position;
				// The text after the last "." must parse as an integer, or parseInt throws.
				// "English.1" gives 1.
				RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang = Integer.parseInt(LngName
						.get(position)
						.substring(
								LngName.get(position).lastIndexOf(".") + 1,
								LngName.get(position).length()));

				setSelectLangName(LngName.get(position));

				((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
						.SetSelectKeyBoard();

				edt.putInt("CurrLang", RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang);
				edt.putInt("SelectLang",
						RPS_SOFT_KEYBOARD_KeypadUtils.selectedLang);
				edt.putString("SelectLangName",
						RPS_SOFT_KEYBOARD_KeypadUtils.selectLangName);
				// commit writes synchronously, so the values are on disk before the list redraws.
				edt.commit();

				notifyDataSetChanged();

			}
		});

		return view;
	}

	static class ViewHolder {

		protected TextView txt_Mediumtext;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSelectLangName(String name) {

		// A "(" takes precedence over ".". "Farsi (Iran).0" becomes "Farsi " with its trailing
		// space, while "English.1" becomes "English".
		if (name.contains("("))
			name = name.substring(0, name.indexOf("(", 0));
		else if (name.indexOf(".", 0) >= 0)
			name = name.substring(0, name.indexOf(".", 0));

		RPS_SOFT_KEYBOARD_KeypadUtils.selectLangName = name;

	}

}
