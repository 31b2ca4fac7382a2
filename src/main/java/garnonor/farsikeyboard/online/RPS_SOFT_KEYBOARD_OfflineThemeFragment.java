/*
 * Shows keyboard themes in a grid: themes bundled in the albums asset folder come first, then one
 * entry for each subfolder of the SD theme path, each pointing at a PNG named after its folder.
 * onStart rereads the saved selection from THEME_PREFS and starts a GetThemes task, whose
 * onPostExecute builds the adapter and registers itself as the grid's click listener. Tapping an
 * asset theme shows a progress dialog, then either opens the single-theme activity or, when a
 * custom photo or background colour is active, asks through photo_popup whether to replace it.
 * Choices go both to the shared prefs and to static fields of the keypad utilities.
 */
package garnonor.farsikeyboard.online;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_ApplySingleThemeActivity;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_KeypadUtils;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_SimpleIMEService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RPS_SOFT_KEYBOARD_OfflineThemeFragment extends Fragment {

	GridView gv;
	int i = 0;
	ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> listData = new ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel>();
	RPS_SOFT_KEYBOARD_LazyThemeAdapter adapter;
	/**
	 * Name of the preference file read in onCreateView and onStart and written by each selection
	 * step.
	 */
	private String THEME_PREFS = "THEME_PREFS";
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Position chosen in photo_popup, kept in a field because the dialog's button listeners run
	 * later and read it then.
	 */
	int tmpPos;
	View v;
	boolean is_photo_set = false;
	ProgressDialog pd;
	/**
	 * Screen size in pixels, taken from the display metrics in onCreateView.
	 */
	int width, height;
	/**
	 * Asset file names from the albums folder, filled by GetThemes; item clicks index it by grid
	 * position, which lines up because asset themes are added to the list first and in the same
	 * order.
	 */
	String[] names;
	/**
	 * Marks the current theme for the adapter: an asset PNG URL for an offline theme, otherwise
	 * the saved package name, or "Static Selected" when the static flag is on.
	 */
	String selectedPackName;
	boolean isOnlineSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rps_soft_keyboard_offlline_freg, container,
				false);

		// prefs and edit are created here, so onStart can only reload the selection once this has
		// run.
		prefs = RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getSharedPreferences(THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		selectedPackName = prefs.getString("selectedTheme", "0diwali");
		isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);

		// When no online theme is chosen, the selection becomes an asset URL built from the saved
		// folder name, which defaults to 0diwali.
		if (!isOnlineSelected)
			selectedPackName = "file:///android_asset/albums"
					+ prefs.getString("folderName", "0diwali") + ".png";
		else
			selectedPackName = prefs.getString("packName",
					RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getPackageName());

		gv = (GridView) v.findViewById(R.id.gridView1);

		// Only screens larger than 1000 by 1900 pixels, for example 1080 by 1920, get -8 dp
		// between columns and 18 dp between rows; smaller screens keep the layout's spacing.
		if (width > 1000 && height > 1900) {
			gv.setHorizontalSpacing(RPS_SOFT_KEYBOARD_KeypadUtils.DpToPx(
					getActivity().getApplicationContext(), -8));
			gv.setVerticalSpacing(RPS_SOFT_KEYBOARD_KeypadUtils.DpToPx(
					getActivity().getApplicationContext(), 18));
		}

		return v;
	}

	private void showProgress() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Applying theme...");
		// Not cancelable, so the user cannot dismiss it during the delay before the theme is
		// applied.
		pd.setCancelable(false);
		pd.show();
	}

	private void hideProgress() {
		// Any exception from dismiss is ignored, so a failed dismiss does not stop the caller.
		try {
			if (pd != null && pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {
		}
	}

	public void showToast(String msg) {
		Toast.makeText(RPS_SOFT_KEYBOARD_ListThemeActivity.activity, "" + msg, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * The shown list is cleared first; each GetThemes fills a list of its own, which becomes
	 * listData when it is done, so a task still running from an earlier start adds nothing to it.
	 */
	@Override
	public void onStart() {

		if (listData != null)
			listData.clear();

		// prefs is null until onCreateView has run; after that the selection and the static flag
		// are reread on every start.
		if (prefs != null) {

			selectedPackName = prefs.getString("selectedTheme", "0diwali");
			isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
			if (!isOnlineSelected)
				selectedPackName = "file:///android_asset/albums/"
						+ prefs.getString("folderName", "0diwali") + ".png";
			else
				selectedPackName = prefs.getString("packName",
						RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getPackageName());

			RPS_SOFT_KEYBOARD_KeypadUtils.isStatic = prefs.getBoolean("staticTheme", false);

		}

		// On newer platforms the task goes to the thread pool instead of the serial executor, so
		// it does not wait behind other AsyncTasks.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
			new GetThemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new GetThemes().execute();
		super.onStart();
	}

	/**
	 * Resets the text colour, transparency and online-selection settings for asset theme pos, then
	 * asks whether to drop the custom photo. Prefs are saved again inside each button handler
	 * because those run after this method's own save.
	 */
	public void photo_popup(int pos) {

		RPS_SOFT_KEYBOARD_KeypadUtils.isColorCodeChange = false;
		edit.putBoolean("isColorCodeChange", false);

		edit.putBoolean("isSelectedAll", false);

		edit.putBoolean("onlineThemeSelected", false);

		// Key and top-bar transparency go back to 255, both in prefs and in the static fields.
		edit.putInt("KeyTrans", 255);
		RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey = 255;
		edit.putInt("transparentTopbg", 255);
		RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg = 255;

		RPS_SOFT_KEYBOARD_KeypadUtils.onlineThemeSelected = false;

		tmpPos = pos;

		switch (pos) {
		case 0:
			tmpPos = 0;
			break;
		case 1:
			tmpPos = 1;
			break;
		case 2:
			tmpPos = 2;
			break;
		case 3:
			tmpPos = 3;
			break;

		default:
			break;
		}

		// Text and hint colours take the entry at tmpPos only if the service's colour table has
		// one; otherwise the earlier colours stay.
		if (RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes != null
				&& RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes.length > tmpPos) {
			RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode = RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode = RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[tmpPos];
			edit.putInt("textColorCode",
					RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[tmpPos]);
			edit.putInt("hintColorCode",
					RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[tmpPos]);

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);

		builder.setMessage(R.string.Alert_string)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes applies the full theme image and clears both photo flags and both
						// background-colour flags.
						RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(getActivity(), tmpPos);
						RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = false;
						RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = false;
						edit.putBoolean("isPhotoSet", false);
						edit.putBoolean("isLandScapePhotoSet", false);

						RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange = false;
						edit.putBoolean("ispotraitbgcolorchange", false);

						RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange = false;

						edit.putBoolean("islandscapebgcolorchange", false);

						if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
							edit.apply();
						else
							edit.commit();
						adapter.notifyDataSetChanged();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Neither orientation has a custom photo: apply the full image. If only
						// portrait has one, only the landscape image is replaced; if only
						// landscape has one, only portrait. When both have one, no image changes.
						if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet
								&& !RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
							RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(getActivity(), tmpPos);
							RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = false;
							RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = false;
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);

						} else if (!RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
							RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = false;
							edit.putBoolean("isLandScapePhotoSet", false);
							RPS_SOFT_KEYBOARD_KeypadUtils.setLandPhoto(getActivity(), tmpPos);

						} else if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
							RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = false;
							edit.putBoolean("isPhotoSet", false);
							RPS_SOFT_KEYBOARD_KeypadUtils.setPortPhoto(getActivity(), tmpPos);

						}

						if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
							edit.apply();
						else
							edit.commit();
						adapter.notifyDataSetChanged();

					}
				}).show();

		// Saved as soon as the dialog is shown, before the user answers.
		edit.putInt("tmpPos", tmpPos);
		RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo = tmpPos;
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
			edit.apply();
		else
			edit.commit();

	}

	/**
	 * Returns the entry names of an asset folder; throws IOException if the asset manager cannot
	 * list it.
	 */
	private String[] getImage(String folderName) throws IOException {

		AssetManager assetManager = RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getAssets();
		return assetManager.list(folderName);

	}

	private class GetThemes extends
			AsyncTask<String, Void, ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel>>
			implements AdapterView.OnItemClickListener {

		@Override
		protected void onPreExecute() {
			RPS_SOFT_KEYBOARD_ListThemeActivity.activity.showProgressBar();
			// The grid stays disabled until onPostExecute installs the new adapter, so no tap
			// reaches the old list.
			gv.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> doInBackground(
				String... params) {
			ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> themes = new ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel>();

			RPS_SOFT_KEYBOARD_ListThemeActivity.activity
					.getPackageManager().getInstalledApplications(
							PackageManager.GET_META_DATA);

			RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getPackageName();

			try {
				names = getImage("albums");

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Asset entries come first, so grid positions 0 to names.length - 1 match indexes into
			// names.
			for (int i = 0; i < names.length; i++) {

				themes.add(new RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel(
						"file:///android_asset/albums/" + names[i], true));

			}

			int totalTheme = countFolder();

			if (totalTheme > 0) {
				ArrayList<String> ThemeData = getThemePath();

				for (int i = 0; i < ThemeData.size(); i++)
					themes.add(new RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel(ThemeData.get(i),
							false));
			}

			return themes;
		}

		/**
		 * Counts only the subdirectories of SDPATH; returns 0 when the folder is missing or cannot
		 * be read.
		 */
		public int countFolder() {
			int count = 0;
			File Folder = new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH);

			if (Folder.exists() && Folder.isDirectory()) {
				File[] listOfFiles = Folder.listFiles();

				// listFiles gives null when the folder cannot be read.
				for (File dir : listOfFiles == null ? new File[0] : listOfFiles) {
					if (dir.isDirectory()) {
						count++;
					}
				}

			}
			return count;
		}

		/**
		 * Each subfolder X of SDPATH gives the path SDPATH/X/X.png; whether that file exists is
		 * not checked.
		 */
		private ArrayList<String> getThemePath() {
			ArrayList<String> paths = new ArrayList<>();
			File Folder = new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH);

			if (Folder.exists() && Folder.isDirectory()) {
				File[] listOfFiles = Folder.listFiles();

				for (File dir : listOfFiles) {
					if (dir.isDirectory()) {
						paths.add(Folder.getAbsolutePath() + "/" + dir.getName() + "/" + dir.getName()
								+ ".png");
					}
				}

			}
			return paths;
		}

		@Override
		protected void onPostExecute(ArrayList<RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel> result) {
			// With the static flag set, the adapter receives the marker string instead of a theme
			// path.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.isStatic)
				selectedPackName = "Static Selected";
			listData = result;
			adapter = new RPS_SOFT_KEYBOARD_LazyThemeAdapter(RPS_SOFT_KEYBOARD_ListThemeActivity.activity,
					listData, selectedPackName);
			gv.setAdapter(adapter);
			gv.setEnabled(true);
			// The task itself handles clicks and reads the listData assigned just above.
			gv.setOnItemClickListener(this);
			RPS_SOFT_KEYBOARD_ListThemeActivity.activity.hideProgressBar();
			super.onPostExecute(result);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// Any exception in the click handler is swallowed, so a bad position only leaves the
			// tap without effect.
			try {
				final RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel theme = listData.get(position);

				// Only asset themes react to a tap; SD-card entries do nothing.
				if (theme.isFromAsset) {

					showProgress();

					// apply the theme after a short delay while the progress dialog shows
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// The user may have left the screen during the delay.
							if (getActivity() == null)
								return;

							// With no custom photo or background colour active, the apply activity
							// opens with the folder name, the position and ByPass set; otherwise
							// photo_popup asks first.
							if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet
									&& !RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet
									&& !RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange
									&& !RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange) {
								Intent it = new Intent(getActivity(),
										RPS_SOFT_KEYBOARD_ApplySingleThemeActivity.class);
								it.putExtra("packName", theme.packName);
								it.putExtra("folderName", names[position]);
								it.putExtra("folderPosition", position);
								it.putExtra("ByPass", true);
								startActivity(it);
							} else
								photo_popup(position);

							// The position is stored whichever path was taken.
							edit.putInt("selectedThemeNo", position);
							if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
								edit.apply();
							else
								edit.commit();
							RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo = position;

							adapter.notifyDataSetChanged();

						}
					}, 2000);

					// Hides the dialog one second after the apply step runs.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							hideProgress();

						}
					}, 3000);

				}

			} catch (Exception e) {
			}
		}
	}
}
