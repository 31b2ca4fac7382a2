/*
 * Lets the user customise a keyboard theme preview: key and header images from a built-in or
 * downloaded theme, a background photo or colour for each orientation, key text font and colour,
 * and key transparency. onCreate wires the views and listeners, picks the key and header
 * drawables, then calls refreshPreview. Most changes write the new value into
 * RPS_SOFT_KEYBOARD_KeypadUtils static fields and the THEME_PREFS SharedPreferences, then redraw
 * the preview through ApplyFontChanges, setKeyBgEmpty and setKeyBg after a two-second delay while
 * a loading dialog shows. Photos from the camera or gallery are downsampled, rotated by EXIF and
 * written as JPEG to tmpFile before the crop screen opens, and its result reloads the stored
 * background image. The isLandscape field decides which orientation's photo, colour flag and
 * preference keys the steps read and write.
 */
package garnonor.farsikeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.utils.OnOperItemClickL;
import com.gc.materialdesign.views.NormalListDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_ColorListAdapter;
import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_FontListAdapter;
import garnonor.farsikeyboard.color.RPS_SOFT_KEYBOARD_ColorPickerDialog;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity extends Activity {

	/**
	 * Horizontal lists for picking the key text colour and the font. ButtonsClick binds them and
	 * their click handlers.
	 */
	RPS_SOFT_KEYBOARD_HorizontalListView FontColorList, FontList;
	LinearLayout tmpLay;
	/**
	 * Preview keys. FindIDs binds them. setKeyBg and setKeyBgEmpty give the same key set one
	 * shared drawable or clear it.
	 */
	ImageButton keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP,
			keyP1, keyP2, keyA, keyS, keyD, keyF, keyG, keyH, keyJ, keyK, keyL, keyL1,
			keyL2, keyZ, keyX, keyC, keyV, keyB, keyN, keyM, keyM1, dot, comma, shift,
			del, num, lng, menu, close, emoji, search, space, enter, btnBgColor;
	/**
	 * Preset colours indexed by list position, shared by the text colour list and the background
	 * colour list. Entry 0 is never applied as a preset, because position 0 in both lists opens
	 * the colour picker instead.
	 */
	final int[] dialogColors = { 0, -14521120, -1092784, -1294214,
			-5552196, -12627531, -14575885, -10011977, -14273992, -8825528,
			-16611119, -16742021, -16757440, -13154481, -10453621, -16728876,
			-12434878, -10354454, -11922292, -6381922, -8825528, -2937041,
			-12756226, -12232092, -14983648, -37120, -10011977, -8708190,
			-16725933, -16540699, -720809, -769226, -16742021, -2818048,
			-16752540, -14606047, -16728155 };
	/**
	 * Starting colour for the background colour picker. A preset or picked background colour
	 * replaces it, so the picker then opens on the last choice.
	 */
	int bgcolor = Color.BLACK;
	// text color
	int color = Color.YELLOW;
	/**
	 * Request codes for startActivityForResult. They differ from each other and from the crop
	 * request code 0x007, so onActivityResult can tell the results apart.
	 */
	public static final int RESULT_GALLERY = 98;
	public static final int RESULT_CAMERA = 99;
	public static final int FONT_CODE = 100;

	/**
	 * The editor is created once in onCreate and reused. Each group of puts ends with apply on
	 * newer devices (isUpHoneycomb) or commit otherwise.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edtr;
	Typeface tfStyle;

	Drawable ShiftDrawable, DeleteDrawable, SpaceDrawable, EnterDrawable,
			closeDrawable, MenuDrawable, emojiDrawable, SearchDrawable;

	ImageButton btnChoosebg, btnPotrait, btnLandscape, btnSetting, btn_gallery,
			btn_camera, btn_change, btn_clear, btnBg, btnColor,btnFont;
	RelativeLayout ImageLayout,bgLayout,FontColorLayout,FontSelectLayout,bg_color_lay;
	RelativeLayout kbdPreview, btnLayout,opacityLayout;
	
	LinearLayout photo_select_lay, change_photo_lay, chnageLayoutWeight,changeWight;

	TextView txta, txtb, txtc, txtd, txte, txtf, txtg, txth, txti, txtj,
			txtk, txtl, txtl1, txtl2, txtm, txtm1, txtn, txto, txtp, txtp1,
			txtp2, txtq, txtr, txts, txtt, txtu, txtv, txtw, txtx, txty, txtz;

	TextView txtdot, txtcomma, txtnum, txtlng;

	ImageView ivShift, ivDel, ivEnter, ivSpace;

	String[] names;
	ArrayList<String> fontitems;
	/**
	 * Static, so it is shared by every instance. It is the camera's output target and also
	 * receives the downsampled, rotated JPEG written before the crop screen starts.
	 */
	public static File tmpFile;

	SeekBar transSeekBar;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	Drawable topBg;
	/**
	 * Loaded in onCreate so it has time to be ready. onBackPressed shows it only if isLoaded
	 * reports true.
	 */
	InterstitialAd entryInterstitialAd;
	/**
	 * Read from the launching intent. When true, leaving the screen reschedules the daily photo
	 * reminder alarm and onBackPressed also opens the home activity.
	 */
	boolean NotificationFlg;

	boolean isOnlineThemeSelected;

	ImageView imgImage, ivTheme;

	/**
	 * Built-in key images, indexed by the stored "tmpPos" theme number, so that value must be 0–7.
	 * The cast in onCreate requires each to be a nine-patch drawable.
	 */
	int[] res = { R.drawable.rps_key_unpresed10, R.drawable.rps_key_unpresed20,
			R.drawable.rps_key_unpresed30, R.drawable.rps_key_unpresed40,
			R.drawable.rps_key_unpresed50, R.drawable.rps_key_unpresed60,
			R.drawable.rps_key_unpresed70, R.drawable.rps_key_unpresed80 };
	/**
	 * Header images paired by index with res, so one theme number selects matching key and header
	 * images.
	 */
	int[] top_bg = { R.drawable.rps_hdr_bg10, R.drawable.rps_hdr_bg20,
			R.drawable.rps_hdr_bg30, R.drawable.rps_hdr_bg40,
			R.drawable.rps_hdr_bg50, R.drawable.rps_hdr_bg60,
			R.drawable.rps_hdr_bg70, R.drawable.rps_hdr_bg80 };
	/**
	 * One drawable instance set as background on all preview keys, so the single setAlpha call in
	 * ApplyFontChanges changes the transparency of every key at once.
	 */
	NinePatchDrawable selectedKeyboard_trans;
	/**
	 * Popup menu labels. Their order must match the case numbers in openMoreMenu's click handler:
	 * 0 shares the app, 1 opens the store page.
	 */
	String[] arr = new String[] { "Tell Your Friend", "Rate Us" };
	ProgressDialog pd;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	/**
	 * Theme number used to restore the built-in photo in clearTask and as the fallback index when
	 * online theme images fail to load.
	 */
	int tmpThemeNo = 0;
	NinePatchDrawable npdunpress;
	RPS_SOFT_KEYBOARD_HorizontalListView BgColorList;
	/**
	 * Orientation currently being edited. It selects the photo file, colour flag and preference
	 * keys, and it is the "flg" extra passed to the crop screen.
	 */
	boolean isLandscape = false;
	/**
	 * Reused scratch layout params. setOrientationPreview creates a fresh instance for each view,
	 * so no two views share one.
	 */
	LinearLayout.LayoutParams param;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the user edits the theme.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rps_soft_keyboard_image_choose_keypad);

		// One builder shared by every displayProgress call. Each call replaces its view and builds
		// a new dialog from it.
		builder = new AlertDialog.Builder(this);

		entryInterstitialAd = new InterstitialAd(
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this);

		// Ad unit id from the string resources
		entryInterstitialAd.setAdUnitId(getString(R.string.rpsinterstitial));
		// Request for New Ad
		AdRequest adRequest5 = new AdRequest.Builder().build();

		entryInterstitialAd.loadAd(adRequest5);

		// getExtras() must not be null here, so the launching intent has to carry extras. A
		// missing "NotificationFlg" key reads as false.
		NotificationFlg = getIntent().getExtras().getBoolean("NotificationFlg");

		String state = Environment.getExternalStorageState();

		// All theme choices on this screen are persisted to this private preferences file,
		// mirroring the static fields in RPS_SOFT_KEYBOARD_KeypadUtils.
		prefs = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, MODE_PRIVATE);
		edtr = prefs.edit();

		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "heavy.otf");
		TextView txt_header = (TextView) findViewById(R.id.textHeader);
		txt_header.setTypeface(titlestyle);
		// The temporary photo goes to external storage when it is mounted, so the camera app can
		// write to it, and otherwise to the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tmpFile = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			tmpFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		btnChoosebg = (ImageButton) findViewById(R.id.btnChooseBg);
		kbdPreview = (RelativeLayout) findViewById(R.id.keyboardPreview);
		btnLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
		chnageLayoutWeight = (LinearLayout) findViewById(R.id.relativeChangeWight);

		btn_gallery = (ImageButton) findViewById(R.id.btngallery);
		btn_camera = (ImageButton) findViewById(R.id.btncamera);
		btn_change = (ImageButton) findViewById(R.id.btnchange);
		btn_clear = (ImageButton) findViewById(R.id.btnclear);
		photo_select_lay = (LinearLayout) findViewById(R.id.selectphoto_lay);
		change_photo_lay = (LinearLayout) findViewById(R.id.changephoto_lay);
		btnColor = (ImageButton) findViewById(R.id.buttonColor);
		// Switches the lower panel to the text colour list. FontColorLayout, bg_color_lay and
		// btnBg are assigned later by ButtonsClick and imageFunctionality, which run before any
		// click can arrive.
		btnColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FontColorLayout.setVisibility(View.VISIBLE);
				bg_color_lay.setVisibility(View.GONE);
				btnColor.setBackgroundResource(R.drawable.rps_preview_color_presed);
				btnBg.setBackgroundResource(R.drawable.rps_backgroundchage_unpresed);
				
			}
		});

		// Opens an image picker for gallery photos. Any failure to start it, such as no matching
		// app, is silently ignored.
		btn_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					Intent photoPickerIntent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, RESULT_GALLERY);
				} catch (Exception e) {

				}
			}
		});
		// EXTRA_OUTPUT makes the camera write the full image into tmpFile. The RESULT_CAMERA
		// branch of onActivityResult reads it back from there instead of from the returned intent.
		btn_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tmpFile));
					startActivityForResult(intent, RESULT_CAMERA);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Not Supported Device", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		btn_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SelectPhoto();
			}
		});
		btn_clear.setOnClickListener(onclickbtnClear);
		btnSetting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		// Shows the share / rate popup anchored below the settings button.
		btnSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openMoreMenu(getApplicationContext(), btnSetting);
			}
		});

		// Must run before anything that touches the preview keys, text views or seek bar, because
		// it assigns those fields.
		FindIDs();

		btnChoosebg.setOnClickListener(onclickbtnChooseBg);

		// Shows the "change/clear photo" controls if a portrait photo is set, otherwise the
		// "select photo" controls. setPotraitButtonClear may then switch to the change controls
		// when a background colour is in use.
		if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
			change_photo_lay.setVisibility(View.GONE);
			photo_select_lay.setVisibility(View.VISIBLE);
		} else {
			change_photo_lay.setVisibility(View.VISIBLE);
			photo_select_lay.setVisibility(View.GONE);
		}
		setPotraitButtonClear();
		// imgImage must be assigned before setKeyboardBackgrounds, which draws the stored photo or
		// colour into it.
		imgImage = (ImageView) findViewById(R.id.iv_image);

		setKeyboardBackgrounds();

		// theme index from folder and theme position; replaced by the stored "tmpPos" below
		try {
			int backPos = prefs.getInt("theme_no", 0);
			
			int pos = prefs.getInt("folderPosition", 0);

			// The folder number plus one is joined in front of the theme number as text, then
			// shifted by range. For example folder 0, theme 3 gives "13", so 13 - 10 = 3; folder
			// 1, theme 2 gives "22", so 22 - 13 = 9; folder 2, theme 5 gives "35", so 35 - 16 =
			// 19.
			String selPos = "" + (pos + 1) + backPos;
			int finalPos = Integer.parseInt(selPos);

			if (finalPos < 17) {

				finalPos = finalPos - 10;
				tmpThemeNo = finalPos;

			} else if (finalPos < 30) {

				finalPos = finalPos - 13;
				tmpThemeNo = finalPos;

			} else if (finalPos < 40) {

				finalPos = finalPos - 16;
				tmpThemeNo = finalPos;

			}

		} catch (Exception e) {
			tmpThemeNo = 0;

		}
		// This stored index drives the built-in image lookup below and is the fallback for the
		// online theme path, so it must stay within the eight entries of res and top_bg.
		tmpThemeNo=prefs.getInt("tmpPos", 0);
		// Built-in themes take both images from the res and top_bg arrays. A downloaded theme is
		// loaded from files under its package path, chosen by screen density.
		if (!RPS_SOFT_KEYBOARD_KeypadUtils.onlineThemeSelected) {

			selectedKeyboard_trans = (NinePatchDrawable) getResources()
					.getDrawable(res[prefs.getInt("tmpPos", 0)]);
			topBg = getResources().getDrawable(
					top_bg[prefs.getInt("tmpPos", 0)]);

		} else {

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// The folder layout is "<package>/theme<number>/" with density subfolders for the
				// key image and top_bg.png directly inside it.
				String ThemePath = RPS_SOFT_KEYBOARD_KeypadUtils.onlineSelectedThemePackageName
						+ "/theme"
						+ RPS_SOFT_KEYBOARD_KeypadUtils.selectedOnlineThemeNo + "/";
				String fKeyUnPress = ThemePath;

				// Picks the density folder for the key image. For example a high-density screen
				// reads ".../theme<n>/hdpi/key_unpresed.9.png"; low and medium densities share the
				// mdpi image.
				switch (getResources().getDisplayMetrics().densityDpi) {

				case DisplayMetrics.DENSITY_LOW:
					fKeyUnPress += "mdpi/key_unpresed.9.png";
					break;

				case DisplayMetrics.DENSITY_MEDIUM:
					fKeyUnPress += "mdpi/key_unpresed.9.png";
					break;

				case DisplayMetrics.DENSITY_HIGH:
					fKeyUnPress += "hdpi/key_unpresed.9.png";
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					fKeyUnPress += "xhdpi/key_unpresed.9.png";
					break;

				case DisplayMetrics.DENSITY_XXHIGH:
					fKeyUnPress += "xxhdpi/key_unpresed.9.png";
					break;

				// xxxhdpi uses the xhdpi image
				case DisplayMetrics.DENSITY_XXXHIGH:
				default:
					fKeyUnPress += "xhdpi/key_unpresed.9.png";
					break;
				}

				// A key or top image that is missing or fails to decode falls back to the built-in
				// theme's, as later code sets alpha on both.
				Bitmap bitmaptmp = BitmapFactory.decodeFile(fKeyUnPress,
						options);
				topBg = Drawable
						.createFromPath(RPS_SOFT_KEYBOARD_KeypadUtils.onlineSelectedThemePackageName
								+ "/theme"
								+ RPS_SOFT_KEYBOARD_KeypadUtils.selectedOnlineThemeNo + "/top_bg.png");

				npdunpress = RPS_SOFT_KEYBOARD_NinePatchDrawableFactory
						.convertBitmap(getResources(), bitmaptmp, null);

				selectedKeyboard_trans = npdunpress;

			} catch (Exception e) {
				selectedKeyboard_trans = (NinePatchDrawable) getResources().getDrawable(res[tmpThemeNo]);
			}
			if (topBg == null)
				topBg = getResources().getDrawable(top_bg[tmpThemeNo]);

		}

		btnPotrait = (ImageButton) findViewById(R.id.potraitButton);
		btnLandscape = (ImageButton) findViewById(R.id.landscapeButton);

		// Switches the preview to portrait. It updates layout weights, the background image and
		// button states at once, then redraws the keys after a two-second delay behind the loading
		// dialog.
		btnPotrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isLandscape = false;
				setOrientationPreview(isLandscape);
				btnPotrait
						.setBackgroundResource(R.drawable.rps_port_presed);
				btnLandscape
						.setBackgroundResource(R.drawable.rps_landscape_unpresed);
				// The active orientation's button is made unclickable. closeProgress later calls
				// btnEnable, which makes both clickable again once the refresh ends.
				btnPotrait.setClickable(false);
				btnLandscape.setClickable(true);

				if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
					change_photo_lay.setVisibility(View.GONE);
					photo_select_lay.setVisibility(View.VISIBLE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
				setPotraitButtonClear();
				displayProgress();
				// The delayed redraw reapplies font and colour and then reassigns key backgrounds.
				// The dialog closes one second later. isLandscape is set again inside each
				// runnable so the delayed work keeps the portrait state.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ApplyFontChanges();
						setKeyBgEmpty();
						setKeyBg();
						isLandscape = false;
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgress();
						isLandscape = false;
					}
				}, 3000);
				isLandscape = false;

			}
		});

		// Mirror of the portrait handler. It uses the landscape photo flag and the smaller preview
		// weight applied by setOrientationPreview(true).
		btnLandscape.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLandscape = true;
				setOrientationPreview(isLandscape);
				btnPotrait
						.setBackgroundResource(R.drawable.rps_port_unpresed);
				btnLandscape
						.setBackgroundResource(R.drawable.rps_landscape_presed);
				btnPotrait.setClickable(true);
				btnLandscape.setClickable(false);
				if (!RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
					change_photo_lay.setVisibility(View.GONE);
					photo_select_lay.setVisibility(View.VISIBLE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
				setPotraitButtonClear();
				displayProgress();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ApplyFontChanges();
						setKeyBgEmpty();
						setKeyBg();
						isLandscape = true;
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgress();
						isLandscape = true;
					}
				}, 3000);
				isLandscape = true;
			}
		});

		// Routes the on-screen back button through onBackPressed, so the alarm rescheduling and
		// interstitial ad logic run for it too.
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this.onBackPressed();
			}
		});

		// imageFunctionality and ButtonsClick bind the panel views and lists. refreshPreview comes
		// last because it needs selectedKeyboard_trans, topBg and all key views already in place.
		imageFunctionality( );
		ButtonsClick();
		refreshPreview();
	
	}
	
	/**
	 * Binds the text colour and font lists. Each selection is saved to static state and
	 * preferences before the preview is redrawn, so the redraw reads the new value.
	 */
	private void ButtonsClick()
	{
		ImageLayout  = (RelativeLayout) findViewById(R.id.ImageLayout);
		FontColorLayout = (RelativeLayout) findViewById(R.id.FontColorLayout);
		FontSelectLayout = (RelativeLayout) findViewById(R.id.FontSelectLayout);
		FontColorList = (RPS_SOFT_KEYBOARD_HorizontalListView) findViewById(R.id.FontColorList);
		FontList = (RPS_SOFT_KEYBOARD_HorizontalListView) findViewById(R.id.FontList);
		
		
		final RPS_SOFT_KEYBOARD_ColorListAdapter FontColorAdp  = new  RPS_SOFT_KEYBOARD_ColorListAdapter(getApplicationContext(),dialogColors ,1);
		FontColorList.setAdapter(FontColorAdp);
		FontColorList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Position 0 opens the free colour picker without alpha. openDialog's onOk then
				// calls displayColor with the picked colour.
				if (arg2 == 0) {
					openDialog(false, true);
				} else {
					// Tapping the already selected colour does nothing. Otherwise the list
					// position is saved as "CurrFontColor" and the preset colour is applied.
					if (arg2 != RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontColor) {
						
						// A colour change resets flg_lang_change to 0 and persists it in the same
						// batch as the new colour.
						RPS_SOFT_KEYBOARD_KeypadUtils.flg_lang_change = 0;
						edtr.putInt("flg_lang_change",
								RPS_SOFT_KEYBOARD_KeypadUtils.flg_lang_change);

						edtr.putInt("CurrFontColor", arg2);
						if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
							edtr.apply();
						else
							edtr.commit();
						// The adapter is notified after CurrentFontColor changes, so it can redraw
						// the selection state from the new index.
						RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontColor = arg2;
						FontColorAdp.notifyDataSetChanged();

						// Example: position 3 sets color to dialogColors[3]. displayColor then
						// copies it into textColorCode and persists it.
						color = dialogColors[arg2];

						displayColor(true);

					}
				}
				
			}});
		
		// fontitems must be filled before the adapter is built from it.
		addFontItems();
		final RPS_SOFT_KEYBOARD_FontListAdapter  fontadp = new RPS_SOFT_KEYBOARD_FontListAdapter(getApplicationContext(),fontitems);
		FontList.setAdapter(fontadp);
		FontList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Repeated taps on the current font are ignored. A new font triggers a full
				// preview refresh through refreshPreview.
				if (arg2 != RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle) {
					

					RPS_SOFT_KEYBOARD_KeypadUtils.flg_lang_change = 0;
					edtr.putInt("flg_lang_change", RPS_SOFT_KEYBOARD_KeypadUtils.flg_lang_change);

					edtr.putInt("CurrFontStyle", arg2);
					if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
						edtr.apply();
					else
						edtr.commit();
					// CurrentFontStyle becomes the index that ApplyFontChanges uses to pick a font
					// file, so it is set before refreshPreview runs.
					RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle = arg2;
					fontadp.notifyDataSetChanged();
					refreshPreview();
					
				}
				
			}});
		
	}
	
	/**
	 * Shows the loading dialog now, redraws fonts, colours and key backgrounds at 2000 ms, and
	 * closes the dialog at 3000 ms. Both runnables are posted to the main thread's Handler, so
	 * they touch views safely.
	 */
	public void refreshPreview() {

		displayProgress();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ApplyFontChanges();
				setKeyBgEmpty();
				setKeyBg();
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeProgress();
			}
		}, 3000);
	}
	
	
	
	/**
	 * Ten identical labels, one per font position. A tapped position becomes CurrentFontStyle,
	 * which indexes fontFromAsset, so the number of entries here sets which indexes that array can
	 * receive.
	 */
	private void addFontItems() {
		fontitems = new ArrayList<String>();
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
		fontitems.add("\u0641\u0627\u0631\u0633\u06cc");
	}
	
	/**
	 * Binds the background colour panel. Picking a preset stores the colour index for the current
	 * orientation and marks both orientations as using a colour instead of a photo.
	 */
	private void imageFunctionality() 
	{
		
		Typeface titlestyle = Typeface.createFromAsset(getAssets(),
				"heavy.otf");
		TextView title1 = (TextView) findViewById(R.id.textView1);
		title1.setTypeface(titlestyle);

		TextView title2 = (TextView) findViewById(R.id.textView2);
		title2.setTypeface(titlestyle);

		TextView title3 = (TextView) findViewById(R.id.txtopacity);
		title3.setTypeface(titlestyle);

		btnBg = (ImageButton) findViewById(R.id.BgButton);
		bgLayout = (RelativeLayout) findViewById(R.id.ImageBgLayout);
		opacityLayout = (RelativeLayout) findViewById(R.id.OpacityLayout);
		bg_color_lay = (RelativeLayout) findViewById(R.id.backgroundColorlayout);
		BgColorList = (RPS_SOFT_KEYBOARD_HorizontalListView) findViewById(R.id.BgColorList);
		// Same preset array as the text list, so a position means the same colour in both lists.
		final RPS_SOFT_KEYBOARD_ColorListAdapter coloradapter = new RPS_SOFT_KEYBOARD_ColorListAdapter(getApplicationContext(),dialogColors, 0);
		BgColorList.setAdapter(coloradapter);
		
		// Switches the lower panel from text colours to background colours and swaps the pressed
		// images of the two tab buttons.
		btnBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBg.setBackgroundResource(R.drawable.rps_backgroundchage_presed);
				btnColor.setBackgroundResource(R.drawable.rps_preview_color_unpresed);
				FontColorLayout.setVisibility(View.GONE);
				bg_color_lay.setVisibility(View.VISIBLE);
				
			}
		});
		
		BgColorList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Position 0 opens the free background colour picker in applyBackgroundColor. The
				// other positions use the preset colour at that index.
				if (arg2 == 0) {
					applyBackgroundColor();
				}else{
					RPS_SOFT_KEYBOARD_KeypadUtils.CurrBgColor = arg2;
					// The colour value itself is one shared defaultBgColor. Only the selected
					// index is kept separately for portrait and landscape.
					RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor = dialogColors[arg2];
					bgcolor = RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor;

					if (!isLandscape) {

						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid = arg2;
						edtr.putInt("backgroundColorsetid",
								RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid);
					} else {
						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand = arg2;
						edtr.putInt("backgroundColorsetidLand",
								RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand);
					}

					// Both orientation flags are set true, so setKeyboardBackgrounds paints the
					// colour in either orientation until a clear resets one of them.
					RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange = true;
					edtr.putBoolean("ispotraitbgcolorchange",
							RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange);

					RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange = true;
					edtr.putBoolean("islandscapebgcolorchange",
							RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);

					edtr.putInt("defaultBgColor",
							RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
					if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
						edtr.apply();
					else
						edtr.commit();
					coloradapter.notifyDataSetChanged();
					// With both colour flags true, this shows the change/clear photo controls.
					setPotraitButtonClear();

					displayProgress();
					// setOrientationPreview reloads the background for the current orientation
					// before the keys are redrawn, so the new colour appears in the same refresh.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setOrientationPreview(isLandscape);
							ApplyFontChanges();
							setKeyBgEmpty();
							setKeyBg();
						}
					}, 2000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgress();
							Toast.makeText(getApplicationContext(),
									"Background Color Successfully Set",
									Toast.LENGTH_SHORT).show();
						}
					}, 3000);
					
				}
				
				
				
			}});
	}

	/**
	 * Inflates a fresh "Loading.." view into a non-cancelable dialog. The new dialog replaces
	 * alertDialog, so closeProgress dismisses only the most recently shown one.
	 */
	private void displayProgress() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.rps_soft_keyboard_custom_dialog,
				(ViewGroup) findViewById(R.id.layout_root));
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(R.string.app_name);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("Loading..");

		builder.setView(layout);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Re-enables the main buttons only if the dialog is still showing. Any exception from
	 * dismissing, for example after the window is gone, is ignored.
	 */
	private void closeProgress() {

		try {
			if (alertDialog != null && alertDialog.isShowing()) {

				btnEnable();
				alertDialog.dismiss();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the change/clear photo controls when a background colour is in use for the orientation
	 * being edited, whether or not a photo is set. If no colour flag applies, the visibility
	 * already chosen by the caller stays.
	 */
	private void setPotraitButtonClear() {
		if (RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange
				&& RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange) {
			change_photo_lay.setVisibility(View.VISIBLE);
			photo_select_lay.setVisibility(View.GONE);
		} else {
			if (RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange && !isLandscape) {
				if (RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
			} else if (RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange && isLandscape) {
				if (RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Opens the colour picker starting from the current text colour. On OK the picked colour
	 * replaces color and displayColor saves and applies it; cancel changes nothing.
	 */
	private void openDialog(boolean supportsAlpha, final boolean textmate) {

		RPS_SOFT_KEYBOARD_ColorPickerDialog dialog = new RPS_SOFT_KEYBOARD_ColorPickerDialog(this,
				color, supportsAlpha,
				new RPS_SOFT_KEYBOARD_ColorPickerDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog, int color) {
						RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this.color = color;
						displayColor(textmate);
					}

					@Override
					public void onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog) {
					}
				});
		dialog.show();
	}

	/**
	 * Picker for a custom background colour. On OK the colour is shared by both orientations, and
	 * both stored indexes are reset to 0, the picker's list position, to mark it as custom.
	 */
	private void applyBackgroundColor() {
		RPS_SOFT_KEYBOARD_ColorPickerDialog dialog = new RPS_SOFT_KEYBOARD_ColorPickerDialog(this,
				bgcolor, false,
				new RPS_SOFT_KEYBOARD_ColorPickerDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog, int color) {
						
						bgcolor = color;

						RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor = bgcolor;

						RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange = true;
						edtr.putBoolean("ispotraitbgcolorchange",
								RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange);

						RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange = true;
						edtr.putBoolean("islandscapebgcolorchange",
								RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);

						edtr.putInt("defaultBgColor",
								RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
						// Index 0 is the picker entry, so storing it records that no preset is
						// selected.
						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid = 0;
						edtr.putInt("backgroundColorsetid",
								RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid);
						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand = 0;
						edtr.putInt("backgroundColorsetidLand",
								RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand);

						if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
							edtr.apply();
						else
							edtr.commit();

						setPotraitButtonClear();
						
						displayProgress();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setOrientationPreview(isLandscape);
								ApplyFontChanges();
								setKeyBgEmpty();
								setKeyBg();
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								closeProgress();
								Toast.makeText(getApplicationContext(),
										"Keyboard Background Color Successfully Set",
										Toast.LENGTH_SHORT).show();
							}
						}, 3000);
					}

					@Override
					public void onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog) {
					}
				});
		dialog.show();
	}

	/**
	 * Paints the preview background for the current orientation. A colour flag gives a solid
	 * colour; otherwise a white backdrop shows the stored PNG from the files directory. decodeFile
	 * returns null for a missing file, which leaves the image empty.
	 */
	void setKeyboardBackgrounds() {
		// Clears any earlier photo first, so switching to a colour does not leave the old image
		// drawn over it.
		imgImage.setImageBitmap(null);

		if (!isLandscape) {
			if (RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange) {
				imgImage.setBackgroundColor(RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
			} else {
				imgImage.setBackgroundColor(Color.WHITE);
				imgImage.setImageBitmap(BitmapFactory
						.decodeFile(getFilesDir() + "/keyboard_image.png"));
			}

		} else {
			if (RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange) {
				imgImage.setBackgroundColor(RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
			} else {
				imgImage.setBackgroundColor(Color.WHITE);
				imgImage.setImageBitmap(BitmapFactory
						.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
			}
		}
	}

	/**
	 * Saves color as the key text colour and marks the colour as changed. The keys are then
	 * redrawn after the usual two-second delay and a toast confirms it. textmate does not affect
	 * what happens here.
	 */
	void displayColor(boolean textmate) {

		RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode = color;
		RPS_SOFT_KEYBOARD_KeypadUtils.isColorCodeChange = true;
		edtr.putBoolean("isColorCodeChange",
				RPS_SOFT_KEYBOARD_KeypadUtils.isColorCodeChange);
		edtr.putInt("textColorCode", RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);

		if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
			edtr.apply();
		else
			edtr.commit();
		displayProgress();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ApplyFontChanges();
				setKeyBgEmpty();
				setKeyBg();
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeProgress();
				Toast.makeText(getApplicationContext(), "Color Successfully Set",
						Toast.LENGTH_SHORT).show();
			}
		}, 3000);
	}

	/**
	 * Puts the shared key drawable on every preview key and the header drawable on the header
	 * strip. Android 4.1 and later use setBackground; older versions use setBackgroundDrawable.
	 */
	private void setKeyBg() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			keyQ.setBackground(selectedKeyboard_trans);
			keyW.setBackground(selectedKeyboard_trans);
			keyE.setBackground(selectedKeyboard_trans);
			keyR.setBackground(selectedKeyboard_trans);
			keyT.setBackground(selectedKeyboard_trans);
			keyY.setBackground(selectedKeyboard_trans);
			keyU.setBackground(selectedKeyboard_trans);
			keyI.setBackground(selectedKeyboard_trans);
			keyO.setBackground(selectedKeyboard_trans);
			keyP.setBackground(selectedKeyboard_trans);
			keyP1.setBackground(selectedKeyboard_trans);
			keyP2.setBackground(selectedKeyboard_trans);
			keyA.setBackground(selectedKeyboard_trans);
			keyS.setBackground(selectedKeyboard_trans);
			keyD.setBackground(selectedKeyboard_trans);
			keyF.setBackground(selectedKeyboard_trans);
			keyG.setBackground(selectedKeyboard_trans);
			keyH.setBackground(selectedKeyboard_trans);
			keyJ.setBackground(selectedKeyboard_trans);
			keyK.setBackground(selectedKeyboard_trans);
			keyL.setBackground(selectedKeyboard_trans);
			keyL1.setBackground(selectedKeyboard_trans);
			keyL2.setBackground(selectedKeyboard_trans);
			keyZ.setBackground(selectedKeyboard_trans);
			keyX.setBackground(selectedKeyboard_trans);
			keyC.setBackground(selectedKeyboard_trans);
			keyV.setBackground(selectedKeyboard_trans);
			keyB.setBackground(selectedKeyboard_trans);
			keyN.setBackground(selectedKeyboard_trans);
			keyM.setBackground(selectedKeyboard_trans);
			keyM1.setBackground(selectedKeyboard_trans);
			lng.setBackground(selectedKeyboard_trans);
			dot.setBackground(selectedKeyboard_trans);
			comma.setBackground(selectedKeyboard_trans);
			shift.setBackground(selectedKeyboard_trans);
			del.setBackground(selectedKeyboard_trans);
			space.setBackground(selectedKeyboard_trans);
			enter.setBackground(selectedKeyboard_trans);
			num.setBackground(selectedKeyboard_trans);
			// The header gets topBg here and again in ApplyFontChanges, so either call order ends
			// with the same header image.
			chnageLayoutWeight.setBackground(topBg);

		} else {
			keyQ.setBackgroundDrawable(selectedKeyboard_trans);
			keyW.setBackgroundDrawable(selectedKeyboard_trans);
			keyE.setBackgroundDrawable(selectedKeyboard_trans);
			keyR.setBackgroundDrawable(selectedKeyboard_trans);
			keyT.setBackgroundDrawable(selectedKeyboard_trans);
			keyY.setBackgroundDrawable(selectedKeyboard_trans);
			keyU.setBackgroundDrawable(selectedKeyboard_trans);
			keyI.setBackgroundDrawable(selectedKeyboard_trans);
			keyO.setBackgroundDrawable(selectedKeyboard_trans);
			keyP.setBackgroundDrawable(selectedKeyboard_trans);
			keyP1.setBackgroundDrawable(selectedKeyboard_trans);
			keyP2.setBackgroundDrawable(selectedKeyboard_trans);
			keyA.setBackgroundDrawable(selectedKeyboard_trans);
			keyS.setBackgroundDrawable(selectedKeyboard_trans);
			keyD.setBackgroundDrawable(selectedKeyboard_trans);
			keyF.setBackgroundDrawable(selectedKeyboard_trans);
			keyG.setBackgroundDrawable(selectedKeyboard_trans);
			keyH.setBackgroundDrawable(selectedKeyboard_trans);
			keyJ.setBackgroundDrawable(selectedKeyboard_trans);
			keyK.setBackgroundDrawable(selectedKeyboard_trans);
			keyL.setBackgroundDrawable(selectedKeyboard_trans);
			keyL1.setBackgroundDrawable(selectedKeyboard_trans);
			keyL2.setBackgroundDrawable(selectedKeyboard_trans);
			keyZ.setBackgroundDrawable(selectedKeyboard_trans);
			keyX.setBackgroundDrawable(selectedKeyboard_trans);
			keyC.setBackgroundDrawable(selectedKeyboard_trans);
			keyV.setBackgroundDrawable(selectedKeyboard_trans);
			keyB.setBackgroundDrawable(selectedKeyboard_trans);
			keyN.setBackgroundDrawable(selectedKeyboard_trans);
			keyM.setBackgroundDrawable(selectedKeyboard_trans);
			keyM1.setBackgroundDrawable(selectedKeyboard_trans);
			dot.setBackgroundDrawable(selectedKeyboard_trans);
			comma.setBackgroundDrawable(selectedKeyboard_trans);
			shift.setBackgroundDrawable(selectedKeyboard_trans);
			del.setBackgroundDrawable(selectedKeyboard_trans);
			space.setBackgroundDrawable(selectedKeyboard_trans);
			enter.setBackgroundDrawable(selectedKeyboard_trans);
			num.setBackgroundDrawable(selectedKeyboard_trans);
			lng.setBackgroundDrawable(selectedKeyboard_trans);
			chnageLayoutWeight.setBackgroundDrawable(topBg);

		}
	}

	/**
	 * Removes the backgrounds from the same key set that setKeyBg fills. Refreshes call it right
	 * before setKeyBg, so each redraw reassigns the shared drawable from an empty state. The
	 * header strip is not cleared.
	 */
	private void setKeyBgEmpty() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			keyQ.setBackground(null);
			keyW.setBackground(null);
			keyE.setBackground(null);
			keyR.setBackground(null);
			keyT.setBackground(null);
			keyY.setBackground(null);
			keyU.setBackground(null);
			keyI.setBackground(null);
			keyO.setBackground(null);
			keyP.setBackground(null);
			keyP1.setBackground(null);
			keyP2.setBackground(null);
			keyA.setBackground(null);
			keyS.setBackground(null);
			keyD.setBackground(null);
			keyF.setBackground(null);
			keyG.setBackground(null);
			keyH.setBackground(null);
			keyJ.setBackground(null);
			keyK.setBackground(null);
			keyL.setBackground(null);
			keyL1.setBackground(null);
			keyL2.setBackground(null);
			keyZ.setBackground(null);
			keyX.setBackground(null);
			keyC.setBackground(null);
			keyV.setBackground(null);
			keyB.setBackground(null);
			keyN.setBackground(null);
			keyM.setBackground(null);
			keyM1.setBackground(null);
			dot.setBackground(null);
			comma.setBackground(null);
			shift.setBackground(null);
			del.setBackground(null);
			space.setBackground(null);
			enter.setBackground(null);
			num.setBackground(null);
			lng.setBackground(null);
		} else {
			keyQ.setBackgroundDrawable(null);
			keyW.setBackgroundDrawable(null);
			keyE.setBackgroundDrawable(null);
			keyR.setBackgroundDrawable(null);
			keyT.setBackgroundDrawable(null);
			keyY.setBackgroundDrawable(null);
			keyU.setBackgroundDrawable(null);
			keyI.setBackgroundDrawable(null);
			keyO.setBackgroundDrawable(null);
			keyP.setBackgroundDrawable(null);
			keyP1.setBackgroundDrawable(null);
			keyP2.setBackgroundDrawable(null);
			keyA.setBackgroundDrawable(null);
			keyS.setBackgroundDrawable(null);
			keyD.setBackgroundDrawable(null);
			keyF.setBackgroundDrawable(null);
			keyG.setBackgroundDrawable(null);
			keyH.setBackgroundDrawable(null);
			keyJ.setBackgroundDrawable(null);
			keyK.setBackgroundDrawable(null);
			keyL.setBackgroundDrawable(null);
			keyL1.setBackgroundDrawable(null);
			keyL2.setBackgroundDrawable(null);
			keyZ.setBackgroundDrawable(null);
			keyX.setBackgroundDrawable(null);
			keyC.setBackgroundDrawable(null);
			keyV.setBackgroundDrawable(null);
			keyB.setBackgroundDrawable(null);
			keyN.setBackgroundDrawable(null);
			keyM.setBackgroundDrawable(null);
			keyM1.setBackgroundDrawable(null);
			dot.setBackgroundDrawable(null);
			comma.setBackgroundDrawable(null);
			shift.setBackgroundDrawable(null);
			del.setBackgroundDrawable(null);
			space.setBackgroundDrawable(null);
			enter.setBackgroundDrawable(null);
			num.setBackgroundDrawable(null);
			lng.setBackgroundDrawable(null);
		}
	}

	/**
	 * Binds the preview key buttons, their labels, icon views and the transparency seek bar. It
	 * also loads the current text colour into color so the picker opens on it.
	 */
	private void FindIDs() {

		color = RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode;

		/*
		 * Buttons
		 */
		keyQ = (ImageButton) findViewById(R.id.buttonq);
		keyW = (ImageButton) findViewById(R.id.buttonw);
		keyE = (ImageButton) findViewById(R.id.buttone);
		keyR = (ImageButton) findViewById(R.id.buttonr);
		keyT = (ImageButton) findViewById(R.id.buttont);
		keyY = (ImageButton) findViewById(R.id.buttony);
		keyU = (ImageButton) findViewById(R.id.buttonu);
		keyI = (ImageButton) findViewById(R.id.buttoni);
		keyO = (ImageButton) findViewById(R.id.buttono);
		keyP = (ImageButton) findViewById(R.id.buttonp);
		keyP1 = (ImageButton) findViewById(R.id.buttonp1);
		keyP2 = (ImageButton) findViewById(R.id.buttonp2);
		keyA = (ImageButton) findViewById(R.id.buttona);
		keyS = (ImageButton) findViewById(R.id.buttons);
		keyD = (ImageButton) findViewById(R.id.buttond);
		keyF = (ImageButton) findViewById(R.id.buttonf);
		keyG = (ImageButton) findViewById(R.id.buttong);
		keyH = (ImageButton) findViewById(R.id.buttonh);
		keyJ = (ImageButton) findViewById(R.id.buttonj);
		keyK = (ImageButton) findViewById(R.id.buttonk);
		keyL = (ImageButton) findViewById(R.id.buttonl);
		keyL1 = (ImageButton) findViewById(R.id.buttonl1);
		keyL2 = (ImageButton) findViewById(R.id.buttonl2);
		keyZ = (ImageButton) findViewById(R.id.buttonz);
		keyX = (ImageButton) findViewById(R.id.buttonx);
		keyC = (ImageButton) findViewById(R.id.buttonc);
		keyV = (ImageButton) findViewById(R.id.buttonv);
		keyB = (ImageButton) findViewById(R.id.buttonb);
		keyN = (ImageButton) findViewById(R.id.buttonn);
		keyM = (ImageButton) findViewById(R.id.buttonm);
		keyM1 = (ImageButton) findViewById(R.id.buttonm1);
		dot = (ImageButton) findViewById(R.id.buttondot);
		comma = (ImageButton) findViewById(R.id.buttoncomma);
		shift = (ImageButton) findViewById(R.id.buttonshift);
		del = (ImageButton) findViewById(R.id.buttonDel);
		enter = (ImageButton) findViewById(R.id.buttonENter);
		num = (ImageButton) findViewById(R.id.buttonnum);
		lng = (ImageButton) findViewById(R.id.buttonlng);
		menu = (ImageButton) findViewById(R.id.MenuButton);
		close = (ImageButton) findViewById(R.id.closeButton);
		emoji = (ImageButton) findViewById(R.id.emojiButton);
		search = (ImageButton) findViewById(R.id.searchButton);

		space = (ImageButton) findViewById(R.id.buttonSpace1);

		/*
		 * TextViews
		 */

		txtq = (TextView) findViewById(R.id.textViewq);
		txtw = (TextView) findViewById(R.id.textVieww);
		txte = (TextView) findViewById(R.id.textViewe);
		txtr = (TextView) findViewById(R.id.textViewr);
		txtt = (TextView) findViewById(R.id.textViewt);
		txty = (TextView) findViewById(R.id.textViewy);
		txtu = (TextView) findViewById(R.id.textViewu);
		txti = (TextView) findViewById(R.id.textViewi);
		txto = (TextView) findViewById(R.id.textViewo);
		txtp = (TextView) findViewById(R.id.textViewp);
		txtp1 = (TextView) findViewById(R.id.textViewp1);
		txtp2 = (TextView) findViewById(R.id.textViewp2);
		txta = (TextView) findViewById(R.id.textViewa);
		txts = (TextView) findViewById(R.id.textViews);
		txtd = (TextView) findViewById(R.id.textViewd);
		txtf = (TextView) findViewById(R.id.textViewf);
		txtg = (TextView) findViewById(R.id.textViewg);
		txth = (TextView) findViewById(R.id.textViewh);
		txtj = (TextView) findViewById(R.id.textViewj);
		txtk = (TextView) findViewById(R.id.textViewk);
		txtl = (TextView) findViewById(R.id.textViewl);
		txtl1 = (TextView) findViewById(R.id.textViewl1);
		txtl2 = (TextView) findViewById(R.id.textViewl2);
		txtz = (TextView) findViewById(R.id.textViewz);
		txtx = (TextView) findViewById(R.id.textViewx);
		txtc = (TextView) findViewById(R.id.textViewc);
		txtv = (TextView) findViewById(R.id.textViewv);
		txtb = (TextView) findViewById(R.id.textViewb);
		txtn = (TextView) findViewById(R.id.textViewn);
		txtm = (TextView) findViewById(R.id.textViewm);
		txtm1 = (TextView) findViewById(R.id.textViewm1);
		txtdot = (TextView) findViewById(R.id.textViewdot);
		txtcomma = (TextView) findViewById(R.id.textViewcomma);
		txtlng = (TextView) findViewById(R.id.textViewlng);
		txtnum = (TextView) findViewById(R.id.textViewnum);

		/*
		 * ImageView
		 */

		ivDel = (ImageView) findViewById(R.id.delIcon);
		ivShift = (ImageView) findViewById(R.id.shiftIcon);
		ivSpace = (ImageView) findViewById(R.id.spaceIcon);
		ivEnter = (ImageView) findViewById(R.id.enterIcon);

		// Starts the seek bar at the saved key transparency, used as the key drawable's alpha
		// (0–255 for Drawable.setAlpha).
		transSeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);
		transSeekBar.setProgress(RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey);
		transSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Applies and persists only when the drag ends. onProgressChanged meanwhile updates
			// just the static fields.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				ApplyFontChanges();

				setKeyBgEmpty();
				setKeyBg();

				// Both alpha values are written in one batch, so key and header transparency are
				// stored together.
				edtr.putInt("transparentTopbg", RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg);
				edtr.putInt("KeyTrans", RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey);
				if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
					edtr.apply();
				else
					edtr.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Derives the header alpha from the key alpha as the slider moves.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey = progress;

				// Examples: progress 60 gives a header alpha of 120; progress 200 gives 255;
				// progress 30 leaves the header alpha at its previous value, because only values
				// above 40 change it in the lower half.
				if (RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey <= 127) {
					if (RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey > 40) {
						RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg = RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey * 2;

					}
				} else {
					RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg = 255;
				}

			}
		});
	}

	/**
	 * Rebuilds the preview's look from static state: font, text colour, tinted icons, header
	 * background, and the alpha of the shared key and header drawables. It does not set key
	 * backgrounds, so callers follow it with setKeyBgEmpty and setKeyBg.
	 */
	private void ApplyFontChanges() {

		// Style 0 uses the bundled "rob.ttf" and falls back to the default bold typeface if
		// loading fails. Other styles load fontFromAsset[CurrentFontStyle] with no fallback, so a
		// bad index or missing file throws.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle == 0) {
			try {
				tfStyle = Typeface.createFromAsset(getAssets(), "rob.ttf");
			} catch (Exception e) {
				tfStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			}

		} else {
			tfStyle = Typeface
					.createFromAsset(
							getAssets(),
							RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle]);
		}

		// Icon drawables are fetched again on each call before the colour filter is applied, so
		// the tint follows the latest textColorCode.
		closeDrawable = getResources().getDrawable(
				R.drawable.rps_close_unpresed10);

		MenuDrawable = getResources().getDrawable(R.drawable.rps_menu_unpresed10);
		emojiDrawable = getResources().getDrawable(R.drawable.rps_emoji_unpresed10);
		SearchDrawable = getResources().getDrawable(R.drawable.search_unpresed10);
		ShiftDrawable = getResources().getDrawable(R.drawable.rps_btn_shift_off10);
		DeleteDrawable = getResources().getDrawable(R.drawable.rps_btn_back10);
		SpaceDrawable = getResources().getDrawable(R.drawable.rps_btn_space10);
		EnterDrawable = getResources().getDrawable(R.drawable.rps_btn_enter10);

		txtq.setTypeface(tfStyle);
		txtw.setTypeface(tfStyle);
		txte.setTypeface(tfStyle);
		txtr.setTypeface(tfStyle);
		txtt.setTypeface(tfStyle);
		txty.setTypeface(tfStyle);
		txtu.setTypeface(tfStyle);
		txti.setTypeface(tfStyle);
		txto.setTypeface(tfStyle);
		txtp.setTypeface(tfStyle);
		txtp1.setTypeface(tfStyle);
		txtp2.setTypeface(tfStyle);
		txta.setTypeface(tfStyle);
		txts.setTypeface(tfStyle);
		txtd.setTypeface(tfStyle);
		txtf.setTypeface(tfStyle);
		txtg.setTypeface(tfStyle);
		txth.setTypeface(tfStyle);
		txtj.setTypeface(tfStyle);
		txtk.setTypeface(tfStyle);
		txtl.setTypeface(tfStyle);
		txtl1.setTypeface(tfStyle);
		txtl2.setTypeface(tfStyle);
		txtz.setTypeface(tfStyle);
		txtx.setTypeface(tfStyle);
		txtc.setTypeface(tfStyle);
		txtv.setTypeface(tfStyle);
		txtb.setTypeface(tfStyle);
		txtn.setTypeface(tfStyle);
		txtm.setTypeface(tfStyle);
		txtm1.setTypeface(tfStyle);
		txtdot.setTypeface(tfStyle);
		txtcomma.setTypeface(tfStyle);
		txtnum.setTypeface(tfStyle);
		txtlng.setTypeface(tfStyle);

		txtq.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtw.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txte.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtr.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtt.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txty.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtu.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txti.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txto.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtp.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtp1.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtp2.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txta.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txts.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtd.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtf.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtg.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txth.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtj.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtk.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtl.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtl1.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtl2.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtz.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtx.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtc.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtv.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtb.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtn.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtm.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtm1.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtdot.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtcomma.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtlng.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		txtnum.setTextColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);

		// SRC_IN keeps each icon's shape from its own alpha and fills it with the text colour, so
		// icons match the key labels.
		closeDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));

		MenuDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));

		emojiDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));

		SearchDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));
		ShiftDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));
		DeleteDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));
		SpaceDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));
		EnterDrawable.setColorFilter(new PorterDuffColorFilter(
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, PorterDuff.Mode.SRC_IN));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			ivDel.setBackground(DeleteDrawable);
			ivEnter.setBackground(EnterDrawable);
			ivShift.setBackground(ShiftDrawable);
			ivSpace.setBackground(SpaceDrawable);
			menu.setBackground(MenuDrawable);
			// lng gets the menu icon here, but setKeyBg replaces its background with the key
			// drawable. Callers that run setKeyBg after this method end with the key image on lng;
			// those that run it before end with the menu icon.
			lng.setBackground(MenuDrawable);
			emoji.setBackground(emojiDrawable);
			search.setBackground(SearchDrawable);
			close.setBackground(closeDrawable);
			chnageLayoutWeight.setBackground(topBg);

		} else {
			ivDel.setBackgroundDrawable(DeleteDrawable);
			ivEnter.setBackgroundDrawable(EnterDrawable);
			ivShift.setBackgroundDrawable(ShiftDrawable);
			ivSpace.setBackgroundDrawable(SpaceDrawable);
			menu.setBackgroundDrawable(MenuDrawable);
			lng.setBackgroundDrawable(MenuDrawable);
			emoji.setBackgroundDrawable(emojiDrawable);
			search.setBackgroundDrawable(SearchDrawable);
			close.setBackgroundDrawable(closeDrawable);
			chnageLayoutWeight.setBackgroundDrawable(topBg);

		}

		// Applied last, after all views hold their drawables. Because the key drawable is shared,
		// this one call sets the transparency of all keys.
		selectedKeyboard_trans.setAlpha(RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey);
		topBg.setAlpha(RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg);

	}

	/**
	 * Both this listener and btn_change open the same take-photo / choose-from-library dialog.
	 */
	OnClickListener onclickbtnChooseBg = new OnClickListener() {

		@Override
		public void onClick(View v) {

			SelectPhoto();

		}
	};

	/**
	 * Clears the current orientation's background colour, resets its stored colour index to 0,
	 * persists both, and then restores the theme's default photo in clearTask.
	 */
	OnClickListener onclickbtnClear = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isLandscape) {
				RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange = false;
				edtr.putBoolean("ispotraitbgcolorchange",
						RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange);
			} else {
				RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange = false;
				edtr.putBoolean("islandscapebgcolorchange",
						RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);
			}

			if (!isLandscape) {

				RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid = 0;
				edtr.putInt("backgroundColorsetid",
						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetid);
			} else {
				RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand = 0;
				edtr.putInt("backgroundColorsetidLand",
						RPS_SOFT_KEYBOARD_KeypadUtils.backgroundColorsetidLand);
			}

			if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
				edtr.apply();
			else
				edtr.commit();

			// On newer devices the task runs on the shared thread pool instead of the default
			// serial executor, so it does not wait behind other AsyncTasks.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {

				new clearTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new clearTask().execute();
			}

			// Shows the select-photo controls at once. onPostExecute sets visibility again from
			// the photo flags after the task finishes.
			change_photo_lay.setVisibility(View.GONE);
			photo_select_lay.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Restores the theme's default photo for the current orientation off the main thread, then
	 * redraws the preview on the main thread. A non-cancelable progress dialog and disabled
	 * buttons block other changes meanwhile.
	 */
	class clearTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		public clearTask() {

		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(
					RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this);
			pd.setTitle("Please Wait..");
			pd.setMessage("Setting Theme Background");
			pd.setCancelable(false);
			// Buttons stay disabled until onPostExecute calls btnEnable.
			btnDisable();

			pd.show();
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Built-in themes restore the photo by theme number; downloaded themes restore it from
			// the online theme files for one orientation only.
			if (!RPS_SOFT_KEYBOARD_KeypadUtils.onlineThemeSelected) {
				if (!isLandscape) {
					RPS_SOFT_KEYBOARD_KeypadUtils.setPortPhoto(
							getApplicationContext(), tmpThemeNo);
				} else {
					RPS_SOFT_KEYBOARD_KeypadUtils.setLandPhoto(
							getApplicationContext(), tmpThemeNo);
				}
			} else {
				if (!isLandscape) {
					RPS_SOFT_KEYBOARD_KeypadUtils
							.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
				} else {
					RPS_SOFT_KEYBOARD_KeypadUtils
							.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
				}
			}

			// The photo flag for the current orientation is cleared and persisted from the
			// background thread, before onPostExecute reads it.
			if (!isLandscape) {

				RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = false;
				edtr.putBoolean("isPhotoSet",
						RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet);
			} else {
				RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = false;
				edtr.putBoolean("isLandScapePhotoSet",
						RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet);

			}
			if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
				edtr.apply();
			else
				edtr.commit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Cancels the photo reminder alarm when either orientation has no photo set, which
			// includes the orientation just cleared.
			if (!(RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet)
					|| !(RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet)) {
				unsetAlarm();
			}
			// Reloads the restored image from the files directory onto a white backdrop, without
			// going through setKeyboardBackgrounds' colour check.
			if (!isLandscape) {
				imgImage.setBackgroundColor(Color.WHITE);
				imgImage.setImageBitmap(BitmapFactory
						.decodeFile(getFilesDir() + "/keyboard_image.png"));
			} else {
				imgImage.setBackgroundColor(Color.WHITE);
				imgImage.setImageBitmap(BitmapFactory
						.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
			}

			change_photo_lay.setVisibility(View.GONE);
			photo_select_lay.setVisibility(View.VISIBLE);
			if (!isLandscape) {
				if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
					change_photo_lay.setVisibility(View.GONE);
					photo_select_lay.setVisibility(View.VISIBLE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
			} else {
				if (!RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
					change_photo_lay.setVisibility(View.GONE);
					photo_select_lay.setVisibility(View.VISIBLE);
				} else {
					change_photo_lay.setVisibility(View.VISIBLE);
					photo_select_lay.setVisibility(View.GONE);
				}
			}
			// Font, colour and alpha are applied first, then key backgrounds are cleared and
			// reassigned, matching the order of refreshPreview's delayed step.
			setPotraitButtonClear();
			ApplyFontChanges();

			setKeyBgEmpty();
			setKeyBg();

			btnEnable();

			pd.dismiss();
			super.onPostExecute(result);

		}

	}

	/**
	 * Offers camera, gallery or cancel in a list dialog. Items are matched by their label text, so
	 * a renamed label must also change the equals checks below.
	 */
	private void SelectPhoto() {


		final String[] items = { "Take Photo", "Choose from Library", "Cancel" };

		// Main buttons stay disabled while the dialog is open. The dismiss listener and the end of
		// the item handler both re-enable them.
		btnDisable();
		final NormalListDialog dialog = new NormalListDialog(
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this, items);
		dialog.title("Select Photo!")
		.titleBgColor(getResources().getColor(R.color.Dialog_title_bg_color))
				.showAnim("a").dismissAnim("b").show();


		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				btnEnable();
			}
		});

		dialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {



				try {
					// Camera and gallery requests match the standalone camera and gallery buttons,
					// so onActivityResult handles all of them the same way.
					if (items[position].equals("Take Photo")) {

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tmpFile));
						startActivityForResult(intent, RESULT_CAMERA);
						dialog.dismiss();
					} else if (items[position]
							.equals("Choose from Library")) {

						Intent photoPickerIntent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent,
								RESULT_GALLERY);
						dialog.dismiss();
					} else if (items[position].equals("Cancel")) {



						// Cancel shows the change/clear photo controls and only closes the dialog.
						change_photo_lay.setVisibility(View.VISIBLE);
						photo_select_lay.setVisibility(View.GONE);
						dialog.dismiss();

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Not Supported Device", Toast.LENGTH_LONG).show();
				}
				btnEnable();
			}
		});
	}

	/**
	 * Blocks the background, colour and orientation buttons during long operations. btnEnable
	 * reverses it for the same four buttons.
	 */
	private void btnDisable() {
		btnChoosebg.setClickable(false);
		btnColor.setClickable(false);
		btnPotrait.setClickable(false);
		btnLandscape.setClickable(false);
	}

	private void btnEnable() {
		btnChoosebg.setClickable(true);
		 btnColor.setClickable(true);
		btnPotrait.setClickable(true);
		btnLandscape.setClickable(true);
	}

	/**
	 * Portrait gives the preview and the button area equal weights of 5.5. Landscape shrinks the
	 * preview to 5.0. This also sets isLandscape and reloads the background for that orientation.
	 */
	private void setOrientationPreview(boolean flg) {

		if (!flg) {
			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);

			param.weight = 5.5f;
			kbdPreview.setLayoutParams(param);

			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 5.5f;
			btnLayout.setLayoutParams(param);
			isLandscape = false;
			setKeyboardBackgrounds();
		} else {

			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 5.0f;
			kbdPreview.setLayoutParams(param);

			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 5.5f;
			btnLayout.setLayoutParams(param);

			isLandscape = true;
			setKeyboardBackgrounds();
		}

	}


	/**
	 * Builds a PendingIntent for the notification service with request code 0, matching the one
	 * scheduled in onBackPressed and onDestroy. PendingIntents match on the intent target and
	 * request code, so cancel removes that alarm.
	 */
	public void unsetAlarm() {
		Intent myIntent = new Intent(getApplicationContext(),
				RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		Log.v("StopAlaram", "cancelling notification");
	}

	/**
	 * Handles camera and gallery photos by normalising them into tmpFile and opening the crop
	 * screen. FONT_CODE redraws the preview. Any other code, including the crop screen's 0x007
	 * (7), falls to default and reloads the stored photo. Results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case RESULT_GALLERY:

			Uri selectedImageUri = imageReturnedIntent.getData();
			String realPath =null;
			try {
				// Resolves the picked content URI to a file path, trying getPathFrmURI first and
				// getPathFromUriLolipop if that throws. If both fail, realPath stays null and the
				// decode below fails into its catch.
				realPath =	RPS_SOFT_KEYBOARD_KeypadUtils.getPathFrmURI(getApplicationContext(), selectedImageUri);
			} catch (Exception e) {
				try {
					realPath =	RPS_SOFT_KEYBOARD_KeypadUtils.getPathFromUriLolipop(getApplicationContext(), selectedImageUri);
				} catch (Exception e2) {
					Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
				}
				
			}	

				try {
					// First pass reads only the image size. calculateInSampleSize then picks a
					// downsampling factor for the screen width by the screen height minus 100
					// before the real decode.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(realPath,opts);

					opts.inSampleSize = RPS_SOFT_KEYBOARD_KeypadUtils.calculateInSampleSize(
							opts, RPS_SOFT_KEYBOARD_KeypadUtils.width,
							RPS_SOFT_KEYBOARD_KeypadUtils.height - 100);
					// Must be reset, or the second decode would again return only bounds and no
					// bitmap.
					opts.inJustDecodeBounds = false;

					Bitmap selectedImage1 = BitmapFactory.decodeFile(realPath,
							opts);

					// Rotates the bitmap to match the source file's EXIF orientation, since the
					// decoded pixels ignore it.
					selectedImage1 = adjustImageOrientation(new File(realPath),
							selectedImage1);

					// The normalised photo overwrites tmpFile as JPEG at quality 100. A failure
					// anywhere from decoding to writing shows a toast and breaks out before the
					// crop screen opens.
					FileOutputStream out = new FileOutputStream(tmpFile);
					try {
						selectedImage1.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
						out.flush();
					} finally {
						out.close();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
					break;
				}

				// The flag tells the crop screen which orientation the image is for.
				Intent newIntent1 = new Intent(
						RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this,
						RPS_SOFT_KEYBOARD_ImageCropActivity.class);
				newIntent1.putExtra("flg", isLandscape);
				// Request code 0x007 matches none of the case labels, so the crop result is
				// handled by the default branch.
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this.startActivityForResult(
						newIntent1, 0x007);

				break;
			// Same steps as the gallery case, except the source is the file the camera wrote
			// through EXTRA_OUTPUT, read and rewritten in place.
			case RESULT_CAMERA:



				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tmpFile.getAbsolutePath(),
							opts);

					opts.inSampleSize = RPS_SOFT_KEYBOARD_KeypadUtils.calculateInSampleSize(
							opts, RPS_SOFT_KEYBOARD_KeypadUtils.width,
							RPS_SOFT_KEYBOARD_KeypadUtils.height - 100);
					opts.inJustDecodeBounds = false;

					Bitmap selectedImage1 = BitmapFactory.decodeFile(
							tmpFile.getAbsolutePath(), opts);

					selectedImage1 = adjustImageOrientation(tmpFile,
							selectedImage1);

					FileOutputStream out = new FileOutputStream(tmpFile);
					try {
						selectedImage1.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
						out.flush();
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
					break;
				}

				Intent newIntent = new Intent(
						RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this,
						RPS_SOFT_KEYBOARD_ImageCropActivity.class);
				newIntent.putExtra("flg", isLandscape);
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this.startActivityForResult(
						newIntent, 0x007);

				break;
			// Redraws the preview. setKeyBg runs before ApplyFontChanges here, so lng ends with
			// the menu icon.
			case FONT_CODE:
				try {

					displayProgress();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setKeyBgEmpty();
							setKeyBg();
							ApplyFontChanges();
						}
					}, 2000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgress();
						}
					}, 3000);
				} catch (Exception e) {

				}
				break;

			// Reached after cropping: shows the newly stored photo for the current orientation,
			// sets the photo controls from the photo flags, and then redraws the keys.
			default:
				try {

					if (!isLandscape) {
						imgImage.setImageBitmap(BitmapFactory
								.decodeFile(getFilesDir()
										+ "/keyboard_image.png"));
					} else {
						imgImage.setImageBitmap(BitmapFactory
								.decodeFile(getFilesDir()
										+ "/keyboard_image_land.png"));
					}

					if (!isLandscape) {
						if (!RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet) {
							change_photo_lay.setVisibility(View.GONE);
							photo_select_lay.setVisibility(View.VISIBLE);
						} else {
							change_photo_lay.setVisibility(View.VISIBLE);
							photo_select_lay.setVisibility(View.GONE);
						}
					} else {
						if (!RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet) {
							change_photo_lay.setVisibility(View.GONE);
							photo_select_lay.setVisibility(View.VISIBLE);
						} else {
							change_photo_lay.setVisibility(View.VISIBLE);
							photo_select_lay.setVisibility(View.GONE);
						}
					}
					setPotraitButtonClear();

					displayProgress();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setKeyBgEmpty();
							setKeyBg();
							ApplyFontChanges();
						}
					}, 2000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgress();
						}
					}, 3000);
				} catch (Exception e) {

				}
				break;

			}

		}

	}

	/**
	 * Shows a dropdown popup with the entries of arr under btn. Tapping an entry launches the
	 * matching intent and closes the popup.
	 */
	@SuppressLint("NewApi")
	public void openMoreMenu(final Context context, ImageButton btn) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(
				R.layout.rps_soft_keyboard_popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.rps_soft_keyboard_menu_list_items, R.id.textdata, arr));

		final PopupWindow mDropdown = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn,
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				switch (pos) {
				// Shares a plain-text recommendation that contains the store link built from this
				// app's package name, through the system chooser. Failures are ignored.
				case 0:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(
								Intent.EXTRA_SUBJECT,
								RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.this
										.getResources().getString(
												R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					mDropdown.dismiss();

					break;
				case 1:

					// Tries the store app's market URI first and falls back to the web page of the
					// same listing if no activity can handle it.
					Uri uri = Uri.parse("market://details?id="
							+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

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
	 * Returns RESULT_OK to the caller. When opened from the notification it reschedules the
	 * reminder and opens the home activity. It then finishes and shows the interstitial if one has
	 * loaded.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		if (NotificationFlg) {
			// This "fiveMinNoti" flag is saved by the commit below, together with
			// "CurrentMiliSeconds".
			edtr.putBoolean("fiveMinNoti", false);
			Intent notificationIntent = new Intent(getApplicationContext(),
					RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);

			// FLAG_CANCEL_CURRENT cancels any matching PendingIntent before a new one is made, and
			// the explicit cancel on the AlarmManager removes the previous schedule.
			PendingIntent contentIntent = PendingIntent.getService(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			am.cancel(contentIntent);

			// The date comes from now plus sevendayMillisecond. The time of day is then replaced
			// by HourNoti:MinuteNoti:SecondNoti, so the first alarm fires on that date at that
			// clock time and repeats every INTERVAL_DAY after that.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis()
					+ RPS_SOFT_KEYBOARD_KeypadUtils.sevendayMillisecond);
			edtr.putLong("CurrentMiliSeconds", System.currentTimeMillis());
			edtr.commit();
			calendar.set(Calendar.HOUR_OF_DAY, RPS_SOFT_KEYBOARD_KeypadUtils.HourNoti);
			calendar.set(Calendar.MINUTE, RPS_SOFT_KEYBOARD_KeypadUtils.MinuteNoti);
			calendar.set(Calendar.SECOND, RPS_SOFT_KEYBOARD_KeypadUtils.SecondNoti);

			// repeat daily
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, contentIntent);

			Intent it = new Intent(getApplicationContext(),
					RPS_SOFT_KEYBOARD_StartHomeActivity.class);
			startActivity(it);

		}

		// finish comes before the ad is shown, so the ad appears over whatever screen comes next.
		finish();

		if (entryInterstitialAd.isLoaded()) {

			entryInterstitialAd.show();
		}

	}

	/**
	 * Returns a mutable ARGB_8888 copy of image, rotated by the file's EXIF orientation (90, 180
	 * or 270 degrees). Other orientation values, including flips, leave the pixels unrotated. If
	 * the EXIF data cannot be read (IOException), it returns null.
	 */
	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		Bitmap bitmap = null;
		try {

			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;

			// Example: ORIENTATION_ROTATE_90 gives rotate = 90, so a 400x300 bitmap becomes
			// 300x400 after createBitmap with the rotation matrix.
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}

			if (rotate != 0) {
				int w = image.getWidth();
				int h = image.getHeight();

				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);

				// Rotates the full bitmap through the matrix. Filtering is off, which is enough
				// for exact multiples of 90 degrees.
				image = Bitmap.createBitmap(image, 0, 0, w, h, mtx, false);
			}
			// The copy makes the result mutable and fixes its config at ARGB_8888 whether or not a
			// rotation happened.
			image = image.copy(Bitmap.Config.ARGB_8888, true);

			bitmap = image;

		} catch (IOException e) {

		}

		return bitmap;

	}

	/**
	 * Repeats the notification rescheduling from onBackPressed, so the alarm is set even when the
	 * activity ends without the back key. After a back press it runs again and replaces the same
	 * PendingIntent.
	 */
	@Override
	protected void onDestroy() {

		if (NotificationFlg) {
			edtr.putBoolean("fiveMinNoti", false);
			Intent notificationIntent = new Intent(getApplicationContext(),
					RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);

			PendingIntent contentIntent = PendingIntent.getService(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			am.cancel(contentIntent);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis()
					+ RPS_SOFT_KEYBOARD_KeypadUtils.sevendayMillisecond);
			edtr.putLong("CurrentMiliSeconds", System.currentTimeMillis());
			edtr.commit();
			calendar.set(Calendar.HOUR_OF_DAY, RPS_SOFT_KEYBOARD_KeypadUtils.HourNoti);
			calendar.set(Calendar.MINUTE, RPS_SOFT_KEYBOARD_KeypadUtils.MinuteNoti);
			calendar.set(Calendar.SECOND, RPS_SOFT_KEYBOARD_KeypadUtils.SecondNoti);

			// repeat daily
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, contentIntent);
		}
		// Only asks the runtime to collect garbage, such as the decoded preview bitmaps, before
		// the activity is torn down.
		System.gc();
		super.onDestroy();
	}

}
