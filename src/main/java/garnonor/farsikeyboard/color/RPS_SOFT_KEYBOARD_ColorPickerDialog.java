package garnonor.farsikeyboard.color;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The free colour picker: AmbilWarna's hue bar, square and (with supportsAlpha) alpha bar; OK and
 * cancel reach the listener with this dialog.
 */
public class RPS_SOFT_KEYBOARD_ColorPickerDialog {

	public interface OnAmbilWarnaListener {
		void onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog, int color);

		void onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog);
	}

	/**
	 * Built once in the constructor; show reuses it.
	 */
	final AmbilWarnaDialog dialog;

	public RPS_SOFT_KEYBOARD_ColorPickerDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		// The listener gets this wrapper, never the AmbilWarnaDialog, so callers see only this
		// class.
		dialog = new AmbilWarnaDialog(context, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog d, int color) {
				listener.onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog.this, color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog d) {
				listener.onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog.this);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
