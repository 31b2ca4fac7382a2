package garnonor.farsikeyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a NinePatchDrawable from a raw ".9.png" read from a file: the black markers of its
 * one-pixel border become the chunk, and the border is cut off.
 */
public class RPS_SOFT_KEYBOARD_NinePatchDrawableFactory {

	public static NinePatchDrawable convertBitmap(Resources res, Bitmap bitmap, String srcName) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] xDivs = markers(bitmap, w, true);
		int[] yDivs = markers(bitmap, h, false);
		// A 32-byte header (four count bytes, two offsets, four paddings, a colours offset), then
		// one int per div and one int for the single colour.
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length) + 4)
				.order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) 1);
		chunk.putInt(0).putInt(0);
		chunk.putInt(0).putInt(0).putInt(0).putInt(0);
		chunk.putInt(0);
		for (int x : xDivs)
			chunk.putInt(x);
		for (int y : yDivs)
			chunk.putInt(y);
		chunk.putInt(1); // NO_COLOR
		// The one-pixel border is cut off, so a 50×40 file gives 48×38, the coordinates the divs
		// already use.
		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
		return new NinePatchDrawable(res, content, chunk.array(), new Rect(), srcName);
	}

	/**
	 * Start and end of each black run along the top row or left column, counted inside the border.
	 */
	static int[] markers(Bitmap bitmap, int length, boolean top) {
		int[] divs = new int[length];
		int n = 0;
		boolean inside = false;
		for (int i = 1; i < length - 1; i++) {
			// Only opaque pure black marks a run.
			boolean black = (top ? bitmap.getPixel(i, 0) : bitmap.getPixel(0, i)) == 0xFF000000;
			if (black != inside) {
				// Each change of colour opens or closes a run, and i - 1 drops the border. Black
				// at 3..5 on a 10-wide row gives 2, 5.
				divs[n++] = i - 1;
				inside = black;
			}
		}
		// A run reaching the far border ends at the content edge.
		if (inside)
			divs[n++] = length - 2;
		int[] result = new int[n];
		System.arraycopy(divs, 0, result, 0, n);
		return result;
	}
}
