/*
 * Robolectric tests that drive the app's screens, services and receivers and check what they leave
 * behind: saved preferences, files, started intents, notifications and alarms. Before each test,
 * setUp resets the shared keyboard state through StartApp and backs the contacts and
 * user-dictionary authorities with WordsProvider. The device helper then fakes whether this
 * keyboard is enabled and which input method is the default. Preferences are read through
 * KeyboardServiceTest.prefs, so the assertions see exactly what the screens wrote. Work that a
 * screen starts in the background is awaited with StartApp helpers or short polling loops before
 * its results are checked.
 */
package garnonor.farsikeyboard;

import static garnonor.farsikeyboard.KeyboardServiceTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import garnonor.farsikeyboard.online.RPS_SOFT_KEYBOARD_ListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * System services taken from this context are Robolectric shadows, so each test can set their
	 * state directly.
	 */
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Flattened package/.Class component name, in the form that
	 * Settings.Secure.DEFAULT_INPUT_METHOD holds. Passing it to device makes this keyboard the
	 * default.
	 */
	static final String ME = "garnonor.farsikeyboard/.RPS_SOFT_KEYBOARD_SimpleIMEService";

	/**
	 * Runs before every test, so no test depends on statics or providers left behind by another.
	 */
	@Before
	public void setUp() {
		StartApp.reset();
		Robolectric.setupContentProvider(WordsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(WordsProvider.class, UserDictionary.AUTHORITY);
	}

	/** The device's keyboards: this one enabled or not, and the default one. */
	void device(boolean enabled, String defaultIme) {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// An empty enabled list stands for the keyboard being switched off in the system settings;
		// a single entry for this service stands for it being on.
		shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(new InputMethodInfo(
				"garnonor.farsikeyboard", RPS_SOFT_KEYBOARD_SimpleIMEService.class.getName(), "Farsi", null))
				: Collections.<InputMethodInfo>emptyList());
		// A null defaultIme leaves the device with no default input method at all.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
	}

	/**
	 * Takes the next started intent off the shadow's queue, so a second call returns the activity
	 * started after it.
	 */
	String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeFirstRunWritesDefaultsFilesAndWordsAndItsButtonsOpenTheScreens() throws Exception {
		// Enabled and default, so home does not detour to the enable screen and its first-run work
		// goes ahead.
		device(true, ME);
		ActivityController<RPS_SOFT_KEYBOARD_StartHomeActivity> c = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_StartHomeActivity.class).setup();
		RPS_SOFT_KEYBOARD_StartHomeActivity home = c.get();
		// The first run writes the default keyboard picture in the background. Waiting for that
		// file, then sleeping and draining the main looper, lets the work posted after it finish
		// before preferences are read.
		StartApp.idleUntil(2000, () -> new File(app.getFilesDir(), "keyboard_image.png").exists());
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		// The default passed is true, so false proves the first run cleared isFirst; the theme
		// folder must come out as 0clouds.
		assertFalse(prefs().getBoolean("isFirst", true));
		assertEquals("0clouds", prefs().getString("folderName", ""));
		assertTrue(new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH).isDirectory());
		assertTrue(new File(app.getFilesDir(), "dictionaries/English.txt").exists());
		// The suggestion list holds names from the contacts provider as well as dictionary words.
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.containsAll(Arrays.asList("Zohreh", "Karimi", "Babak", "nowruz")));

		// The three arrays are parallel: button i must start screens[i] and carry extras[i]; null
		// means no extra is checked.
		int[] buttons = { R.id.ThemeLay, R.id.ImageLay, R.id.FontLay, R.id.SettingLay, R.id.PrevLay };
		Class<?>[] screens = { RPS_SOFT_KEYBOARD_ListThemeActivity.class, RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class,
				RPS_SOFT_KEYBOARD_FontLoadActivity.class, RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew.class,
				RPS_SOFT_KEYBOARD_PreviewActivity.class };
		String[] extras = { null, "NotificationFlg", "fontflg", "backflg", "previewflg" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			// The default passed is the opposite of the expected value, so a missing extra fails.
			// For i = 1, getBooleanExtra("NotificationFlg", true) must give false, so the extra
			// must be present and false. For i = 4, previewflg must be present and true.
			if (extras[i] != null)
				assertEquals(i == 4, it.getBooleanExtra(extras[i], !(i == 4)));
		}
		home.findViewById(R.id.rateusLay).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void homeTellsTheUserWhenTheDictionaryCannotBeCopied() throws Exception {
		device(true, ME);
		// A plain file named dictionaries stops the dictionary folder from being created, so the
		// copy fails and home reports it in a toast.
		new File(app.getFilesDir(), "dictionaries").createNewFile(); // a file where its folder belongs
		Robolectric.setupActivity(RPS_SOFT_KEYBOARD_StartHomeActivity.class);
		StartApp.waitForDictionary();
		assertEquals("Failed to copy english dictionary", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeOpensTheEnableScreenUnlessBothEnabledAndDefaultAndClosesWithoutOk() {
		// Being enabled while another keyboard is the default is enough to send home to the enable
		// screen.
		device(true, "com.other.keyboard/.Ime");
		RPS_SOFT_KEYBOARD_StartHomeActivity home = Robolectric.setupActivity(RPS_SOFT_KEYBOARD_StartHomeActivity.class);
		Intent enable = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(RPS_SOFT_KEYBOARD_EnableKeyBoardActivity.class.getName(), enable.getComponent().getClassName());
		// A cancelled result from the enable screen finishes home.
		shadowOf(home).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void enableScreenPollsUntilEnabledReturnsOkWhenDefaultAndRemindsWhenNot() throws Exception {
		device(false, null); // no default input method yet
		ActivityController<RPS_SOFT_KEYBOARD_EnableKeyBoardActivity> c = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_EnableKeyBoardActivity.class).setup();
		RPS_SOFT_KEYBOARD_EnableKeyBoardActivity enable = c.get();
		// The button opens the system input-method settings for a result.
		enable.findViewById(R.id.rippleView1).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(enable).getNextStartedActivityForResult().intent.getAction());
		// the user enables the keyboard in the system settings, which are on top
		ActivityManager.RunningAppProcessInfo settings = new ActivityManager.RunningAppProcessInfo();
		settings.processName = "com.android.settings";
		// The enable screen looks at the running processes; listing only the settings process
		// makes it seem that the user is still in the settings.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(settings));
		device(true, "com.other.keyboard/.Ime");
		Intent home = null;
		// Polls up to 60 times at 50 ms, about three seconds, because the change is noticed
		// asynchronously. Home is started through the application, so the application's shadow is
		// read.
		for (int i = 0; i < 60 && (home == null || home.getComponent() == null); i++) {
			Thread.sleep(50);
			home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(RPS_SOFT_KEYBOARD_StartHomeActivity.class.getName(), home.getComponent().getClassName());

		enable.onWindowFocusChanged(true); // back from the settings
		// Being enabled is not enough: while the keyboard is not the default, the screen stays
		// open.
		assertFalse(enable.isFinishing());
		c.pause().stop(); // enabled but not the default: the reminder
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Stopping the screen while the keyboard is not the default posts the reminder under
		// NOTIFICATION_ID.
		Notification reminder = shadowOf(nm).getNotification(RPS_SOFT_KEYBOARD_KeypadUtils.NOTIFICATION_ID);
		assertEquals("Set Input Method", reminder.extras.getString(Notification.EXTRA_TITLE));

		c.restart().resume();
		// Now both enabled and default, so the next focus gain ends the screen with RESULT_OK.
		device(true, ME);
		enable.onWindowFocusChanged(true);
		assertEquals(Activity.RESULT_OK, shadowOf(enable).getResultCode());
		assertTrue(enable.isFinishing());
	}

	@Test
	public void settingsSaveTheCheckBoxesTextSizeAndColours() {
		// backflg is passed the same way home passes it when opening this screen.
		RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew settings = Robolectric.buildActivity(
				RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew.class, new Intent().putExtra("backflg", true)).setup().get();
		// boxes and keys are parallel: each checkbox saves under the key at the same index.
		int[] boxes = { R.id.checkBox4, R.id.checkBox3, R.id.checkBox1, R.id.checkBox5 };
		String[] keys = { "soundEnable", "vibEnable", "capsEnable", "suggestionEnable" };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = settings.findViewById(boxes[i]);
			box.setChecked(!box.isChecked());
			// The default passed is the opposite of the expected value, so the assertion fails if
			// the toggle wrote nothing.
			assertEquals(box.isChecked(), prefs().getBoolean(keys[i], !box.isChecked()));
		}
		// The static flags the keyboard reads follow the boxes straight away; after the toggles,
		// sound and suggestions are both off.
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.isSound || RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionView);
		SeekBar size = settings.findViewById(R.id.seekBarTextSize);
		size.setProgress(7);
		// The size is saved when the touch ends, so the listener is called by hand after
		// setProgress. Progress 7 is stored as 17.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		assertEquals(17, prefs().getInt("SuggTextSize", 0));

		int[] views = { R.id.textColorview, R.id.previewColorview };
		String[] colourKeys = { "textColorCode", "hintColorCode" };
		for (int i = 0; i < 2; i++) {
			// Opens the colour picker for the text colour first, then for the hint colour, and
			// saves the hue picked on its bar.
			settings.findViewById(views[i]).performClick();
			PhotoScreenTest.pickOnHueBar(i == 0 ? 1 / 3f : 2 / 3f); // blue, then green
			assertEquals(i == 0 ? 0xFF0000FF : 0xFF00FF00, prefs().getInt(colourKeys[i], 0));
		}
		// Back finishes the settings screen and starts home.
		settings.findViewById(R.id.BackButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(RPS_SOFT_KEYBOARD_StartHomeActivity.class.getName(), started(settings));
	}

	@Test
	public void fontScreenSavesAndMarksTheTappedFontAndBackOpensHome() {
		// fontflg is passed the same way home passes it when opening this screen.
		RPS_SOFT_KEYBOARD_FontLoadActivity fonts = Robolectric.buildActivity(
				RPS_SOFT_KEYBOARD_FontLoadActivity.class, new Intent().putExtra("fontflg", true)).setup().get();
		ListView list = fonts.findViewById(R.id.fontlist);
		// Draining the main looper lets the list lay out its rows before row 6 is tapped.
		ShadowLooper.idleMainLooper();
		PhotoScreenTest.tapOnScreen(fonts, list.getChildAt(6), -1);
		// Tapping row 6 saves its index as the current font and recolours the rows: the chosen row
		// white, the others grey.
		assertEquals(6, prefs().getInt("CurrFontStyle", 0));
		TextView marked = (TextView) list.getChildAt(6).findViewById(R.id.textlang);
		TextView other = (TextView) list.getChildAt(2).findViewById(R.id.textlang);
		assertEquals(0xFFFFFFFF, marked.getCurrentTextColor());
		assertEquals(0xFF797979, other.getCurrentTextColor());

		// The settings button shows a popup menu whose first item starts a chooser intent.
		fonts.findViewById(R.id.btnkeyboardSetting).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView1);
		menu.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(fonts).getNextStartedActivity().getAction());
		fonts.onBackPressed();
		// Back from the fonts screen also starts home.
		assertEquals(RPS_SOFT_KEYBOARD_StartHomeActivity.class.getName(), started(fonts));
	}

	@Test
	public void previewFieldTakesTheKeyboardWhileItShows() {
		ActivityController<RPS_SOFT_KEYBOARD_PreviewActivity> c = Robolectric.buildActivity(
				RPS_SOFT_KEYBOARD_PreviewActivity.class, new Intent().putExtra("previewflg", true)).setup();
		// The static flag is set while the preview is shown and cleared when the screen pauses.
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.previewActivityisOpen);
		android.widget.EditText field = c.get().findViewById(R.id.previewEdit);
		// A keyboard bound to the preview field types into it, here the letter ب.
		StartApp.tap(StartApp.bindKeyboard(field).kv, "ب");
		assertEquals("ب", field.getText().toString());
		c.pause();
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.previewActivityisOpen);
	}

	@Test
	public void photoReminderPostsOnlyWhenTheKeyboardIsEnabledAndDefault() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Enabled but not the default, so the photo reminder must not be posted.
		device(true, "com.other.keyboard/.Ime");
		RPS_SOFT_KEYBOARD_ShowPhotoNotification service = Robolectric.setupService(RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
		service.PhotoNotification();
		assertNull(shadowOf(nm).getNotification(RPS_SOFT_KEYBOARD_KeypadUtils.Noti_ID));

		device(true, ME);
		// Read before the call, so the scheduled time can be checked against a lower bound one day
		// later.
		long before = System.currentTimeMillis();
		service.PhotoNotification();
		Notification n = shadowOf(nm).getNotification(RPS_SOFT_KEYBOARD_KeypadUtils.Noti_ID);
		// The notification opens the photo chooser with NotificationFlg set.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("NotificationFlg", false));
		long next = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
		assertTrue(next >= before + RPS_SOFT_KEYBOARD_KeypadUtils.onDayMilisecond);
		// Posting the reminder also saves fiveMinNoti as true.
		assertTrue(prefs().getBoolean("fiveMinNoti", false));
	}

	@Test
	public void bootStartsTheBootScreenWhichSchedulesTheReminderAndGathersWords() {
		// Boot completion only starts the boot screen; the scheduling is done by that screen.
		new RPS_SOFT_KEYBOARD_BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent boot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RPS_SOFT_KEYBOARD_StartBootKeypadActivity.class.getName(), boot.getComponent().getClassName());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Robolectric.buildActivity(RPS_SOFT_KEYBOARD_StartBootKeypadActivity.class, boot).setup();
		assertNull(shadowOf(am).getNextScheduledAlarm()); // no photo, no reminder

		// With a photo set, the boot screen schedules a reminder that repeats daily and finishes
		// at once.
		prefs().edit().putBoolean("isPhotoSet", true).commit();
		RPS_SOFT_KEYBOARD_StartBootKeypadActivity screen = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_StartBootKeypadActivity.class, boot).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).getNextScheduledAlarm().interval);

		// With fiveMinNoti set, the first reminder fires at the saved tomorrowMili, here 5000000,
		// and then repeats daily.
		prefs().edit().putBoolean("fiveMinNoti", true).putLong("tomorrowMili", 5000000L).commit();
		Robolectric.buildActivity(RPS_SOFT_KEYBOARD_StartBootKeypadActivity.class, boot).setup();
		ShadowAlarmManager.ScheduledAlarm tomorrow = shadowOf(am).getNextScheduledAlarm();
		assertEquals(5000000L, tomorrow.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, tomorrow.interval);
		// The boot screen also refills the suggestion list with contact names and dictionary
		// words.
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.containsAll(Arrays.asList("Babak", "zaferan")));
	}
}
