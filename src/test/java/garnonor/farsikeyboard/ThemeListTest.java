/*
 * Robolectric tests for the theme list screen: the grid of bundled themes and theme folders, the
 * check mark on the selected theme, applying a theme through ApplySingleThemeActivity, and the
 * dialog that asks before replacing the user's own photos. setUp restores the shared static state
 * and points SDPATH into the files directory, where the folders a test creates are read. open()
 * builds the screen and waits for its adapter, which is set only after background work. Each test
 * then asserts on the static fields, the preferences and the photo files, compared with the asset
 * albums byte for byte.
 */
package garnonor.farsikeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import garnonor.farsikeyboard.online.RPS_SOFT_KEYBOARD_ListThemeActivity;
import garnonor.farsikeyboard.online.RPS_SOFT_KEYBOARD_URLFind;

@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

	Context app = RuntimeEnvironment.getApplication();
	ActivityController<RPS_SOFT_KEYBOARD_ListThemeActivity> screen;
	RPS_SOFT_KEYBOARD_ListThemeActivity list;
	GridView grid;

	@Before
	public void setUp() {
		StartApp.reset();
		// Keeps theme folders inside the app's files directory, where the tests can create them.
		RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH = app.getFilesDir() + "/.MyPhotoKeyboardFolder/";
	}

	void open() throws Exception {
		screen = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_ListThemeActivity.class).setup();
		list = screen.get();
		grid = (GridView) list.findViewById(R.id.gridView1);
		// The adapter is set after loading finishes, so the looper is polled for up to two seconds
		// until it exists.
		StartApp.idleUntil(2000, () -> grid.getAdapter() != null);
	}

	boolean checked(int position) {
		// Builds a fresh item view from the adapter; a visible checkbox marks the selected theme.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE;
	}

	void tap(int position) {
		// The item click leads to delayed work, so the looper runs three seconds past it.
		grid.performItemClick(null, position, position);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	byte[] album(int n) throws Exception {
		// Albums are numbered by their order in the assets listing, the same index the screen uses
		// for the theme.
		InputStream in = app.getAssets().open("albums/" + app.getAssets().list("albums")[n]);
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	byte[] photo(String name) throws Exception {
		return Files.readAllBytes(new File(app.getFilesDir(), name).toPath());
	}

	@Test
	public void listShowsBundledThemesThenFoldersWithTheCheckOnTheSelected() throws Exception {
		for (String folder : new String[] { "blue", "green" })
			new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH + folder).mkdirs();
		open();
		assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
		// Ten items, the two folders created above among them.
		assertEquals(10, grid.getAdapter().getCount());
		// After reset, theme 0 is the one marked as selected.
		assertEquals(true, checked(0));
		assertFalse(checked(1));
	}

	@Test
	public void tappingABundledThemeAppliesItAndTheListMarksIt() throws Exception {
		// Values different from the defaults, so that applying a theme visibly puts them back to
		// 255 and false.
		KeyboardServiceTest.prefs().edit().putInt("KeyTrans", 90).putInt("transparentTopbg", 90).putBoolean("isColorCodeChange", true).commit();
		// Loads these stored values into the static fields.
		StartApp.reset();
		open();
		// The same theme is tapped twice, and it must still end up as the single selection.
		for (int tap = 0; tap < 2; tap++) {
			tap(2);
			Intent apply = shadowOf(list).getNextStartedActivity();
			assertEquals(2, apply.getIntExtra("folderPosition", -1));
			// Running the activity from the started intent is what applies the theme.
			Robolectric.buildActivity(RPS_SOFT_KEYBOARD_ApplySingleThemeActivity.class, apply).setup();
		}
		assertEquals(2, RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo);
		assertEquals(RPS_SOFT_KEYBOARD_SimpleIMEService.char_colorCodes[2], RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		assertArrayEquals(album(2), photo("keyboard_image.png"));
		assertArrayEquals(album(2), photo("keyboard_image_land.png"));
		assertEquals(2, KeyboardServiceTest.prefs().getInt("tmpPos", -1));
		// The folder name is stored together with the position.
		assertEquals("2pinkbow", KeyboardServiceTest.prefs().getString("folderName", ""));
		assertEquals(true, checked(2));
		assertFalse(checked(0));
		// the same resets as a theme applied through the dialog
		assertEquals(255, RPS_SOFT_KEYBOARD_KeypadUtils.transparentKey);
		assertEquals(255, RPS_SOFT_KEYBOARD_KeypadUtils.transparentTopbg);
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.isColorCodeChange);
		assertEquals(255, KeyboardServiceTest.prefs().getInt("KeyTrans", 0));
		assertEquals(255, KeyboardServiceTest.prefs().getInt("transparentTopbg", 0));
		assertFalse(KeyboardServiceTest.prefs().getBoolean("isColorCodeChange", true));

		grid.performItemClick(null, 1, 1);
		// The activity is destroyed before the delayed start runs, so no activity may be started.
		screen.pause().stop().destroy(); // the user leaves before the theme is applied
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void withTheUsersPhotosYesReplacesBothPhotosAndNoKeepsThem() throws Exception {
		// The portrait photo is album 0 and is marked as the user's own.
		RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(app, 0);
		RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = true;
		open();
		tap(3);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Alert_string), shadowOf(ask).getMessage().toString());
		// No keeps the user's portrait photo, but the landscape photo, not the user's, still takes
		// album 3.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(album(0), photo("keyboard_image.png"));
		assertArrayEquals(album(3), photo("keyboard_image_land.png"));
		assertEquals(true, RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet);

		// With both photos marked as the user's own, No keeps both unchanged.
		RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = true; // both photos the user's own
		tap(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(album(0), photo("keyboard_image.png"));
		assertArrayEquals(album(3), photo("keyboard_image_land.png"));

		tap(4);
		// Yes replaces both photos and clears the portrait flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(album(4), photo("keyboard_image.png"));
		assertArrayEquals(album(4), photo("keyboard_image_land.png"));
		assertFalse(RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet);
		assertEquals(4, RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo);
	}

	@Test
	public void withoutANetworkTheListTellsTheUser() throws Exception {
		// No active network, so the screen reports it with a toast instead of loading.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		StartApp.idleUntil(2000, () -> ShadowToast.getLatestToast() != null);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void urlFindReadsTheFoldersListFromTheThemeServer() throws Exception {
		// A local HTTP server on port 8089 answers only under /themes/keyboard/.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/themes/keyboard/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The blank line between the two URLs is expected to be left out of the result.
				byte[] body = "http://localhost/a.png\n\nhttp://localhost/b.png\n".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			open();
			assertArrayEquals(new String[] { "http://localhost/a.png", "http://localhost/b.png" },
					new RPS_SOFT_KEYBOARD_URLFind().get_url_as_asked("themes", "keyboard"));
			// A path outside the registered context gets HttpServer's 404 response, which must
			// yield an empty array.
			assertEquals(0, new RPS_SOFT_KEYBOARD_URLFind().get_url_as_asked("themes", "missing").length);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
