package garnonor.farsikeyboard.online;

import android.content.Context;

/**
 * The theme list's image loader; the rows load their pictures through Picasso.
 */
public class RPS_SOFT_KEYBOARD_ImageLoader {

	/**
	 * Only keeps the context it was given; it loads nothing itself.
	 */
	Context context;

	public RPS_SOFT_KEYBOARD_ImageLoader(Context context) {
		this.context = context;
	}
}
