/*
 * Test screen whose visible state is published in KeypadUtils.previewActivityisOpen, which is true
 * from onResume until onPause, so other code can tell that the keyboard is typing inside it.
 */
package garnonor.farsikeyboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * A text field to try the keyboard in.
 */
public class RPS_SOFT_KEYBOARD_PreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rps_soft_keyboard_preview);
		// Opens the soft keyboard as soon as the window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RPS_SOFT_KEYBOARD_KeypadUtils.previewActivityisOpen = true;
	}

	@Override
	protected void onPause() {
		RPS_SOFT_KEYBOARD_KeypadUtils.previewActivityisOpen = false;
		super.onPause();
	}
}
