/*
 * Robolectric tests of typing with the input method: letters, delete, enter, symbol pages, shift,
 * languages, suggestions, swipe typing, emoji, and the sound, vibration and auto-caps settings.
 * Each test sets preferences through prefs; start then binds the service to a new field and draws
 * it once. Keys are driven by label or code with tap, key and touch, and the field's text is
 * checked afterwards. Swipes are built from raw MotionEvents at key centres with explicit
 * timestamps. SoundRecorder is installed as a shadow, so key clicks can be counted.
 */
package garnonor.farsikeyboard;

import static garnonor.farsikeyboard.StartApp.bindKeyboard;
import static garnonor.farsikeyboard.StartApp.field;
import static garnonor.farsikeyboard.StartApp.tap;
import static garnonor.farsikeyboard.StartApp.waitForDictionary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundRecorder.class)
public class KeyboardServiceTest {

	EditText field;
	RPS_SOFT_KEYBOARD_SimpleIMEService ime;

	@Before
	public void setUp() {
		StartApp.reset();
	}

	/**
	 * The one preference file that the screens write and the keyboard reads; the other test
	 * classes import it too.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
	}

	/** Starts the keyboard in language lang, with the settings as the screens saved them. */
	void start(int lang) {
		prefs().edit().putInt("CurrLang", lang).commit();
		field = field();
		ime = bindKeyboard(field);
		// One draw onto an offscreen 1080x800 bitmap runs the view's drawing code before any key
		// is touched.
		ime.kv.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Finds a key of the current layout by its label, and fails naming that label when the layout
	 * has no such key.
	 */
	Keyboard.Key key(String label) {
		for (Keyboard.Key k : ime.kv.getKeyboard().getKeys())
			if (label.equals(k.label))
				return k;
		throw new AssertionError(label);
	}

	void touch(int action, Keyboard.Key k, long time) {
		// Touches the key's centre: a key at x = 100 with width 90 is touched at x = 145.
		ime.kv.onTouchEvent(MotionEvent.obtain(0, time, action, k.x + k.width / 2f, k.y + k.height / 2f, 0));
	}

	@Test
	public void typingFarsiLettersSpaceDeleteEnterAndSymbols() {
		start(0);
		tap(ime.kv, "-5"); // delete in an empty field does nothing
		assertEquals("", field.getText().toString());
		// 32 is space, -5 delete and -4 enter, so د is typed and removed again, leaving "سلام "
		// followed by a newline.
		for (String k : new String[] { "س", "ل", "ا", "م", "32", "د", "-5", "-4" })
			tap(ime.kv, k);
		assertEquals("سلام \n", field.getText().toString());
		// -2830 and -6002 change to layouts from which 7 and π are typed; -2831 ends on a layout
		// of 33 keys.
		tap(ime.kv, "-2830");
		tap(ime.kv, "7");
		tap(ime.kv, "-6002");
		tap(ime.kv, "π");
		tap(ime.kv, "-2831");
		assertEquals(33, ime.kv.getKeyboard().getKeys().size());
		assertEquals("سلام \n7π", field.getText().toString());
	}

	@Test
	public void shiftCapitalisesOneEnglishLetterAndPreviewsAndLongPressWork() {
		// Auto-caps is off, so only shift changes the case.
		prefs().edit().putBoolean("capsEnable", false).commit();
		start(1);
		tap(ime.kv, "h");
		assertEquals("h", RPS_SOFT_KEYBOARD_KeypadUtils.tt.getText().toString());
		// One shift press sets isCaps and dltflg, and the next letter clears dltflg again.
		tap(ime.kv, "-1");
		assertTrue(RPS_SOFT_KEYBOARD_SimpleIMEService.isCaps && RPS_SOFT_KEYBOARD_KeypadUtils.dltflg);
		tap(ime.kv, "i");
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.dltflg);
		// Two more shift presses leave the next i lower case, and a long press on q types 1,
		// giving hIi1.
		tap(ime.kv, "-1");
		tap(ime.kv, "-1");
		tap(ime.kv, "i");
		ime.kv.onLongPress(key("q"));
		assertEquals("hIi1", field.getText().toString());
	}

