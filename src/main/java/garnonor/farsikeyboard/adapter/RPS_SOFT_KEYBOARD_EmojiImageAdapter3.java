/*
 * Fills an emoji grid from two parallel sources: the icons list gives drawable resource names, and
 * arr gives the text for the same positions. When the shared emojisupport flag is set, each cell
 * shows the text in the custom text view; otherwise it shows the drawable found by name. A release
 * on a cell sends that cell's position to one of five click handlers on the running service held
 * in ims, chosen by page. The item count follows the icons list, so arr must be at least as long
 * whenever text is shown.
 */
package garnonor.farsikeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_SimpleIMEService;

/**
 * Emoji grid; page picks which service click handler gets the tapped position (0 to 4). Any other
 * value makes taps do nothing.
 */
public class RPS_SOFT_KEYBOARD_EmojiImageAdapter3 extends BaseAdapter {

	/**
	 * icEmo and icon1 hold the views of whichever cell was bound last. getView reassigns both on
	 * each call before using them.
	 */
	RPS_SOFT_KEYBOARD_EmojiTextView icEmo;
	ImageView icon1;
	RelativeLayout rlbg;
	ArrayList<String> icArray = null;
	Context rpsCtx = null;
	int page = 0;
	String[] emocodeArray;
	private LayoutInflater layInflate;

	public RPS_SOFT_KEYBOARD_EmojiImageAdapter3(Context ctx,
			ArrayList<String> icons, String[] arr, int page) {
		rpsCtx = ctx;
		icArray = icons;
		this.page = page;
		emocodeArray = arr;
		layInflate = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return icArray.size();
	}

	@Override
	public String getItem(int position) {
		return icArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A recycled view already keeps its holder in the tag. Only the holder's rlbg is filled,
		// and it is looked up again on every bind.
		if (v == null) {
			holder = new ViewHolder();

			v = layInflate.inflate(R.layout.rps_soft_keyboard_emoji_item, null);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		icEmo = (RPS_SOFT_KEYBOARD_EmojiTextView) v
				.findViewById(R.id.imageView1);
		icon1 = (ImageView) v.findViewById(R.id.imageView2);
		holder.rlbg = (RelativeLayout) v.findViewById(R.id.lybg);
		// The background is reset on each bind because the view may come recycled from another
		// position.
		holder.rlbg.setBackgroundColor(Color.TRANSPARENT);

		if (RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport) {
			icEmo.setVisibility(View.VISIBLE);
			icon1.setVisibility(View.GONE);
		} else {
			icEmo.setVisibility(View.GONE);
			icon1.setVisibility(View.VISIBLE);
		}

		Log.d("position", position + "");

		if (RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport) {
			icEmo.setText(emocodeArray[position]);
		} else {
			icon1.setBackgroundResource(getResId(icArray.get(position),
					Drawable.class));
		}

		// The listener is replaced on each bind so it captures the current position. It returns
		// true for every event, which consumes the whole gesture, and it acts only on ACTION_UP.
		// If ims is not a RPS_SOFT_KEYBOARD_SimpleIMEService, the cast throws ClassCastException.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (page == 0) {
						((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
								.clickevent(position);
					} else if (page == 1) {
						((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
								.clickeventfl(position);
					} else if (page == 2) {
						((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
								.clickeventfg(position);

					} else if (page == 3) {
						((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
								.clickeventcar(position);
					} else if (page == 4) {
						((RPS_SOFT_KEYBOARD_SimpleIMEService) RPS_SOFT_KEYBOARD_SimpleIMEService.ims)
								.clickeventsymbol(position);
					}
				}
				return true;
			}
		});

		return v;
	}

	/**
	 * Looks resName up as a drawable in this app's package. getIdentifier returns 0 when nothing
	 * matches, and setBackgroundResource(0) then clears the background.
	 */
	public int getResId(String resName, Class<?> c) {
		return rpsCtx.getResources().getIdentifier(resName, "drawable",
				rpsCtx.getPackageName());
	}

	class ViewHolder {
		ImageView icEmo;
		RelativeLayout rlbg;

	}
}
