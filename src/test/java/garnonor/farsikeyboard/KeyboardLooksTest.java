/*
 * Robolectric tests that check how the saved appearance settings reach the running keyboard: theme
 * drawables, background photo or colour per orientation, text, hint and suggestion colours,
 * suggestion size, font, transparency and height. Each test writes the preferences first and then
 * binds the input method with start, because the service reads them as it starts. Tests that
 * change settings afterwards reload them with setStaticVariables and restart the input view.
 */
package garnonor.farsikeyboard;

import static garnonor.farsikeyboard.KeyboardServiceTest.prefs;
import static garnonor.farsikeyboard.StartApp.bindKeyboard;
import static garnonor.farsikeyboard.StartApp.field;
import static garnonor.farsikeyboard.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLooksTest {

	RPS_SOFT_KEYBOARD_SimpleIMEService ime;

	@Before
	public void setUp() {
		StartApp.reset();
	}

	void start() {
		// Binds the service to a new field, so any preferences the test needs must already be
		// written.
		ime = bindKeyboard(field());
	}

	/**
	 * Writes a blank PNG of the given size into the app's files folder. The widths 30 and 50 tell
	 * the portrait and landscape photos apart.
	 */
	static void photo(String name, int w, int h) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	boolean sameDrawable(Drawable shown, int res) {
		// Drawables loaded from the same resource share one constant state, so equality shows
		// which resource is in use.
		return shown.getConstantState() == ime.getResources().getDrawable(res).getConstantState();
	}

	@Test
	public void themeGivesKeysTopBarPreviewAndTextColour() {
		// Theme position 3 selects the drawables whose names end in 40, and its text colour is
		// char_colorCodes[3].
		prefs().edit().putInt("tmpPos", 3).putInt("textColorCode", RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[3]).commit();
		start();
		assertTrue(sameDrawable(ime.kv.npd, R.drawable.rps_key_unpresed40));
		assertTrue(sameDrawable(ime.topBar.getBackground(), R.drawable.rps_hdr_bg40));
		assertTrue(sameDrawable(ime.kv.popupDrawable, R.drawable.rps_popup_bg40));
		assertEquals(RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[3], ime.kv.newpaint.getColor());
	}

	@Test
	public void portraitShowsItsPhotoOrTheColourWhenItsFlagIsSet() throws Exception {
		photo("keyboard_image.png", 30, 20);
		photo("keyboard_image_land.png", 50, 20);
		start();
		Bitmap shown = ((BitmapDrawable) ime.kbdBg.getDrawable()).getBitmap();
		// A width of 30 shows that the portrait photo was chosen.
		assertEquals(30, shown.getWidth());
		// Setting the portrait colour flag replaces the photo with defaultBgColor as the
		// background.
		prefs().edit().putBoolean("ispotraitbgcolorchange", true).putInt("defaultBgColor", 0xFF123456).commit();
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(ime);
		ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
		// The photo drawable stays in place but holds no bitmap.
		assertNull(((BitmapDrawable) ime.kbdBg.getDrawable()).getBitmap());
		assertEquals(0xFF123456, ((ColorDrawable) ime.kbdBg.getBackground()).getColor());
	}

	@Test
	public void landscapeShowsItsOwnPhotoOrTheColourOfItsOwnFlag() throws Exception {
		// The land qualifier makes the keyboard start in landscape.
		RuntimeEnvironment.setQualifiers("land");
		photo("keyboard_image.png", 30, 20);
		photo("keyboard_image_land.png", 50, 20);
		prefs().edit().putBoolean("ispotraitbgcolorchange", true).commit();
		start();
		// The portrait flag is set, yet the 50-wide landscape photo is still shown.
		assertEquals(50, ((BitmapDrawable) ime.kbdBg.getDrawable()).getBitmap().getWidth());
		// Only islandscapebgcolorchange switches the landscape background to the colour.
		prefs().edit().putBoolean("islandscapebgcolorchange", true).putInt("defaultBgColor", 0xFF654321).commit();
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(ime);
		ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
		assertEquals(0xFF654321, ((ColorDrawable) ime.kbdBg.getBackground()).getColor());
	}

	@Test
	public void textHintAndSuggestionColoursSizeAndFont() {
		prefs().edit().putInt("textColorCode", 0xFFFF0000).putInt("hintColorCode", 0xFF00FF00)
				.putInt("SuggTextSize", 18).putInt("CurrFontStyle", 4).commit();
		start();
		RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add("سلام");
		tap(ime.kv, "س");
		assertEquals(0xFFFF0000, ime.kv.newpaint.getColor());
		// The hint colour goes to the composing-text view tt, and the text colour to both the keys
		// and the suggestions.
		assertEquals(0xFF00FF00, RPS_SOFT_KEYBOARD_KeypadUtils.tt.getCurrentTextColor());
		TextView suggestion = (TextView) ime.suggestionList.getChildAt(0).findViewById(R.id.hint_item);
		assertEquals("سلام", suggestion.getText().toString());
		assertEquals(0xFFFF0000, suggestion.getCurrentTextColor());
		// The size is saved in sp, so 18 becomes 18 times scaledDensity pixels.
		assertEquals(18 * ime.getResources().getDisplayMetrics().scaledDensity, suggestion.getTextSize(), 0.01);
		assertEquals(ime.kv.fontstyle, ime.kv.newpaint.getTypeface());
		assertTrue(ime.kv.fontstyle != null);
	}

	@Test
	public void transparencyIsTheKeysAndTopBarsAlpha() {
		// Both values are alpha levels from 0 to 255, applied to the key and top-bar drawables.
		prefs().edit().putInt("KeyTrans", 100).putInt("transparentTopbg", 200).commit();
		start();
		assertEquals(100, ime.kv.npd.getAlpha());
		assertEquals(200, ime.topBar.getBackground().getAlpha());
	}

	@Test
	public void heightIsTheSavedOneOrAThirdOfTheScreen() {
		start();
		// With no saved height, the keyboard takes a third of the screen's height.
		int third = ime.getResources().getDisplayMetrics().heightPixels / 3;
		assertEquals(third, ime.kv.getKeyboard().getHeight());
		// With DynamicKeyboardHeight at 600 and four rows, each key is 600 / 4 = 150 high, so key
		// 32 on the last row starts at y = 3 * 150 = 450.
		RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight = 600;
		ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
		Keyboard kbd = ime.kv.getKeyboard();
		assertEquals(600, kbd.getHeight());
		assertEquals(150, kbd.getKeys().get(0).height);
		assertEquals(450, kbd.getKeys().get(32).y);
	}
}
