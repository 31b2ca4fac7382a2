package garnonor.farsikeyboard.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_ColorGridAdapter;

/**
 * A dialog of colour swatches, the current colour first: a tap gives onOk that colour, back gives
 * onCancel.
 */
public class RPS_SOFT_KEYBOARD_ColorPickerDialog {

	public interface OnAmbilWarnaListener {
		void onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog, int color);

		void onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog);
	}

	AlertDialog dialog;
	final int[] colors;

	public RPS_SOFT_KEYBOARD_ColorPickerDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		colors = new int[] { supportsAlpha ? color : color | 0xFF000000, 0xFFFFFFFF, 0xFF000000,
				0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50,
				0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B };
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new RPS_SOFT_KEYBOARD_ColorGridAdapter(context, colors));
		dialog = new AlertDialog.Builder(context).setView(grid)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog.this);
					}
				}).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				listener.onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog.this, colors[position]);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
