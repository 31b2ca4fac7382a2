/*
 * Keeps process-wide static settings and screen state that the activities and the keyboard service
 * read and write directly, plus stateless helpers. setStaticVariables reloads most fields from the
 * THEME_PREFS file, so a writer must also store each value under the key read there, for example
 * KeyTrans for transparentKey and tmpPos for selectedThemeNo, for it to survive a restart. The
 * photo helpers copy images into the app's files directory as keyboard_image.png and
 * keyboard_image_land.png, the two files the keyboard service decodes for its background. The
 * other helpers convert dp to pixels, choose a bitmap sample size, look up file paths for URIs and
 * find the foreground process.
 */
package garnonor.farsikeyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

/**
 * Shared keyboard state: the settings the screens write into THEME_PREFS, loaded back by
 * setStaticVariables, and the helpers the screens and the keyboard share.
 */
public class RPS_SOFT_KEYBOARD_KeypadUtils {

	public static final String THEME_PREFS = "THEME_PREFS";

	public static int CurrLang = 0, selectedLang = 0, flg_lang_change = 0;
	public static int CurrentFontStyle = 0, CurrentFontColor = 0, CurrBgColor = 0;
	public static int defaultBgColor = Color.BLACK, backgroundColorsetid = 0, backgroundColorsetidLand = 0;
	public static int textColorCode = Color.WHITE, hintColorCode = Color.WHITE;
	public static int swipeColor = 0xAA2196F3, suggestiontextsize = 15;
	public static int selectedThemeNo = 0, selectedOnlineThemeNo = 0;
	public static int transparentKey = 255, transparentTopbg = 255;
	public static int width, height;
	/**
	 * -1 means not set yet. loadKeyboard then fills in a default from the screen height, and
	 * setStaticVariables never restores these values.
	 */
	public static int DynamicKeyboardHeight = -1, DynamicKeyboardHeightLandScape = -1;
	public static int NOTIFICATION_ID = 1, Noti_ID = 2;
	public static int HourNoti = 10, MinuteNoti = 0, SecondNoti = 0;

	/**
	 * 24L makes the product long arithmetic: 86,400,000 ms in a day, so seven days is 604,800,000
	 * ms.
	 */
	public static long onDayMilisecond = 24L * 60 * 60 * 1000;
	public static long sevendayMillisecond = 7 * onDayMilisecond;
	public static long iferaseNoficationThenCallMilliSecond, afterthisdayShowNotificationForPotrait;

	public static String selectLangName = "Farsi", SwipeWords = "", SDPATH, rootPath;
	public static String onlineSelectedThemePackageName = "";

	public static ArrayList<String> SuggestionWords = new ArrayList<String>();
	// "Name.N": the name is shown, N is the CurrLang it selects.
	public static ArrayList<String> langueges = new ArrayList<String>(Arrays.asList("Farsi.0", "English.1"));
	public static String[] fontFromAsset = { "fonts/font1.ttf", "fonts/font2.ttf", "fonts/font3.ttf",
			"fonts/font4.ttf", "fonts/font5.ttf", "fonts/font6.ttf", "fonts/font7.ttf", "fonts/font8.ttf",
			"fonts/font9.ttf", "fonts/font10.ttf" };

	/**
	 * isSwipe is cleared by the service's onKey, which then tries to turn SwipeWords into a
	 * dictionary word.
	 */
	public static boolean IsDictLoad, isSwipe, isMoving, swipeEnable = true, deleteFlg, dltflg, isEdtOpen;
	public static boolean isPreviewEnabled = true, previewActivityisOpen, emojisupport = true;
	public static boolean SuggestionView = true, isSound = true, isVibrateOn, isCapsOn = true;
	public static boolean isColorCodeChange, isPhotoSet, isLandScapePhotoSet;
	public static boolean ispotraitbgcolorchange, islandscapebgcolorchange, onlineThemeSelected, isStatic;
	public static boolean fiveminNofication, isComeFromBootingActivity, isFromBoot, isUpHoneycomb;

	public static PopupWindow pw, p1;
	public static TextView tt, tt1;
	/**
	 * A single Timer is created when the class loads and is shared by every user.
	 */
	public static Timer timer = new Timer();

