/*
 * Starts the keyboard's boot screen only after a boot-completed broadcast, and ignores every other
 * action.
 */
package garnonor.farsikeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts RPS_SOFT_KEYBOARD_StartBootKeypadActivity when the device has booted.
 */
public class RPS_SOFT_KEYBOARD_BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent start = new Intent(context, RPS_SOFT_KEYBOARD_StartBootKeypadActivity.class);
			// startActivity from a receiver's context, which is not an Activity, needs
			// FLAG_ACTIVITY_NEW_TASK to be allowed.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
