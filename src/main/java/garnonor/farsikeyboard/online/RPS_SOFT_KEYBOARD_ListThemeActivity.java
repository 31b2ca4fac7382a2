/*
 * Shows the theme list as a pager with a single page and swiping turned off, and starts a fetch of
 * the server's "themes"/"keyboard" list as soon as that pager is ready. The running screen is kept
 * in a static field so that other classes can reach its resources, and it receives the fetch's
 * callbacks through the list-load interface. Its two public methods show and hide the progress
 * bar.
 */
package garnonor.farsikeyboard.online;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Toast;

import garnonor.farsikeyboard.R;
import garnonor.farsikeyboard.RPS_SOFT_KEYBOARD_CustomViewPager;

/**
 * The theme list: a pager, paging off, showing RPS_SOFT_KEYBOARD_OfflineThemeFragment; it checks
 * the theme server as the list opens.
 */
public class RPS_SOFT_KEYBOARD_ListThemeActivity extends FragmentActivity implements
		RPS_SOFT_KEYBOARD_OnListDataLoad {

	public static RPS_SOFT_KEYBOARD_ListThemeActivity activity;
	View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else in onCreate, because RPS_SOFT_KEYBOARD_URLFind reads the
		// theme_server string through this field when an instance is created.
		activity = this;
		setContentView(R.layout.rps_soft_keyboard_list_theme);
		progressBar = findViewById(R.id.progressBar);
		RPS_SOFT_KEYBOARD_CustomViewPager pager = (RPS_SOFT_KEYBOARD_CustomViewPager) findViewById(R.id.pager);
		pager.setPagingEnabled(false);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new RPS_SOFT_KEYBOARD_OfflineThemeFragment();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		new RPS_SOFT_KEYBOARD_PrefetchDataGet(this, "themes", "keyboard").execute();
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	// the theme server's list has no screen of its own here
	@Override
	public void onlistLoaded(String[] imageUrlList) {
	}

	@Override
	public void isInternetAvailable(boolean availability) {
		Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
	}
}
