package garnonor.farsikeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app under Robolectric as a user would: the launcher until the home screen shows,
 * then the keyboard bound to a text field, typing on its keys. Run it with the README's start
 * command; it prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The shared static state as a freshly started process has it, from this test's preferences. */
	static void reset() {
		// This loads the fields kept in preferences; the lines after it put the rest back to the
		// values a new process starts with.
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(RuntimeEnvironment.getApplication());
		RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad = false;
		RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
		RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords = new java.util.ArrayList<String>();
		RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight = RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape = -1;
		RPS_SOFT_KEYBOARD_KeypadUtils.pw = RPS_SOFT_KEYBOARD_KeypadUtils.p1 = null;
		RPS_SOFT_KEYBOARD_KeypadUtils.tt = null;
		RPS_SOFT_KEYBOARD_SimpleIMEService.isCaps = RPS_SOFT_KEYBOARD_KeypadUtils.dltflg = false;
	}

	/** Runs the main looper, as background tasks post to it, until done or millis have passed. */
	static void idleUntil(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
		// Sleeps in real time in 20 ms steps, so 4000 ms means at most 200 rounds; a condition
		// that stays false costs the whole time without failing.
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 20) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the main looper until the background tasks (the dictionary loads among them) have finished. */
	static void waitForDictionary() throws InterruptedException {
		// The cast holds only while AsyncTask's shared pool is a ThreadPoolExecutor.
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// A task still waiting in the queue is not yet active, so both the active count and the
		// queue are checked.
		idleUntil(5000, () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		// The last task's result is posted to the main looper, so one more idle delivers it.
		ShadowLooper.idleMainLooper();
	}

	/** A text field on the preview screen. */
	static EditText field() {
		return (EditText) Robolectric.setupActivity(RPS_SOFT_KEYBOARD_PreviewActivity.class).findViewById(R.id.previewEdit);
	}

	/** Binds the keyboard service to the field, as the system does when the field takes focus. */
	static RPS_SOFT_KEYBOARD_SimpleIMEService bindKeyboard(EditText field) {
		RPS_SOFT_KEYBOARD_SimpleIMEService ime = Robolectric.setupService(RPS_SOFT_KEYBOARD_SimpleIMEService.class);
		EditorInfo info = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(info);
		// doStartInput is not public, so it is called by reflection with restarting false, as for
		// a first focus.
		ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
				ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
				ClassParameter.from(boolean.class, false));
		// the system hands the service its window token before it shows the keyboard
		ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
		// showWindow is called only after the token is set, since the token has to be in place
		// before the keyboard shows.
		ime.showWindow(true);
		ShadowLooper.idleMainLooper();
		return ime;
	}

	/** Taps the key with this label (or this code) on the keyboard view, down then up. */
	static void tap(RPS_SOFT_KEYBOARD_KeyboardView kv, String label) {
		for (Keyboard.Key key : kv.getKeyboard().getKeys()) {
			// The first key whose label or first code matches gets the tap.
			if (label.equals(key.label) || label.equals(String.valueOf(key.codes[0]))) {
				long t = SystemClock.uptimeMillis();
				// Touches the key's centre, with the up 20 ms after the down, so it reads as a
				// short tap.
				float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
				kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// A label with no key fails the test rather than tapping nothing.
		throw new AssertionError("no key " + label);
	}

	static void findTexts(View v, StringBuilder out) {
		// Depth first, so texts come out in layout order.
		if (v instanceof TextView)
			out.append(" [").append(((TextView) v).getText()).append("]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				findTexts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void start() throws Exception {
		reset();
		// a device always has a default input method; here it is this keyboard
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD, "garnonor.farsikeyboard/.RPS_SOFT_KEYBOARD_SimpleIMEService");
		RPS_SOFT_KEYBOARD_SplashScreenActivity splash = Robolectric.setupActivity(RPS_SOFT_KEYBOARD_SplashScreenActivity.class);
		System.out.println("Splash screen shows: " + splash.getString(R.string.app_name));
		// Waits for the splash thread to start the home screen, as in SplashScreenTest.
		splash.thrbgd.join(5000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_StartHomeActivity.class, next).setup().get();
		StringBuilder buttons = new StringBuilder();
		for (int id : new int[] { R.id.ThemeLay, R.id.ImageLay, R.id.FontLay, R.id.SettingLay, R.id.PrevLay, R.id.rateusLay })
			findTexts((RippleView) home.findViewById(id), buttons);
		System.out.println("Home screen shows:" + buttons);

		EditText field = field();
		RPS_SOFT_KEYBOARD_SimpleIMEService ime = bindKeyboard(field);
		System.out.println("Keyboard shows " + ime.kv.getKeyboard().getKeys().size() + " keys of language "
				+ RPS_SOFT_KEYBOARD_KeypadUtils.langueges.get(RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang));
		for (String k : new String[] { "س", "ل", "ا", "م", " " })
			tap(ime.kv, k);
		// The language index is changed first, and SetSelectKeyBoard then shows that language's
		// keys.
		RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang = 1;
		ime.SetSelectKeyBoard();
		for (String k : new String[] { "h", "e", "l", "l", "o" })
			tap(ime.kv, k);
		System.out.println("The field's text after typing: " + field.getText());
	}
}
