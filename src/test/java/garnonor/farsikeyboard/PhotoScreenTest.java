/*
 * Robolectric tests that drive the keypad image screen as a user would, then check what it leaves
 * behind: the static fields of RPS_SOFT_KEYBOARD_KeypadUtils, the shared preferences, the photo
 * files in the files directory, the scheduled alarms and the preview views. Each test calls open()
 * after setUp has restored the static state, and then works the screen through tapOnScreen, pick,
 * performClick or the colour picker helpers. Helpers that start work on the main looper follow it
 * with settle() so that posted and delayed tasks run before any assertion. pickAndCrop carries a
 * picked picture through the gallery or camera result, the crop activity and the crop result.
 */
package garnonor.farsikeyboard;

import static garnonor.farsikeyboard.KeyboardServiceTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

	Context app = RuntimeEnvironment.getApplication();
	RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity screen;
	/**
	 * The shadow of this manager lets tests see whether a reminder alarm is scheduled or has been
	 * cancelled.
	 */
	AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() {
		// Reloads the static fields from preferences so that values left by an earlier test do not
		// leak into this one.
		StartApp.reset();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// The saved portrait photo is expected to be exactly this wide, so both sizes are taken
		// from the test display.
		RPS_SOFT_KEYBOARD_KeypadUtils.width = dm.widthPixels;
		RPS_SOFT_KEYBOARD_KeypadUtils.height = dm.heightPixels;
		RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(app, 0); // as the home screen does on first run
	}

	void open() {
		// setup() takes the activity through create, start and resume, so its views exist and are
		// laid out before any test taps them.
		screen = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class,
				new Intent().putExtra("NotificationFlg", false)).setup().get();
		settle();
	}

	static void settle() {
		// Advances the main looper's clock by three seconds, running tasks posted with delays
		// inside that window as well as those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static void waitFor(Activity activity) throws InterruptedException {
		// Polls every 20 ms for at most 4000 ms; on timeout it returns quietly and leaves it to
		// the following assertions to fail.
		StartApp.idleUntil(4000, activity::isFinishing);
	}

	<T extends View> T view(int id) {
		// The cast to T is unchecked, so a view of the wrong type throws ClassCastException where
		// the result is used.
		return screen.findViewById(id);
	}

	void pick(int list, int position) {
		// getChildAt counts only the children that are laid out, so a position is relative to the
		// first visible item; -1 taps the middle of the item.
		tapOnScreen(screen, ((AdapterView<?>) view(list)).getChildAt(position), -1);
	}

	/**
	 * Scrolls the screen to v as a user would, then taps it there: at x on it, or in its middle
	 * when x is negative. A control out of the screen's reach takes no tap.
	 */
	static void tapOnScreen(Activity a, View v, float x) {
		// With immediate set to true, the parents scroll v into view at once, so the location read
		// next is where the view now sits.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window x for the tap; for a view at x 100 and 300 wide, x = -1 gives 250 and x = 10
		// gives 110.
		x = at[0] + (x < 0 ? v.getWidth() / 2f : x);
		float y = at[1] + v.getHeight() / 2f;
		// Sending the events through the activity lets the window hit-test them, so whatever lies
		// on top of v at that point gets the touch.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	Bitmap preview() {
		// Works only while the preview holds a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) view(R.id.iv_image)).getDrawable()).getBitmap();
	}

	File picture(int w, int h) throws Exception {
		// Each call writes the same file, so a second call replaces the first picture.
		File f = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(f);
		// A fully transparent bitmap; only its width and height matter to the tests. PNG is
		// lossless, so the quality of 100 has no effect.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Gives the screen a picked picture, then runs the crop screen it opens and hands back its result. */
	Bitmap pickAndCrop(int viewId, Intent result) throws Exception {
		view(viewId).performClick();
		// Takes the gallery or camera request the click started, so that the result can be
		// answered with the same intent.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		// For the camera the result is null, because the picture is read from tmpFile and not from
		// the intent.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
		// A valid result makes the screen start the crop activity next, and this intent carries
		// the picture to it.
		Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		RPS_SOFT_KEYBOARD_ImageCropActivity crop = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_ImageCropActivity.class, cropIntent).setup().get();
		// The cropped image is read before the save click, because after that the crop activity
		// finishes.
		Bitmap cropped = ((CropImageView) crop.findViewById(R.id.imageView1)).getCroppedImage();
		crop.findViewById(R.id.save_btn).performClick();
		// Saving finishes the crop activity, possibly only after background work, so the looper is
		// run until it does.
		waitFor(crop);
		shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, null);
		settle();
		return cropped;
	}

	@Test
	public void galleryOrCameraPhotoIsCroppedSavedAndShown() throws Exception {
		open();
		Bitmap cropped = pickAndCrop(R.id.btngallery, new Intent().setData(Uri.fromFile(picture(400, 300))));
		// A 400 by 300 picture is cropped to about 10:7 for portrait, that is 1.43 within 0.05.
		assertEquals(10 / 7f, cropped.getWidth() / (float) cropped.getHeight(), 0.05);
		Bitmap saved = BitmapFactory.decodeFile(app.getFilesDir() + "/keyboard_image.png");
		assertEquals(RPS_SOFT_KEYBOARD_KeypadUtils.width, saved.getWidth());
		assertEquals(RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight, saved.getHeight());
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet && prefs().getBoolean("isPhotoSet", false));
		// Setting a photo leaves an alarm scheduled.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(saved.getWidth(), preview().getWidth());
		assertEquals(View.VISIBLE, view(R.id.changephoto_lay).getVisibility());

		view(R.id.landscapeButton).performClick(); // the camera writes its picture to tmpFile
		settle();
		// Moves the 500 by 300 picture to the path the camera branch reads, in place of a real
		// camera.
		picture(500, 300).renameTo(RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.tmpFile);
		cropped = pickAndCrop(R.id.btncamera, null);
		// The landscape crop is about 10:4, that is 2.5.
		assertEquals(10 / 4f, cropped.getWidth() / (float) cropped.getHeight(), 0.05);
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet);
		assertEquals(RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape,
				BitmapFactory.decodeFile(app.getFilesDir() + "/keyboard_image_land.png").getHeight());
	}

	@Test
	public void clearPutsBackTheThemePhotoOfTheShownOrientationOnly() throws Exception {
		// tmpPos 5 selects the bundled album at index 5, whose bytes are compared after the clear.
		prefs().edit().putInt("tmpPos", 5).putBoolean("isPhotoSet", true)
				.putBoolean("ispotraitbgcolorchange", true).putBoolean("islandscapebgcolorchange", true).commit();
		// Loads the preference values just written into the static fields before the screen reads
		// them.
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(app);
		// Stands for the scheduled reminder, so that the test can check that clearing the photo
		// cancels it.
		alarms.set(AlarmManager.RTC_WAKEUP, 1000, android.app.PendingIntent.getService(app, 0,
				new Intent(app, RPS_SOFT_KEYBOARD_ShowPhotoNotification.class), 0)); // the weekly reminder
		open();
		view(R.id.btnclear).performClick();
		// Clearing finishes the screen; the wait lasts at most four seconds.
		waitFor(screen);
		ShadowLooper.idleMainLooper();
		// The album at index 5 of the assets listing, matching the stored tmpPos.
		byte[] theme = app.getAssets().open("albums/" + app.getAssets().list("albums")[5]).readAllBytes();
		// The theme file is restored byte for byte and not re-encoded.
		assertArrayEquals(theme, java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "keyboard_image.png").toPath()));
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet || RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange);
		// Only the portrait colour flag is cleared, because the preview shows the portrait
		// orientation.
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(View.VISIBLE, view(R.id.selectphoto_lay).getVisibility());
	}

	@Test
	public void backgroundSwatchOrPickedColourSetsBothFlagsAndCancelChangesNothing() {
		open();
		// The screen's palette; index 0 of the list opens the free colour picker and does not
		// stand for a swatch.
		int[] swatches = screen.dialogColors;
		ViewGroup list = view(R.id.BgColorList);
		for (int i = 1; i < 4; i++) // each swatch shows its own colour
			assertEquals(swatches[i], ((GradientDrawable) ((ViewGroup) list.getChildAt(i)).getChildAt(0).getBackground()).getColor().getDefaultColor());
		pick(R.id.BgColorList, 3);
		assertEquals(swatches[3], RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange && RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);
		// The chosen colour also becomes the preview's background.
		assertEquals(swatches[3], ((ColorDrawable) view(R.id.iv_image).getBackground()).getColor());

		pick(R.id.BgColorList, 0);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Cancelling closes the picker without calling OK, so the earlier swatch colour stays.
		picker.cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(swatches[3], RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);

		pick(R.id.BgColorList, 0);
		pickOnHueBar(0.5f); // half way down the hue bar is cyan
		settle();
		assertEquals(0xFF00FFFF, RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
		assertEquals(0xFF00FFFF, prefs().getInt("defaultBgColor", 0));
		assertEquals(0xFF00FFFF, ((ColorDrawable) view(R.id.iv_image).getBackground()).getColor());
	}

	/**
	 * In the open colour picker, touches the square's top right corner (full saturation and
	 * value), then the hue bar at the given part of its height, and presses OK.
	 */
	static void pickOnHueBar(float part) {
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Runs pending work so that the dialog is laid out before the sizes of its views are read.
		ShadowLooper.idleMainLooper();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// Touches the square at its full width and zero height.
		touch(square, square.getWidth(), 0);
		// With part 0.5 the touch lands halfway down the bar.
		touch(hue, 0, hue.getHeight() * part);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void touch(View v, float x, float y) {
		// The coordinates are local to v and the events go straight to it, without hit-testing by
		// the window.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void textColourSwatchColoursTheLabelsAndIcons() {
		open();
		// The colour button may lie outside the visible area, so it is scrolled into view before
		// it is tapped.
		tapOnScreen(screen, view(R.id.buttonColor), -1);
		pick(R.id.FontColorList, 5);
		int color = screen.dialogColors[5];
		assertEquals(color, RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		assertEquals(color, prefs().getInt("textColorCode", 0));
		assertEquals(color, ((TextView) view(R.id.textViewq)).getCurrentTextColor());
		// Icons are tinted with a colour filter and not through a text colour.
		assertNotNull(view(R.id.shiftIcon).getBackground().getColorFilter());
	}

	@Test
	public void fontListSetsTheLabelsFont() {
		open();
		pick(R.id.FontList, 3);
		// The font's list position is the value saved under CurrFontStyle.
		assertEquals(3, prefs().getInt("CurrFontStyle", 0));
		assertEquals(screen.tfStyle, ((TextView) view(R.id.textViewa)).getTypeface());
		// Checks that the chosen font really differs from the platform default.
		assertTrue(screen.tfStyle != android.graphics.Typeface.DEFAULT);
	}

	@Test
	public void transparencyBandsOnRelease() {
		prefs().edit().putBoolean("onlineThemeSelected", true).commit(); // a theme whose key image is missing
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(app);
		open();
		SeekBar bar = view(R.id.setTranparentKeySeekBar);
		// The part of the bar that maps to progress, without the padding on either side.
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		int[][] bands = { { 100, 200 }, { 30, 200 }, { 200, 255 } }; // key alpha, top bar alpha
		for (int[] band : bands) {
			// Touches at alpha / 255 of the track; for 100 that is about 39 % of the track from
			// its left edge.
			tapOnScreen(screen, bar, bar.getPaddingLeft() + track * band[0] / 255f);
			assertEquals(band[0], bar.getProgress());
			// Key alphas 100 and 30 give a top bar alpha of 200, and 200 gives 255.
			assertEquals(band[1], RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg);
			// The keyboard image in the preview takes the key alpha directly.
			assertEquals(band[0], screen.selectedKeyboard_trans.getAlpha());
		}
		// Only the values from the last band remain stored.
		assertEquals(200, prefs().getInt("KeyTrans", 0));
		assertEquals(255, prefs().getInt("transparentTopbg", 0));
	}

	@Test
	public void orientationButtonsSwitchThePreviewAndMoreMenuSharesOrRates() throws Exception {
		// Clears any earlier landscape photo so that the one written next is the only one.
		new File(app.getFilesDir(), "keyboard_image_land.png").delete();
		KeyboardLooksTest.photo("keyboard_image_land.png", 44, 10);
		prefs().edit().putBoolean("isPhotoSet", true).commit();
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(app);
		open();
		assertEquals(View.VISIBLE, view(R.id.changephoto_lay).getVisibility());
		view(R.id.landscapeButton).performClick();
		settle();
		// The landscape preview shows the 44 pixel wide photo written above.
		assertEquals(44, preview().getWidth());
		assertEquals(View.VISIBLE, view(R.id.selectphoto_lay).getVisibility());
		view(R.id.potraitButton).performClick();
		settle();
		assertEquals(View.VISIBLE, view(R.id.changephoto_lay).getVisibility());

		// The first menu item shares through a chooser and the second opens a view intent for
		// rating.
		String[] expected = { Intent.ACTION_CHOOSER, Intent.ACTION_VIEW };
		for (int item = 0; item < 2; item++) {
			view(R.id.btnkeyboardSetting).performClick();
			// The menu is a popup window and not part of the screen's own layout, so it is found
			// through the application's shadow.
			ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.listView1);
			menu.performItemClick(null, item, item);
			assertEquals(expected[item], shadowOf(screen).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void freeTextColourIsSavedAndShownAndCancelChangesNothing() {
		open();
		tapOnScreen(screen, view(R.id.buttonColor), -1);
		// Position 0 opens the free colour picker.
		pick(R.id.FontColorList, 0);
		pickOnHueBar(2 / 3f); // two thirds down the hue bar is green
		settle();
		assertEquals(0xFF00FF00, RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		assertEquals(0xFF00FF00, prefs().getInt("textColorCode", 0));
		assertEquals(0xFF00FF00, ((TextView) view(R.id.textViewq)).getCurrentTextColor());

		pick(R.id.FontColorList, 0);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Moves the hue near the top of the bar, then presses Cancel; the green saved before must
		// stay.
		touch(picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0, 1);
		picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(picker.isShowing());
		assertEquals(0xFF00FF00, prefs().getInt("textColorCode", 0));
		assertEquals(0xFF00FF00, ((TextView) view(R.id.textViewq)).getCurrentTextColor());
	}

	@Test
	public void sampleSizeKeepsBothSidesAtLeastTheRequestedSize() {
		// Only the source size is filled in, so no bitmap is decoded.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 4000;
		o.outHeight = 3000;
		// 4000 by 3000 halved gives 2000 by 1500, both at or above 1080 by 1400, while 4 would
		// give 1000, below 1080.
		assertEquals(2, RPS_SOFT_KEYBOARD_KeypadUtils.calculateInSampleSize(o, 1080, 1400));
		// Halving 4000 by 3000 once would give 2000, below 3000, so the sample size stays 1.
		assertEquals(1, RPS_SOFT_KEYBOARD_KeypadUtils.calculateInSampleSize(o, 3000, 2000));
		// 8 gives 500 by 375, both at least 400 by 300, while 16 would give 250, below 400.
		assertEquals(8, RPS_SOFT_KEYBOARD_KeypadUtils.calculateInSampleSize(o, 400, 300));
	}
}
