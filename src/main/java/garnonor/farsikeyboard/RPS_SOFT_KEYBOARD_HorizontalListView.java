/*
 * Places every adapter row side by side at its natural width, shifted left by a scroll offset, and
 * sends each touch through a GestureDetector that moves that offset on drags and turns taps into
 * item clicks. fill rebuilds all child views from the adapter whenever an adapter is set or
 * reports a change. onMeasure sizes the rows, and onLayout places them starting at -scrollX, so a
 * change to scrollX followed by requestLayout is all that scrolling takes.
 */
package garnonor.farsikeyboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its rows out left to right and scrolls them sideways; a tap on a row
 * calls the item click listener.
 */
public class RPS_SOFT_KEYBOARD_HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/**
	 * Pixels scrolled past the left edge. onScroll keeps it between 0 and the content width minus
	 * the view width, and setAdapter resets it to 0.
	 */
	int scrollX = 0;
	GestureDetector detector;

	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public RPS_SOFT_KEYBOARD_HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The last child's right edge is already shifted by -scrollX, so adding scrollX
				// back gives the unscrolled content width. For example, a right edge of 900 at
				// scrollX 200 gives 1100, and in a 400-wide view scrollX is held to 0..700.
				int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scrollX;
				// dx is positive when the finger moves left, which scrolls further right. When the
				// rows are narrower than the view, the upper bound is negative and the outer max
				// pins scrollX at 0.
				scrollX = Math.max(0, Math.min(scrollX + (int) dx, content - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The child index is used as the adapter position, which holds because fill
					// adds exactly one child per position, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
						performItemClick(child, i, adapter.getItemId(i));
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		// newAdapter must not be null, because the observer is registered on it directly.
		adapter.registerDataSetObserver(observer);
		scrollX = 0;
		fill();
	}

	void fill() {
		// Every change drops all the children and calls getView with no convertView, so each row
		// is built anew.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each row gets an unspecified width so it takes its natural width. Its height is
			// forced only when the parent gives this view an exact height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first, and the children still get it through super.
		// Returning true keeps the rest of the gesture coming to this view.
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}
}
