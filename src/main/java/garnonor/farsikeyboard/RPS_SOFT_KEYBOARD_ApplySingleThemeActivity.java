package garnonor.farsikeyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Applies the bundled theme it is started with (ByPass true) and returns: its number, its text
 * colour, its keyboard photo, full key and top-bar opacity and the preferences the theme list and
 * the photo screen read.
 */
public class RPS_SOFT_KEYBOARD_ApplySingleThemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without ByPass nothing is applied or saved; the activity still closes.
		if (extras.getBoolean("ByPass")) {
			int pos = extras.getInt("folderPosition");
			String folderName = extras.getString("folderName");
			RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo = pos;
			RPS_SOFT_KEYBOARD_KeypadUtils.onlineThemeSelected = RPS_SOFT_KEYBOARD_KeypadUtils.isColorCodeChange = false;
			RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey = RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg = 255;
			// Text and hint share the theme's colour. pos indexes char_colorCodes, so it must be
			// 0..7.
			RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode = RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode = RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[pos];
			RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(this, pos);
			SharedPreferences.Editor edit = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, MODE_PRIVATE).edit();
			edit.putString("selectedTheme", extras.getString("packName"));
			// Saved without its extension, so "blue.png" is stored as "blue". The name must
			// contain a dot.
			edit.putString("folderName", folderName.substring(0, folderName.lastIndexOf(".")));
			edit.putInt("folderPosition", pos);
			// tmpPos is the key setStaticVariables reads back into selectedThemeNo.
			edit.putInt("tmpPos", pos);
			edit.putInt("selectedThemeNo", pos);
			edit.putBoolean("onlineThemeSelected", false);
			edit.putBoolean("isColorCodeChange", false);
			edit.putInt("KeyTrans", 255);
			edit.putInt("transparentTopbg", 255);
			edit.putInt("textColorCode", RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
			edit.putInt("hintColorCode", RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode);
			// commit writes before finish returns, so a keyboard that reloads the settings finds
			// them.
			edit.commit();
		}
		finish();
	}
}
