/*
 * Walks the user through turning this keyboard on in two steps: one button opens the system input
 * method settings to enable it, and the other opens the input method picker to make it the
 * default. Each time the window regains focus both states are rechecked, and once the keyboard is
 * enabled and default the activity finishes with RESULT_OK. A polling receiver runs on a shared
 * static timer after the settings screen opens. On stop, a notification prompts for the remaining
 * step.
 */
package garnonor.farsikeyboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.RippleView;

import java.util.Timer;

public class RPS_SOFT_KEYBOARD_EnableKeyBoardActivity extends Activity {
	ImageButton btnKbdEnable, btnKbdSwitch;

	TextView tex3, txt_agree;
	/**
	 * Cached results of KbdIsEnable and KbdIsSet, refreshed in onCreate and onWindowFocusChanged
	 * and read by onStop to decide on the notification.
	 */
	boolean isKbdEnable = false, isKbdSet = false;
	RPS_SOFT_KEYBOARD_InputMethodChangedReceiver imChange;
	RippleView rplEnable, rplSwitch;
	String LangChk;

	@Override
	protected void onDestroy() {
		try {

			if (imChange != null)
				imChange.cancel();
			// The timer is a static shared through KeypadUtils, so cancelling it stops every task
			// scheduled on it; any failure here is swallowed.
			RPS_SOFT_KEYBOARD_KeypadUtils.timer.cancel();
		} catch (Exception e) {

		}
		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rps_soft_keyboard_enablekeyboard);
		// Created but not scheduled here; it only runs once the enable ripple schedules it.
		imChange = new RPS_SOFT_KEYBOARD_InputMethodChangedReceiver(
				getApplicationContext(), true);
		btnKbdEnable = (ImageButton) findViewById(R.id.btnEnableKeyboard);
		btnKbdSwitch = (ImageButton) findViewById(R.id.btnSetKeyboard);

		rplEnable = (RippleView) findViewById(R.id.rippleView1);
		rplSwitch = (RippleView) findViewById(R.id.rippleView2);

		isKbdEnable = KbdIsEnable();
		isKbdSet = KbdIsSet();
		if (isKbdEnable) {
			btnKbdSwitch
					.setBackgroundResource(R.drawable.switch_unpresed);
			btnKbdEnable
					.setBackgroundResource(R.drawable.rps_enable_presed);
		} else {
			btnKbdSwitch
					.setBackgroundResource(R.drawable.switch_unpresed);
			btnKbdEnable
					.setBackgroundResource(R.drawable.rps_enable_unpresed);
		}
		btnKbdEnable.setEnabled(!isKbdEnable);
		if (!isKbdEnable)
			btnKbdSwitch.setEnabled(isKbdSet);
		else
			btnKbdSwitch.setEnabled(!isKbdEnable);

