/*
 * A TextView that keeps its constructing Context and carries an Html.ImageGetter for emoji
 * drawables. Every constructor stores that context, and the getter uses it for the package name.
 */
package garnonor.farsikeyboard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class RPS_SOFT_KEYBOARD_EmojiTextView extends TextView {
	private Context rpsCtx;

	public RPS_SOFT_KEYBOARD_EmojiTextView(Context context) {
		super(context);

		this.rpsCtx = context;
	}

	public RPS_SOFT_KEYBOARD_EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.rpsCtx = context;
	}

	public RPS_SOFT_KEYBOARD_EmojiTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.rpsCtx = context;
	}

	

	/**
	 * Resolves source as a drawable name in the app package and sets its bounds to 1.25 times its
	 * intrinsic size, truncated, so 32 by 32 becomes 40 by 40. An unknown name gives id 0, and
	 * getDrawable(0) throws Resources.NotFoundException.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = getResources().getIdentifier(source, "drawable",
					rpsCtx.getPackageName());
			Drawable emoji = getResources().getDrawable(id);
			int w = (int) (emoji.getIntrinsicWidth() * 1.25);
			int h = (int) (emoji.getIntrinsicHeight() * 1.25);
			emoji.setBounds(0, 0, w, h);
			return emoji;
		}
	};
}