	@Test
	public void languageListAndLanguageKeyPopupSwitchAndTheChoiceIsSaved() {
		start(1);
		// The menu button shows the language list. Picking row 0 hides it, loads the Farsi layout
		// and saves both the index and the name.
		ime.topBar.findViewById(R.id.MenuButton).performClick();
		assertEquals(View.VISIBLE, ime.langList.getVisibility());
		ime.langList.getAdapter().getView(0, null, ime.langList).performClick();
		assertEquals(View.GONE, ime.langList.getVisibility());
		assertEquals("ض", ime.kv.getKeyboard().getKeys().get(0).label);
		SharedPreferences prefs = prefs();
		assertEquals(0, prefs.getInt("CurrLang", -1));
		assertEquals("Farsi", prefs.getString("SelectLangName", ""));

		RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang = 1;
		ime.SetSelectKeyBoard();
		ime.kv.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)));
		// Pressing the key with code -97886 shows the language popup in p1.
		ime.kv.pressEvent(-97886); // pressing the language key opens its popup
		assertTrue(RPS_SOFT_KEYBOARD_KeypadUtils.p1.isShowing());
		ListView popupList = (ListView) RPS_SOFT_KEYBOARD_KeypadUtils.p1.getContentView().findViewById(R.id.keyboardLangList);
		ListAdapter adapter = popupList.getAdapter();
		adapter.getView(1, null, popupList).performClick();
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.p1.isShowing());
		assertEquals("q", ime.kv.getKeyboard().getKeys().get(0).label);

		RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang = 0; // a restart loads the saved choice
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(RuntimeEnvironment.getApplication());
		assertEquals(1, RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang);
		assertEquals("English", RPS_SOFT_KEYBOARD_KeypadUtils.selectLangName);
	}

	@Test
	public void suggestionsBeginWithTheTypedWordAndATapReplacesIt() throws Exception {
		prefs().edit().putBoolean("capsEnable", false).commit();
		// Contacts come from WordsProvider, so a contact's name is the first suggestion for b.
		org.robolectric.Robolectric.setupContentProvider(WordsProvider.class, android.provider.ContactsContract.AUTHORITY);
		start(1);
		waitForDictionary();
		tap(ime.kv, "b");
		assertEquals("Babak", ime.suggestionList.getAdapter().getItem(0)); // a contact's name
		tap(ime.kv, "-5");
		tap(ime.kv, "t");
		tap(ime.kv, "h");
		ListAdapter strip = ime.suggestionList.getAdapter();
		ArrayList<String> shown = new ArrayList<String>();
		for (int i = 0; i < strip.getCount(); i++)
			shown.add((String) strip.getItem(i));
		assertTrue(shown.containsAll(Arrays.asList("the", "that", "three")));
		for (String s : shown)
			assertTrue(s, s.startsWith("th"));
		int that = shown.indexOf("that");
		// Tapping a suggestion replaces the typed th with that word followed by a space.
		ime.suggestionList.performItemClick(ime.suggestionList.getChildAt(that), that, that);
		assertEquals("that ", field.getText().toString());

		RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionView = false; // suggestionEnable off
		tap(ime.kv, "t");
		assertEquals(View.INVISIBLE, ime.suggestionList.getVisibility());
	}

	@Test
	public void farsiSuggestionsAfterTheHomeScreensFirstRun() throws Exception {
		// Making this keyboard the default lets home run its first-run setup, after which Farsi
		// suggestions are available.
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.DEFAULT_INPUT_METHOD, "garnonor.farsikeyboard/.RPS_SOFT_KEYBOARD_SimpleIMEService");
		org.robolectric.Robolectric.setupActivity(RPS_SOFT_KEYBOARD_StartHomeActivity.class);
		waitForDictionary();
		start(0);
		waitForDictionary();
		tap(ime.kv, "س");
		tap(ime.kv, "ل");
		ListAdapter strip = ime.suggestionList.getAdapter();
		assertTrue(strip.getCount() > 0);
		for (int i = 0; i < strip.getCount(); i++)
			assertTrue((String) strip.getItem(i), ((String) strip.getItem(i)).startsWith("سل"));
	}

	@Test
	public void swipeAcrossLettersPutsTheDictionaryWordCapitalisedAtTheStartAndASpace() throws Exception {
		prefs().edit().putBoolean("capsEnable", true).commit();
		start(1);
		waitForDictionary();
		// The swipe goes down on h, moves over h, o, m and e 150 ms apart, and lifts on e at 800
		// ms.
		String[] path = { "h", "o", "m", "e" };
		for (int word = 0; word < 2; word++) {
			long t = SystemClock.uptimeMillis();
			if (word == 1) { // a swipe that a second finger ended leaves no letters for the next one
				touch(MotionEvent.ACTION_DOWN, key("t"), t);
				touch(MotionEvent.ACTION_MOVE, key("y"), t + 150);
				MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
				MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
				for (int i = 0; i < 2; i++) {
					fingers[i].id = i;
					at[i].x = key("y").x + 10 * i;
					at[i].y = key("y").y + 10;
				}
				ime.kv.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
				touch(MotionEvent.ACTION_UP, key("y"), t + 400);
				ShadowLooper.idleMainLooper();
				field.setText("Home "); // the keys that gesture typed
				field.setSelection(5);
				t += 1000;
			}
			touch(MotionEvent.ACTION_DOWN, key("h"), t);
			for (int i = 0; i < path.length; i++)
				touch(MotionEvent.ACTION_MOVE, key(path[i]), t + 150 * (i + 1));
			touch(MotionEvent.ACTION_UP, key("e"), t + 800);
			ShadowLooper.idleMainLooper();
		}
		// With capsEnable on, the swipe at the start of the field is capitalised and the later one
		// is not; each word ends with a space. After the last swipe only he is offered, and
		// tapping it replaces home.
		assertEquals("Home home ", field.getText().toString());
		assertEquals(Arrays.asList("he"), ime.suggestions);
		ime.suggestionList.performItemClick(ime.suggestionList.getChildAt(0), 0, 0); // the other word replaces it
		tap(ime.kv, "t");
		assertEquals("Home he t", field.getText().toString());
	}

	@Test
	public void classOfSwipeKeepsTheWordThatUsesTheLastSwipedKey() {
		ArrayList<String> words = new ArrayList<String>(Arrays.asList("here", "house", "home"));
		// house is the only word whose letters all appear in order along hgouytrse.
		RPS_SOFT_KEYBOARD_ClassOfSwipe swipe = new RPS_SOFT_KEYBOARD_ClassOfSwipe(words.toArray(new String[0]));
		assertEquals("house", swipe.findWord(words, 0, "hgouytrse".toCharArray()));
		// no complete word on the path: the longest prefix that some word has
		assertEquals("he", swipe.findWord(words, 0, "hqe".toCharArray()));
	}

	@Test
	public void emojiPagesPutTheirEmojiAndAKeyReturnsToTheLetters() {
		start(0);
		ime.topBar.findViewById(R.id.emojiButton).performClick();
		assertEquals(View.VISIBLE, ime.emojiPanel.getVisibility());
		RPS_SOFT_KEYBOARD_HorizontalListView pages = (RPS_SOFT_KEYBOARD_HorizontalListView) ime.emojiPanel.findViewById(R.id.emojiPages);
		// The panel has five page buttons; an ACTION_UP touch on the first grid cell types that
		// page's first emoji.
		assertEquals(5, pages.getChildCount());
		for (int page = 0; page < 5; page++) {
			pages.getChildAt(page).findViewById(R.id.GridItemButton).performClick();
			View emoji = ime.emojiGrid.getAdapter().getView(0, null, ime.emojiGrid);
			emoji.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		assertEquals("😀🌸🏁🚗❤", field.getText().toString());
		// The back button hides the emoji panel and shows the letter keys again.
		ime.emojiPanel.findViewById(R.id.emojiBack).performClick();
		assertEquals(View.VISIBLE, ime.kv.getVisibility());
		assertEquals(View.GONE, ime.emojiPanel.getVisibility());
	}

	@Test
	public void soundVibrateAndAutoCapsSettingsAreInForce() {
		// Vibration is on, and sound is expected to be on as well, as six clicks for six taps
		// show.
		prefs().edit().putBoolean("vibEnable", true).commit();
		start(1);
		SoundRecorder.clicks = 0;
		for (String k : new String[] { "o", "k", ".", "32", "g", "o" })
			tap(ime.kv, k);
		// Auto-caps capitalises the first letter and the one after ". ", and each key vibrates for
		// 40 ms.
		assertEquals("Ok. Go", field.getText().toString());
		assertEquals(6, SoundRecorder.clicks);
		Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(40, shadowOf(vibrator).getMilliseconds());

		// With sound and auto-caps off and the input view restarted, o stays lower case and the
		// click count stays at 6.
		RPS_SOFT_KEYBOARD_KeypadUtils.isSound = RPS_SOFT_KEYBOARD_KeypadUtils.isCapsOn = false;
		field.setText("");
		ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
		tap(ime.kv, "o");
		assertEquals("o", field.getText().toString());
		assertEquals(6, SoundRecorder.clicks);
	}
}
