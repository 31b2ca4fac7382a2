package garnonor.farsikeyboard;

import android.content.Context;

import java.util.ArrayList;

import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_KeypadAdapter;

/**
 * The language key's long-press list: a tap selects the language as the keyboard's language list
 * does, then closes the popup.
 */
public class RPS_SOFT_KEYBOARD_PopUpLangAdapter extends RPS_SOFT_KEYBOARD_KeypadAdapter {

	RPS_SOFT_KEYBOARD_KeyboardView kv;

	public RPS_SOFT_KEYBOARD_PopUpLangAdapter(Context context, ArrayList<String> lang,
			RPS_SOFT_KEYBOARD_KeyboardView kv) {
		super(context, lang);
		this.kv = kv;
	}

	// the selection ends with this call
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Any data change, not only a tap, closes the popup after the parent's handling.
		kv.dismissLangPopup();
	}
}
