/*
 * Implements the input method. onCreate loads the saved settings and starts loading the dictionary
 * for the saved language. onCreateInputView inflates the view and wires the top-bar buttons, and
 * each onStartInputView resets the panels, reloads the layout, re-applies the theme and clears the
 * suggestions. Key events arrive in onKey, which first tries to turn a pending swipe into a
 * dictionary word, then edits text through the current InputConnection and rebuilds prefix
 * suggestions from KeypadUtils.SuggestionWords. State shared with other classes lives in
 * KeypadUtils statics and in the static ims and isCaps fields.
 */
package garnonor.farsikeyboard;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_EmojiImageAdapter3;
import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_HorizontalListAdapter;
import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_KeypadAdapter;
import garnonor.farsikeyboard.adapter.RPS_SOFT_KEYBOARD_SuggestionHintAdapter;

/**
 * The keyboard: RPS_SOFT_KEYBOARD_KeyboardView showing the current language's layout, with the
 * top bar (language list, emoji panel, suggestion strip, close) over the keyboard photo.
 */
public class RPS_SOFT_KEYBOARD_SimpleIMEService extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * Set in onCreate to the running service, so other classes can reach it without a reference.
	 */
	public static InputMethodService ims;
	/**
	 * A pending capital, set by shift or by autoCaps and cleared after the next committed
	 * character or swiped word.
	 */
	public static boolean isCaps = false;
	// text colour of each bundled theme 0..7
	public static int[] char_colorCodes = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFF4A148C, 0xFF0D47A1,
			0xFF000000, 0xFFFFFFFF, 0xFFFFEB3B, 0xFFFFFFFF };

	// keyboard layout of each language, by CurrLang
	int[] layouts = { R.xml.rps_farsi, R.xml.rps_english };
	/**
	 * keyRes and topRes are indexed by selectedThemeNo and have one entry for each of the eight
	 * themes in char_colorCodes, so the theme number must be 0..7.
	 */
	int[] keyRes = { R.drawable.rps_key_unpresed10, R.drawable.rps_key_unpresed20,
			R.drawable.rps_key_unpresed30, R.drawable.rps_key_unpresed40,
			R.drawable.rps_key_unpresed50, R.drawable.rps_key_unpresed60,
			R.drawable.rps_key_unpresed70, R.drawable.rps_key_unpresed80 };
	int[] topRes = { R.drawable.rps_hdr_bg10, R.drawable.rps_hdr_bg20, R.drawable.rps_hdr_bg30,
			R.drawable.rps_hdr_bg40, R.drawable.rps_hdr_bg50, R.drawable.rps_hdr_bg60,
			R.drawable.rps_hdr_bg70, R.drawable.rps_hdr_bg80 };
	// one emoji page per button of the page row: faces, flowers, flags, cars, symbols
	String[][] emojis = { "😀 😁 😂 😃 😄 😉 😊 😍 😎 😢".split(" "),
			"🌸 🌹 🌺 🌻 🌼 🌷 💐 🍀".split(" "), "🏁 🚩 🎌 🏳".split(" "),
			"🚗 🚕 🚙 🚌 🚓 🚑 🚒 🚲".split(" "), "❤ 💔 💕 💙 💚 💛 ⭐ ✨".split(" ") };

	RPS_SOFT_KEYBOARD_KeyboardView kv;
	View topBar, emojiPanel;
	ImageView kbdBg;
	ListView langList;
	GridView emojiGrid;
	RPS_SOFT_KEYBOARD_HorizontalListView suggestionList;
	/**
	 * Refilled by onKey and swipe and shown by showSuggestions. The click listener reads it by the
	 * tapped position, so it must not change between showing and tapping.
	 */
	ArrayList<String> suggestions = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		ims = this;
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(this);
		// Runs after setStaticVariables, so CurrLang already holds the saved language.
		new RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask(this, RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang).execute();
	}

	@Override
	public View onCreateInputView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Cached in KeypadUtils. The width is handed to the suggestion adapter in showSuggestions.
		RPS_SOFT_KEYBOARD_KeypadUtils.width = dm.widthPixels;
		RPS_SOFT_KEYBOARD_KeypadUtils.height = dm.heightPixels;
		View v = getLayoutInflater().inflate(R.layout.rps_soft_keyboard_input_view, null);
		kv = (RPS_SOFT_KEYBOARD_KeyboardView) v.findViewById(R.id.keyboard);
		kv.setOnKeyboardActionListener(this);
		kv.setPreviewEnabled(false);
		topBar = v.findViewById(R.id.topBar);
		kbdBg = (ImageView) v.findViewById(R.id.kbdBg);
		langList = (ListView) v.findViewById(R.id.langList);
		langList.setAdapter(new RPS_SOFT_KEYBOARD_KeypadAdapter(this, RPS_SOFT_KEYBOARD_KeypadUtils.langueges));
		emojiPanel = v.findViewById(R.id.emojiPanel);
		emojiGrid = (GridView) v.findViewById(R.id.emojiGrid);
		((RPS_SOFT_KEYBOARD_HorizontalListView) v.findViewById(R.id.emojiPages))
				.setAdapter(new RPS_SOFT_KEYBOARD_HorizontalListAdapter(this,
						new ArrayList<String>(Arrays.asList("faces", "flowers", "flags", "cars", "symbols"))));
		suggestionList = (RPS_SOFT_KEYBOARD_HorizontalListView) v.findViewById(R.id.suggestionList);
		suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputConnection ic = getCurrentInputConnection();
				if (currentWord(ic).length() == 0) // after a swipe: its word and space
					ic.deleteSurroundingText(1, 0);
				// Typing "sal" and picking "salam" deletes 3 characters and commits "salam ".
				// After a swipe that left "hello ", the space is removed first, then "hello" is
				// replaced.
				ic.deleteSurroundingText(currentWord(ic).length(), 0);
				ic.commitText(suggestions.get(position) + " ", 1);
				suggestions.clear();
				showSuggestions();
			}
		});
		v.findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the language list. Choosing a language reaches SetSelectKeyBoard, which
				// hides it again.
				langList.setVisibility(langList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		v.findViewById(R.id.emojiButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showEmoji(true);
			}
		});
		v.findViewById(R.id.emojiBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showEmoji(false);
			}
		});
		v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the keyboard window. The 0 flags impose no condition on hiding.
				requestHideSelf(0);
			}
		});
		return v;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// Each new field starts with the emoji panel closed, the letter layout of CurrLang, the
		// theme re-read from KeypadUtils and an empty suggestion strip.
		showEmoji(false);
		loadKeyboard();
		applyLooks();
		suggestions.clear();
		showSuggestions();
		autoCaps();
	}

	/**
	 * Loads the keyboard and the dictionary of CurrLang, after the language was changed.
	 */
	public void SetSelectKeyBoard() {
		// Hides the list, reloads the layout, and starts loading the dictionary for the new
		// CurrLang.
		langList.setVisibility(View.GONE);
		loadKeyboard();
		new RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask(this, RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang).execute();
	}

	boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	void loadKeyboard() {
		// unset heights: a third of the screen height in portrait, half the short side in landscape
		int h = getResources().getDisplayMetrics().heightPixels;
		// For example, a 1920-pixel-high portrait screen gives 640, and a landscape screen 1080
		// high gives 540. Once set, the value stays in the static for the rest of the process.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight == -1 && !isLandscape())
			RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight = h / 3;
		if (RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape == -1 && isLandscape())
			RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape = h / 2;
		kv.initialize();
		// Letters always use par 0, and the symbol pages in onKey use 1. CurrLang must be 0 or 1
		// to index layouts.
		setKeyboard(layouts[RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang], 0);
	}

	void setKeyboard(int layout, int par) {
		// The height saved for the current orientation is passed to the new keyboard.
		kv.setKeyboard(new RPS_SOFT_KEYBOARD_MyKeypadKeyboard(this, layout,
				isLandscape() ? RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape
						: RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight, par));
	}

	NinePatchDrawable ninePatch(int res) {
		// The cast needs the resource to be a nine-patch; any other drawable throws
		// ClassCastException.
		return (NinePatchDrawable) getResources().getDrawable(res);
	}

	/**
	 * Theme drawables, colours, transparency and the photo or colour background of this
	 * orientation.
	 */
	void applyLooks() {
		int theme = RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo;
		// Only the unpressed key and the top bar take the user's transparency (0..255, where 255
		// is opaque). Pressed and special keys stay opaque.
		NinePatchDrawable key = ninePatch(keyRes[theme]);
		key.setAlpha(RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey);
		kv.setOnlineKeyboard(key, ninePatch(R.drawable.rps_key_presed20),
				RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode, ninePatch(R.drawable.rps_btn_space20),
				ninePatch(R.drawable.rps_btn_shift_off20), ninePatch(R.drawable.rps_btn_shift_on20),
				ninePatch(R.drawable.rps_btn_delete), ninePatch(R.drawable.rps_btn_enter20),
				getResources().getDrawable(kv.prevRes[theme]), ninePatch(R.drawable.rps_arrow_2),
				ninePatch(R.drawable.rps_arrow_1), ninePatch(R.drawable.rps_arrow_4),
				ninePatch(R.drawable.rps_arrow_3));
		Drawable top = getResources().getDrawable(topRes[theme]);
		top.setAlpha(RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg);
		topBar.setBackground(top);
		boolean land = isLandscape();
		// The colour flag of the current orientation chooses a solid colour over the photo. Each
		// branch clears the other's content so that switching leaves nothing behind.
		if (land ? RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange
				: RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange) {
			kbdBg.setImageBitmap(null);
			kbdBg.setBackgroundColor(RPS_SOFT_KEYBOARD_KeypadUtils.defaultBgColor);
		} else {
			kbdBg.setBackgroundColor(0);
			// decodeFile returns null when the photo file is missing or unreadable, which leaves
			// the background empty.
			kbdBg.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
					+ (land ? "/keyboard_image_land.png" : "/keyboard_image.png")));
		}
	}

	void showEmoji(boolean show) {
		emojiPanel.setVisibility(show ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the keyboard's space in the layout, so the input view keeps its height
		// while the emoji panel shows.
		kv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		langList.setVisibility(View.GONE);
		if (show)
			gridLayoutClick(0);
	}

	/**
	 * Shows emoji page pos.
	 */
	public void gridLayoutClick(int pos) {
		// pos follows the order of the page row's labels (faces, flowers, flags, cars, symbols),
		// which matches the rows of emojis.
		emojiGrid.setAdapter(new RPS_SOFT_KEYBOARD_EmojiImageAdapter3(this,
				new ArrayList<String>(Arrays.asList(emojis[pos])), emojis[pos], pos));
	}

	/**
	 * Each clickevent variant commits from one fixed page: here page 0. pos is an index within
	 * that page.
	 */
	public void clickevent(int pos) {
		getCurrentInputConnection().commitText(emojis[0][pos], 1);
	}

	public void clickeventfl(int pos) {
		getCurrentInputConnection().commitText(emojis[1][pos], 1);
	}

	public void clickeventfg(int pos) {
		getCurrentInputConnection().commitText(emojis[2][pos], 1);
	}

	public void clickeventcar(int pos) {
		getCurrentInputConnection().commitText(emojis[3][pos], 1);
	}

	public void clickeventsymbol(int pos) {
		getCurrentInputConnection().commitText(emojis[4][pos], 1);
	}

	String currentWord(InputConnection ic) {
		// Looks at up to 50 characters before the cursor. The word starts after the last space or
		// newline: "hi there" gives "there", and text with no separator gives -1 + 1 = 0, the
		// whole text. A null result gives "".
		CharSequence before = ic.getTextBeforeCursor(50, 0);
		String s = before == null ? "" : before.toString();
		return s.substring(Math.max(s.lastIndexOf(' '), s.lastIndexOf('\n')) + 1);
	}

	void showSuggestions() {
		// Builds a new adapter on every call. INVISIBLE keeps the strip's space when suggestions
		// are turned off.
		suggestionList.setAdapter(new RPS_SOFT_KEYBOARD_SuggestionHintAdapter(this, suggestions,
				RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo, RPS_SOFT_KEYBOARD_KeypadUtils.width));
		suggestionList.setVisibility(RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionView ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Capital letter at the start of the field and after ". ", in languages with upper case.
	 */
	void autoCaps() {
		InputConnection ic = getCurrentInputConnection();
		// Does nothing with no connection, with auto-capitals off, or on a layout without upper
		// case.
		if (ic == null || !RPS_SOFT_KEYBOARD_KeypadUtils.isCapsOn || !kv.isEngChar())
			return;
		CharSequence before = ic.getTextBeforeCursor(2, 0);
		// Checks the last two characters: an empty field or ". " sets caps. "Hi. " qualifies;
		// "Hi." and a single letter do not.
		if (before == null || before.length() == 0 || before.toString().equals(". "))
			setCaps(true);
	}

	void setCaps(boolean caps) {
		isCaps = caps;
		// dltflg mirrors isCaps, and invalidateAllKeys redraws the labels in the new case.
		RPS_SOFT_KEYBOARD_KeypadUtils.dltflg = caps;
		kv.invalidateAllKeys();
	}

	/**
	 * Commits text, its first letter upper case when a capital is pending in a language with upper
	 * case; the pending capital is then cleared.
	 */
	void commitWithPendingCapital(InputConnection ic, String text) {
		// With a capital pending, "a" becomes "A" and "hello " becomes "Hello ".
		ic.commitText(isCaps && kv.isEngChar() ? text.substring(0, 1).toUpperCase() + text.substring(1) : text, 1);
		if (isCaps)
			setCaps(false);
	}

	/**
	 * Turns the swiped letters into the dictionary word ClassOfSwipe picks among the words that
	 * begin and end with the first and last letters; false when there is none.
	 */
	boolean swipe(InputConnection ic) {
		// Both sides are lower-cased. A candidate has more than one letter and shares the swipe's
		// first and last letters: "hrtyuio" keeps "hello" and "halo" but not "help".
		String swiped = RPS_SOFT_KEYBOARD_KeypadUtils.SwipeWords.toLowerCase();
		ArrayList<String> words = new ArrayList<String>();
		for (String w : RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords) {
			String word = w.toLowerCase();
			if (word.length() > 1 && word.charAt(0) == swiped.charAt(0)
					&& word.charAt(word.length() - 1) == swiped.charAt(swiped.length() - 1))
				words.add(word);
		}
		if (words.isEmpty())
			return false;
		RPS_SOFT_KEYBOARD_ClassOfSwipe swipe = new RPS_SOFT_KEYBOARD_ClassOfSwipe(words.toArray(new String[0]));
		// ClassOfSwipe's other matches become the strip, without the chosen word. The word is
		// committed with a trailing space, which a later suggestion tap removes.
		String word = swipe.findWord(words, 0, swiped.toCharArray());
		suggestions.clear();
		suggestions.addAll(swipe.getSuggestionList());
		suggestions.remove(word);
		commitWithPendingCapital(ic, word + " ");
		showSuggestions();
		return true;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe) {
			// Cleared before trying, so a swipe with no match falls through and primaryCode is
			// handled as a normal key.
			RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
			if (swipe(ic))
				return;
		}
		// A swipe that found a word returned above, so it makes no click sound or vibration.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isSound)
			((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isVibrateOn)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			ic.deleteSurroundingText(1, 0);
			break;
		case Keyboard.KEYCODE_SHIFT:
			setCaps(!isCaps);
			// Shift only flips the pending capital and returns without touching the text or the
			// suggestions.
			return;
		case Keyboard.KEYCODE_DONE:
			// Runs the field's own action, such as Go or Search, when it has one; otherwise it
			// types a newline.
			if (!sendDefaultEditorAction(true))
				ic.commitText("\n", 1);
			break;
		case 32:
			ic.commitText(" ", 1);
			// Runs after the space so that ". " can set a capital for the next word.
			autoCaps();
			break;
		case -2830: // ?123: the symbols page
			// Layout switches return early, so the text and the suggestions stay as they are.
			setKeyboard(R.xml.rps_symbols, 1);
			return;
		case -6002: // the second symbols page
			setKeyboard(R.xml.rps_symbols2, 1);
			return;
		case -2831: // ABC: back to the letters
			setKeyboard(layouts[RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang], 0);
			return;
		case -97886: // the language key opens its popup on press
			return;
		default:
			// Any other code is committed as a single UTF-16 character.
			commitWithPendingCapital(ic, String.valueOf((char) primaryCode));
			break;
		}
		suggestions.clear();
		// Rebuilds the strip after every edit: dictionary words that start with the current word,
		// ignoring case, in dictionary order. For example, "sa" keeps "Salam". An empty word
		// leaves the strip empty.
		String word = currentWord(ic);
		if (word.length() > 0) {
			for (String w : RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords) {
				if (w.toLowerCase().startsWith(word.toLowerCase()))
					suggestions.add(w);
			}
		}
		showSuggestions();
	}

	@Override
	public void onPress(int primaryCode) {
		// Hands every press to the keyboard view, which handles the language key's popup here
		// rather than in onKey.
		kv.pressEvent(primaryCode);
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
		// Text keys are committed as they are, with no capital, sound or suggestion update.
		getCurrentInputConnection().commitText(text, 1);
	}

	/**
	 * Fling gestures do nothing here; swipe typing arrives through KeypadUtils.isSwipe in onKey
	 * instead.
	 */
	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
