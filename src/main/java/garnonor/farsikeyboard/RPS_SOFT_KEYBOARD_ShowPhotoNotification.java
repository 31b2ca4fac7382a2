package garnonor.farsikeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class RPS_SOFT_KEYBOARD_ShowPhotoNotification extends Service { //Service to display the photo Notification

	private Timer  mTimer;
	private static final String TAG = "ShowNotification";
    @Override
	public void onCreate() {
		super.onCreate();
		mTimer = new Timer();
		
        // The first run is 2 seconds after creation and then every 2 seconds, until
        // PhotoNotification succeeds and cancels the timer, or the service is destroyed. If the
        // keyboard is never enabled and set, it keeps firing every 2 seconds meanwhile.
        mTimer.schedule(timerTask ,2000 ,2000);  // create a timer and call PhotoNotification after particular duration
    }
    @Override
    public void onDestroy() {
        // A service stopped from outside stops polling too.
        mTimer.cancel();
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void PhotoNotification(){
    	
    	// Nothing is shown, rescheduled or stopped unless this app's keyboard is both enabled and
    	// the current default. Otherwise the timer simply tries again on its next tick.
    	if(KeyboardIsEnabled() && KeyboardIsSet()){ //keyboard is Enable and Keyboard is Set the continue otherwise return

		/*
		 * This Intent call the RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity Activity
		 */
    	Intent mainIntent = new Intent(RPS_SOFT_KEYBOARD_ShowPhotoNotification.this, RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class);
        mainIntent.putExtra("NotificationFlg",true);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	
		/*
		 * Set the Notification Data
		 */
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
								.setAutoCancel(true)
								.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
								.setContentTitle(getResources().getString(R.string.app_name))
								.setContentText(getResources().getString(R.string.photosetNotificationText))
                                .setDefaults(Notification.DEFAULT_ALL)
								.setSmallIcon(R.drawable.rps_ic_launcher)
								.setTicker(getResources().getString(R.string.app_name))
								.setWhen(System.currentTimeMillis());
		
	   
		/*
		 * Display the Notification
		 */
        Notification noti = builder.build();
		notificationManager.notify(RPS_SOFT_KEYBOARD_KeypadUtils.Noti_ID, noti);
		
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(400);
		
		
		/*
		 * This Intent call the RPS_SOFT_KEYBOARD_ShowPhotoNotification Service
		 */
		Intent notificationIntent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
		// This must match the PendingIntent used by the boot activity (same service, request code
		// 0) so that cancel below replaces that alarm rather than adding a second one.
		PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent , PendingIntent.FLAG_CANCEL_CURRENT);      
		
		SharedPreferences prefs = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		
		/*
		 * Reschedule the alarm one day from now, repeating daily
		 */
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(contentIntent);
		
		// The next trigger is stored in the static field too, so RpsNotificationSet at boot reuses
		// it as its start time.
		RPS_SOFT_KEYBOARD_KeypadUtils.iferaseNoficationThenCallMilliSecond=System.currentTimeMillis() + RPS_SOFT_KEYBOARD_KeypadUtils.onDayMilisecond;
		am.setRepeating(AlarmManager.RTC_WAKEUP, RPS_SOFT_KEYBOARD_KeypadUtils.iferaseNoficationThenCallMilliSecond, AlarmManager.INTERVAL_DAY,contentIntent);
		edit.putLong("tomorrowMili",(System.currentTimeMillis() + RPS_SOFT_KEYBOARD_KeypadUtils.onDayMilisecond));
		Log.d("main","millisecond"+System.currentTimeMillis()+ RPS_SOFT_KEYBOARD_KeypadUtils.onDayMilisecond);
		edit.putBoolean("fiveMinNoti", true);
		// Before Honeycomb only commit runs. On newer versions apply and then commit both write
		// the same edits.
		if(RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
		{
			edit.apply();
		}
		edit.commit();
		
        RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(getApplicationContext());
	    // The service stops itself after one notification, and the timer is cancelled so the
	    // TimerTask cannot post again. The daily alarm restarts the service later.
	    stopService(new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ShowPhotoNotification.class));
	    mTimer.cancel();
        Log.i(TAG, "Notification created");
    	}
    }
    
    
    /**
     * Cancelling only works if this PendingIntent matches the scheduled one: same service class
     * and request code 0.
     */
    public void unsetAlarm() //Unset the Notification Alram
    {    
    	 Intent myIntent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
         PendingIntent notifyIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, 0);
	     AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
	     am.cancel(notifyIntent);
	     
	     Log.v("StopAlaram", "cancelling notification");
    }
    
    
    /**
     * This runs on the Timer's background thread, not the main thread.
     */
    TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			
			PhotoNotification();  //call the Photo Notification Method
			Log.e("Log", "Running");
		}
	};
    
    private boolean KeyboardIsEnabled()
    {
InputMethodManager im = (InputMethodManager) RPS_SOFT_KEYBOARD_ShowPhotoNotification.this
.getSystemService(Context.INPUT_METHOD_SERVICE);
// This is a substring test on the list's toString, so any enabled input method whose text includes
// this package name counts as enabled.
String list = im.getEnabledInputMethodList().toString();
return list.contains(RPS_SOFT_KEYBOARD_ShowPhotoNotification.this.getApplicationContext().getPackageName());

}


    private boolean KeyboardIsSet()
    {
String id = Settings.Secure
.getString(
                    RPS_SOFT_KEYBOARD_ShowPhotoNotification.this
.getApplicationContext()
.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
// If no default input method is set, the id is null and this keyboard is not the default.
if (id == null)
	return false;
ComponentName defaultInputMethod = ComponentName
.unflattenFromString(id);
ComponentName myInputMethod = new ComponentName(
                RPS_SOFT_KEYBOARD_ShowPhotoNotification.this.getApplicationContext(),
                RPS_SOFT_KEYBOARD_SimpleIMEService.class);
return myInputMethod.equals(defaultInputMethod);

}


}
