/*
 * Shows a list of ten sample font rows through RPS_SOFT_KEYBOARD_FontStyleAdapter, with a banner
 * ad and an interstitial that is loaded on creation and shown when the user leaves. A settings
 * button opens a dropdown with two actions: sharing the app's store link and opening its store
 * page. The boolean extra fontflg, read at creation, decides whether leaving also starts the home
 * activity.
 */
package garnonor.farsikeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_FontStyleAdapter;

public class RPS_SOFT_KEYBOARD_FontLoadActivity extends Activity {

	ImageButton imgBack, imgSetting;
	ListView lvFont;
	ArrayList<String> items = null;
	boolean flag = false;
	/**
	 * Menu labels; their order fixes the positions in openMoreMenu's switch, 0 for sharing and 1
	 * for rating.
	 */
	String arr[] = { "Tell Your Friend", "Rate Us" };
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rps_soft_keyboard_font);
		// Loaded early so it can finish before onBackPressed checks isLoaded; an ad still loading
		// then is not shown.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd
				.setAdUnitId(getString(R.string.rpsinterstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		// AdView
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		Typeface titlestyle = Typeface.createFromAsset(getAssets(),
				"heavy.otf");
		TextView title1 = (TextView) findViewById(R.id.textHeader);
		TextView title2 = (TextView) findViewById(R.id.textView1);
		title1.setTypeface(titlestyle);
		title2.setTypeface(titlestyle);
		// getExtras() must be non-null, so the launching intent has to carry at least one extra; a
		// missing fontflg reads as false.
		flag = getIntent().getExtras().getBoolean("fontflg");
		lvFont = (ListView) findViewById(R.id.fontlist);
		addFontItems();
		imgBack = (ImageButton) findViewById(R.id.BackButton);
		imgSetting = (ImageButton) findViewById(R.id.btnkeyboardSetting);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		imgSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openMoreMenu(getApplicationContext(), imgSetting);
			}
		});

		RPS_SOFT_KEYBOARD_FontStyleAdapter fontadp = new RPS_SOFT_KEYBOARD_FontStyleAdapter(
				getApplicationContext(), items);
		lvFont.setAdapter(fontadp);
	}

	/**
	 * Builds ten identical entries, one per row handed to the font adapter.
	 */
	private void addFontItems() {
		items = new ArrayList<String>();
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
		items.add("فارسی");
	}

	@SuppressLint("NewApi")
	public void openMoreMenu(final Context context, ImageButton btn) {

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.rps_soft_keyboard_popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.rps_soft_keyboard_menu_list_items, R.id.textdata, arr));
		// The true argument makes the popup focusable, so it receives touches and the back key
		// while shown.
		final PopupWindow mDropdown = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// for dismiss anywhere
		mDropdown.setBackgroundDrawable(new BitmapDrawable());

		// animation
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);

		// First parameter is the anchor, then you have xoff and yoff values
		mDropdown.showAsDropDown(btn,
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		// Each handled position dismisses the popup after acting on it.
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					// Any failure starting the share chooser is ignored, and the popup is still
					// dismissed.
					try {

						Intent i = new Intent(android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								getResources().getString(
										R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {

					}
					mDropdown.dismiss();
					break;
				case 1:
					Uri uri = Uri.parse("market://details?id="
							+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// If no app handles the market scheme, the same page is opened through its web
					// address instead.
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
					mDropdown.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * Order matters: the home activity is started first when fontflg was set, the result is set
	 * before super.onBackPressed finishes this activity, and the interstitial is shown last, only
	 * if it has loaded.
	 */
	@Override
	public void onBackPressed() {

		if (flag) {
			Intent flgIntent = new Intent(getApplicationContext(),
					RPS_SOFT_KEYBOARD_StartHomeActivity.class);
			flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(flgIntent);

		}
		setResult(RESULT_OK);
		super.onBackPressed();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

}
