/*
 * Robolectric tests for the splash screen, whose background thread thrbgd starts the home screen
 * after a three second wait. The first test waits for the thread and checks the activity it
 * started; the second presses back first and checks that nothing was started.
 */
package garnonor.farsikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void splashOpensTheHomeScreenAfterThreeSeconds() throws Exception {
		RPS_SOFT_KEYBOARD_SplashScreenActivity splash = Robolectric.setupActivity(RPS_SOFT_KEYBOARD_SplashScreenActivity.class);
		// join waits at most five seconds for the thread, long enough for the three second delay.
		splash.thrbgd.join(5000);
		assertEquals(RPS_SOFT_KEYBOARD_StartHomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backBeforeThreeSecondsStopsIt() throws Exception {
		ActivityController<RPS_SOFT_KEYBOARD_SplashScreenActivity> c = Robolectric.buildActivity(RPS_SOFT_KEYBOARD_SplashScreenActivity.class).setup();
		c.get().onBackPressed();
		c.get().thrbgd.join(5000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