	/**
	 * Loads every saved setting from THEME_PREFS; missing keys give the first-run values.
	 */
	public static void setStaticVariables(Context ctx) {
		// Several keys differ from the field names (SelectLang, CurrFontStyle, suggestionEnable,
		// soundEnable, KeyTrans, tmpPos, staticTheme), and writers must use these exact strings.
		// Fields such as DynamicKeyboardHeight, selectedOnlineThemeNo and
		// onlineSelectedThemePackageName are not loaded here.
		SharedPreferences p = ctx.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		CurrLang = p.getInt("CurrLang", 0);
		selectedLang = p.getInt("SelectLang", 0);
		selectLangName = p.getString("SelectLangName", "Farsi");
		CurrentFontStyle = p.getInt("CurrFontStyle", 0);
		CurrentFontColor = p.getInt("CurrFontColor", 0);
		flg_lang_change = p.getInt("flg_lang_change", 0);
		textColorCode = p.getInt("textColorCode", Color.WHITE);
		hintColorCode = p.getInt("hintColorCode", Color.WHITE);
		isColorCodeChange = p.getBoolean("isColorCodeChange", false);
		SuggestionView = p.getBoolean("suggestionEnable", true);
		isSound = p.getBoolean("soundEnable", true);
		isVibrateOn = p.getBoolean("vibEnable", false);
		isCapsOn = p.getBoolean("capsEnable", true);
		suggestiontextsize = p.getInt("SuggTextSize", 15);
		isPhotoSet = p.getBoolean("isPhotoSet", false);
		isLandScapePhotoSet = p.getBoolean("isLandScapePhotoSet", false);
		ispotraitbgcolorchange = p.getBoolean("ispotraitbgcolorchange", false);
		islandscapebgcolorchange = p.getBoolean("islandscapebgcolorchange", false);
		defaultBgColor = p.getInt("defaultBgColor", Color.BLACK);
		backgroundColorsetid = p.getInt("backgroundColorsetid", 0);
		backgroundColorsetidLand = p.getInt("backgroundColorsetidLand", 0);
		transparentKey = p.getInt("KeyTrans", 255);
		transparentTopbg = p.getInt("transparentTopbg", 255);
		// selectedThemeNo is read from the tmpPos key. ApplySingleThemeActivity writes both tmpPos
		// and selectedThemeNo.
		selectedThemeNo = p.getInt("tmpPos", 0);
		onlineThemeSelected = p.getBoolean("onlineThemeSelected", false);
		isStatic = p.getBoolean("staticTheme", false);
		emojisupport = p.getBoolean("emojisupport", true);
		fiveminNofication = p.getBoolean("fiveMinNoti", false);
		iferaseNoficationThenCallMilliSecond = p.getLong("tomorrowMili", 0);
		afterthisdayShowNotificationForPotrait = p.getLong("CurrentMiliSeconds", 0);
		// The current value is passed as the default, so an absent key keeps whatever SDPATH
		// already holds in memory.
		SDPATH = p.getString("sdpath", SDPATH);
	}

	public static int DpToPx(Context ctx, int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5. pxFromDp below
		// truncates the same input to 4.
		return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
	}

	public static int pxFromDp(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density);
	}

	/**
	 * The largest power of two that keeps both sides at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// outWidth and outHeight must already be set, as by a decode with inJustDecodeBounds. For
		// 4000x3000 with 1000x700 requested: halving to 2000x1500 and 1000x750 both still fit, but
		// 500x375 does not, so the result is 4.
		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static String getPathFrmURI(Context ctx, Uri uri) {
		// A file URI already carries its path. Any other URI is looked up in the content
		// resolver's DATA column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		return queryPath(ctx, uri, null, null);
	}

	public static String getPathFromUriLolipop(Context ctx, Uri uri) {
		// The document ID has the form type:id, and the part after the colon is used as the
		// MediaStore image _ID, so image:42 queries _ID 42.
		String id = DocumentsContract.getDocumentId(uri).split(":")[1];
		return queryPath(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
				new String[] { id });
	}

	private static String queryPath(Context ctx, Uri uri, String selection, String[] args) {
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(uri, column, selection, args, null);
		try {
			// Reads the DATA column of the first row. The finally block closes the cursor even
			// when reading the column throws.
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
		} finally {
			cursor.close();
		}
	}

	/**
	 * The name of the process in the foreground, or "" when none is.
	 */
	public static String getCurProcess(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the first process in the returned list that has foreground importance.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return info.processName;
		}
		return "";
	}

	/**
	 * Writes the bundled theme's picture (assets/albums, in list order) as both keyboard photos.
	 */
	public static void setPhoto(Context ctx, int theme) {
		// Both orientations get the same album picture, so a bundled theme replaces any photo the
		// user set earlier.
		setPortPhoto(ctx, theme);
		setLandPhoto(ctx, theme);
	}

	public static void setPortPhoto(Context ctx, int theme) {
		copyAlbum(ctx, theme, "keyboard_image.png");
	}

	public static void setLandPhoto(Context ctx, int theme) {
		copyAlbum(ctx, theme, "keyboard_image_land.png");
	}

	public static void setPhotoFromOnlineThemePortraitOnly(Context ctx) {
		copyOnline(ctx, "keyboard_image.png");
	}

	public static void setPhotoFromOnlineThemeLandscapeOnly(Context ctx) {
		copyOnline(ctx, "keyboard_image_land.png");
	}

	private static void copyAlbum(Context ctx, int theme, String target) {
		try {
			// theme indexes the entries in the order AssetManager.list returns them, so it must be
			// below their number. An IOException is swallowed and leaves the previous file in
			// place.
			String[] names = ctx.getAssets().list("albums");
			copy(ctx.getAssets().open("albums/" + names[theme]), new File(ctx.getFilesDir(), target));
		} catch (IOException e) {
		}
	}

	private static void copyOnline(Context ctx, String name) {
		try {
			// Both statics must be set before the call: theme 3, for example, reads <package
			// path>/theme3/keyboard_image.png. The copy overwrites the file with the same name in
			// the files directory, which the keyboard decodes.
			copy(new FileInputStream(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/" + name),
					new File(ctx.getFilesDir(), name));
		} catch (IOException e) {
		}
	}

	private static void copy(InputStream in, File dest) throws IOException {
		// FileOutputStream replaces the destination's contents. Bytes move in 4 KB chunks until
		// read returns -1, and then both streams are closed.
		OutputStream out = new FileOutputStream(dest);
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		out.close();
		in.close();
	}
}
