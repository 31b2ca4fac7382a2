/*
 * A ViewPager whose touch handling can be switched off: while paging is disabled it neither
 * intercepts nor consumes touches, so the user cannot swipe between pages. setPagingEnabled
 * toggles this at run time.
 */
package garnonor.farsikeyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RPS_SOFT_KEYBOARD_CustomViewPager extends ViewPager {

	/**
	 * Starts true, so paging works until it is disabled.
	 */
	private boolean pagingEnabled = true;

	public RPS_SOFT_KEYBOARD_CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled ? super.onTouchEvent(event) : false;

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	// Use this method to enable or disable swiping.
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
