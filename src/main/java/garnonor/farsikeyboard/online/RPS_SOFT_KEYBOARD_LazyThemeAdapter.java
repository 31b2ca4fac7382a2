/*
 * Fills the theme picker grid with one rounded-corner preview per theme model. Previews load
 * through Picasso, either from a file path or from an asset URI. A check mark shows on the cell
 * whose position equals the static selectedThemeNo. Every cell is sized from the screen width
 * captured in the constructor.
 */
package garnonor.farsikeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;

public class RPS_SOFT_KEYBOARD_LazyThemeAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> data;
	private static LayoutInflater layInflate = null;

	public RPS_SOFT_KEYBOARD_ImageLoader imgLoader;
	String choosedTheme="";

	public RPS_SOFT_KEYBOARD_LazyThemeAdapter(Activity act,
			ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> items,String avatarUrl) {
		// choosedTheme may lose its asset prefix each time a non-asset row binds.
		this.choosedTheme=avatarUrl;
		activity = act;
		data = items;
		layInflate = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imgLoader = new RPS_SOFT_KEYBOARD_ImageLoader(activity.getApplicationContext());
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Each cell is half the screen width minus 40 px, and 130 dp tall. A 1080 px wide screen
		// gives 500 px cells.
		layParam = new LinearLayout.LayoutParams((width / 2) - 40,
				RPS_SOFT_KEYBOARD_KeypadUtils.DpToPx(activity.getApplicationContext(), 130));

	}

	int width, height;
	LinearLayout.LayoutParams layParam;

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the model, so callers must index data themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel theme = data.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = layInflate.inflate(
					R.layout.rps_soft_keyboard_raw_item_themes, null);

			holder = new ViewHolder();
			holder.layMain = (LinearLayout) convertView
					.findViewById(R.id.themeIts);
			// The shared layParam is applied only when the cell is inflated. Recycled cells
			// already carry it.
			holder.layMain.setLayoutParams(layParam);

			holder.imgImage = (ImageView) convertView
					.findViewById(R.id.btnAlbum);
			holder.imgCheckbox = (ImageView) convertView
					.findViewById(R.id.checkbox);
			holder.fram = (FrameLayout) convertView.findViewById(R.id.frame);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		String name;
		// The full path is kept here because packName is trimmed below and restored afterwards.
		String tmpPkgName = theme.packName;

		
		// For paths outside the bundled asset albums, packName is cut back to its parent directory
		// for the rest of this bind. "/sdcard/themes/blue.png" becomes "/sdcard/themes".
		if(!theme.packName.contains("file:///android_asset/albums"))
		{
		    theme.packName = theme.packName.substring(0, theme.packName.lastIndexOf("/"));
		    choosedTheme = choosedTheme.replace("file:///android_asset/albums", "");
		}
		
		if(RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo==position)
			holder.imgCheckbox.setVisibility(View.VISIBLE);
		else
			holder.imgCheckbox.setVisibility(View.GONE);
		
		
		if (!theme.isFromAsset) {
			// The name lies between the last "/" and the last ".", so "/sdcard/themes/blue.png"
			// gives "blue". If there is no "." after the last "/", substring throws.
			name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/") + 1,
					tmpPkgName.lastIndexOf("."));

			File f = new File(tmpPkgName);
			Picasso.with(activity)
					.load(f)
					.transform(
							new RPS_SOFT_KEYBOARD_RoundedCornersTransform(45, 0))
					.into(holder.imgImage);

		} else {
			// For asset paths, one extra character after the last "/" is skipped, so
			// ".../albums/xRed.png" gives "Red".
			name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/") + 2,
					tmpPkgName.lastIndexOf("."));

			Picasso.with(activity)
					.load(tmpPkgName)
					.transform(
							new RPS_SOFT_KEYBOARD_RoundedCornersTransform(45, 0))
					.into(holder.imgImage);
		}
		
		 // This restores the untrimmed path, so packName is unchanged after getView returns.
		 theme.packName = tmpPkgName;

		if (name.contains(" ")) {
			String[] arr = name.split(" ");
			String title = "";
			for (String n : arr) {
				title += n.substring(0, 1).toUpperCase()
						+ n.substring(1, n.length());
				title += " ";
			}
		} else {
			String s = name.substring(0, 1).toUpperCase()
					+ name.substring(1, name.length());
		}

		return convertView;
	}

	public static class ViewHolder {

		LinearLayout layMain;
		ImageView imgImage, imgCheckbox;
		FrameLayout fram;

	}

}
