// Stand-in for the material design library's RippleView, written from its callers: a layout
// container whose tap calls the ripple-complete listener (no ripple animation is drawn).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Calls back at once on tap, without waiting for a ripple.
	 */
	public void setOnRippleCompleteListener(final OnRippleCompleteListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onComplete(RippleView.this);
			}
		});
	}
}
