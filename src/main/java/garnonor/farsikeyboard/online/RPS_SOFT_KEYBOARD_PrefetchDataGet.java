/*
 * Background task that, when a network connection existed at construction, asks the URL finder for
 * the image URLs of a folder and subfolder and hands them to the activity's list-load callback.
 * Without a connection it reports the missing network instead.
 */
package garnonor.farsikeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class RPS_SOFT_KEYBOARD_PrefetchDataGet extends AsyncTask<Void, Void, Boolean> {

	Activity activity;
	boolean isavailable;
	String[] imageUrls;
	RPS_SOFT_KEYBOARD_OnListDataLoad loadInterface;
	String folderName;
	String subFolderName;

	/**
	 * This constructor sets no callback, so onPostExecute reports nothing.
	 */
	public RPS_SOFT_KEYBOARD_PrefetchDataGet(Activity activity) {
		this.activity = activity;
		// Connectivity is checked once here, on the thread that builds the task, not when the task
		// runs.
		this.isavailable = isNetworkAvailable();
	}

	public RPS_SOFT_KEYBOARD_PrefetchDataGet(Activity activity, String folderName,
			String subFolderName) {
		this.activity = activity;
		this.isavailable = isNetworkAvailable();
		// The cast throws ClassCastException if the activity does not implement the callback.
		loadInterface = (RPS_SOFT_KEYBOARD_OnListDataLoad) activity;
		this.folderName = folderName;
		this.subFolderName = subFolderName;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {

		boolean result;
		// Looper.prepare throws if it is called twice on one thread, hence the check.
		if (Looper.myLooper() == null)
			Looper.prepare();

		// false means URLs are to be delivered; result is true only when folderName is null, which
		// suppresses the callback.
		if (isavailable) {
			result = false;
			if (folderName != null && subFolderName != null) {
				RPS_SOFT_KEYBOARD_URLFind urlFind = new RPS_SOFT_KEYBOARD_URLFind();
				imageUrls = urlFind.get_url_as_asked(folderName, subFolderName);
			} else if (folderName != null) {
				new RPS_SOFT_KEYBOARD_URLFind();
			} else {
				new RPS_SOFT_KEYBOARD_URLFind();
				result = true;
			}
		} else
			result = false;
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// With a connection the list goes out unless result is true; without one, the missing
		// network is reported only if a callback was set.
		if (isavailable) {
			if (!result)
				loadInterface.onlistLoaded(imageUrls);
		} else if (loadInterface != null)
			loadInterface.isInternetAvailable(isavailable);
	}

	/**
	 * True only for an active network that reports itself connected; no active network gives null
	 * and so false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
			return true;

		return false;
	}
}