		rplEnable.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				// The result of request code 7 is not handled by this class; the state is instead
				// rechecked in onWindowFocusChanged when this window returns.
				startActivityForResult(i, 7);
				// The old timer is cancelled and replaced, and the old receiver is cancelled, so only
				// one poller is ever scheduled.
				RPS_SOFT_KEYBOARD_KeypadUtils.timer.cancel();
				// A Timer cannot be reused after cancel, and a cancelled TimerTask cannot be
				// scheduled again, so both are replaced before scheduling.
				RPS_SOFT_KEYBOARD_KeypadUtils.timer = null;
				RPS_SOFT_KEYBOARD_KeypadUtils.timer = new Timer();
				if (imChange != null)
					imChange.cancel();
				imChange = null;
				imChange = new RPS_SOFT_KEYBOARD_InputMethodChangedReceiver(
						getApplicationContext(), true);
				// poll every 500 ms for the input method being enabled
				RPS_SOFT_KEYBOARD_KeypadUtils.timer.scheduleAtFixedRate(
						imChange, 500, 500);

			}
		});
		rplSwitch.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.showInputMethodPicker();
				} else {
					Toast.makeText(RPS_SOFT_KEYBOARD_EnableKeyBoardActivity.this, "Error", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}

	/**
	 * Matches by substring: the enabled input method list becomes one string that is searched for
	 * this app's package name.
	 */
	private boolean KbdIsEnable() {

		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	/**
	 * Compares the default input method, read from secure settings as a flattened component name,
	 * with this app's SimpleIMEService component.
	 */
	private boolean KbdIsSet() {

		ComponentName myInputMethod = null;

		String id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// No default input method set: this keyboard is not the default.
		if (id == null)
			return false;

		ComponentName defaultInputMethod = ComponentName
				.unflattenFromString(id);

		myInputMethod = new ComponentName(getApplicationContext(),
				RPS_SOFT_KEYBOARD_SimpleIMEService.class);

		return myInputMethod.equals(defaultInputMethod);

	}

	/**
	 * Returning from the settings screen or the picker changes focus, so progress is detected
	 * here. If the keyboard is enabled but not default, the switch button is enabled; if it is
	 * both, the activity finishes with RESULT_OK.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		isKbdEnable = KbdIsEnable();
		if (isKbdEnable) {
			try {
				if (imChange != null)
					imChange.cancel();
			} catch (Exception e) {
			}
		}
		isKbdSet = KbdIsSet();
		if (!isKbdEnable)
			btnKbdEnable.setEnabled(!isKbdEnable);
		else {
			if (!isKbdSet) {
				btnKbdEnable.setEnabled(!isKbdEnable);
				btnKbdSwitch.setEnabled(!isKbdSet);
			} else {
				setResult(RESULT_OK);
				finish();
				super.onWindowFocusChanged(hasFocus);
			}
		}

	}

	@Override
	public void onBackPressed() {
		try {
			if (imChange != null)
				imChange.cancel();
		} catch (Exception e) {
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// TimerTask.cancel returns false when the task was never scheduled or was already
		// cancelled; a fresh receiver then replaces it. On true a pending poll was stopped.
		if (!imChange.cancel())
			imChange = new RPS_SOFT_KEYBOARD_InputMethodChangedReceiver(
					getApplicationContext(), true);
		super.onResume();
	}

	/**
	 * Any exception, including from getCurProcess, skips this step silently. The notification is
	 * posted only for the half-done state; otherwise an earlier one with the same id is removed.
	 */
	@Override
	protected void onStop() {
		try {
			RPS_SOFT_KEYBOARD_KeypadUtils.getCurProcess(getApplicationContext());
			if (isKbdEnable && !isKbdSet) {
				sendNotification();
			} else {
				NotificationManager nMgr = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(RPS_SOFT_KEYBOARD_KeypadUtils.NOTIFICATION_ID);
			}
		} catch (Exception e) {

		}
		super.onStop();
	}

	/**
	 * Uses the shared NOTIFICATION_ID so onStop can cancel it later; tapping opens the splash
	 * screen, auto-cancel removes it, and the device vibrates for 400 ms.
	 */
	public void sendNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setSmallIcon(R.drawable.rps_ic_launcher);
		Intent intent = new Intent(getApplicationContext(),
				RPS_SOFT_KEYBOARD_SplashScreenActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		builder.setContentIntent(pendingIntent);

		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.rps_ic_launcher));
		builder.setContentTitle("Set Input Method");
		builder.setContentText("you did not set input method of this keyboard");
		builder.setSubText("Tap to set it now.");
		builder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(RPS_SOFT_KEYBOARD_KeypadUtils.NOTIFICATION_ID, builder.build());
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(400);
	}

	/**
	 * Returns the locale string of the current input method subtype and logs it at error level.
	 */
	public String CurrentSelectedLang() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
		String locale = ims.getLocale();
		Log.e("Current Selected Language :", locale + "");
		return locale;

	}

}
