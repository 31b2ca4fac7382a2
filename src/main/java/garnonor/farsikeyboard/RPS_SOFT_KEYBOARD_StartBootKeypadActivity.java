/*
 * Runs at device start and closes itself at once, drawing no layout. It refreshes shared keypad
 * values, reschedules the repeating alarm that starts the photo notification service, and fills
 * the shared suggestion-word list from contact names and user dictionary words. State passes
 * through static fields of the keypad utilities class, which RpsNotificationSet reads after
 * setStaticVariables has run. Transition animations are turned off on pause and resume so the
 * brief visit is not seen.
 */
package garnonor.farsikeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Calendar;

public class RPS_SOFT_KEYBOARD_StartBootKeypadActivity extends Activity //This Activity Display When start boot device
{
	/*
	 * This activity sets the Notification, loads suggestion words and finishes
	 */
	
	public static  RPS_SOFT_KEYBOARD_StartBootKeypadActivity  rpsact;

	
	@Override
	protected void onDestroy() {
		
		// Clearing the static reference lets the finished activity be collected.
		rpsact = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad=false;
		rpsact=this;
		
		// Runs before RpsNotificationSet, whose checks and alarm times come from static fields of
		// this same utilities class.
		RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(RPS_SOFT_KEYBOARD_StartBootKeypadActivity.this);
		
		
		SharedPreferences prefs = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Activity.MODE_PRIVATE); //read the sharedpreferences values
		
		// Only a stored true marks the start as from boot; a missing key reads as false and leaves
		// the flag as it was.
		boolean fiveminuteNofication=prefs.getBoolean("isSelectedAll", false);
		if(fiveminuteNofication){
			RPS_SOFT_KEYBOARD_KeypadUtils.isFromBoot=true;
		}
		RpsNotificationSet();  //Method call for Notification Set
		
		// Any exception here, including one from a missing language entry, is swallowed so
		// finish() still runs.
		try
		{
			
			rpsGetMobileData();
			
			
			
			try {
				
				String language = RPS_SOFT_KEYBOARD_KeypadUtils.langueges.get(RPS_SOFT_KEYBOARD_KeypadUtils.selectedLang);
				String shortcutLang = "null";
				
				// Keeps the text before the first '(', or else before the first '.'; "Farsi
				// (Iran)" gives "Farsi ". With neither character present, indexOf returns -1,
				// substring throws, and the outer handler catches it.
				if(language.contains("("))  // strip the suffix from the language name
				  {
					  shortcutLang = language.substring(0, language.indexOf("(", 0));
				  }
				  else
				  {   
					  shortcutLang = language.substring(0, language.indexOf(".", 0));
				  }
				
			} catch (NumberFormatException e1) {

			Log.d("main","Numberformat exception");
			}
		}
		catch(Exception x){
		}
	
		finish(); //finish the activity once it is created
	}
	
	
	
	/**
	 * Adds each space-separated piece of every contact display name and every user dictionary word
	 * to the shared suggestion list, skipping pieces already there. Each source has its own try
	 * block, so a contacts failure still lets the dictionary pass run; a failure midway keeps the
	 * words added so far and skips that cursor's close().
	 */
	public void rpsGetMobileData()
    {
		    try
			{
			     ContentResolver cr = getContentResolver();
			     Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                // An empty contact table skips the loop, and the cursor is still closed.
                if ( cur.getCount() > 0)
                {
                    while ( cur.moveToNext() )
                    {
                        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); //contact name
                        if (name == null) // a contact without a display name adds nothing
                            continue;
						
						//split name word
						if(name.contains(" "))
						{
							// Splits on single spaces, so "Ali  Reza" with two spaces also yields
							// an empty string, which is added once like any other piece.
							String[] splitdata = name.split(" ");
							for(int i=0;i<splitdata.length;i++)
							{
								if(!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(splitdata[i]))
								RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(splitdata[i]);
							}
						}
						//else full name
						else
						{
						if(!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(name))
						    RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(name);
						}
                    }
                }
                cur.close();
			}catch(Exception e)
			{}
		 try
		 {
			 Uri dic = UserDictionary.Words.CONTENT_URI;
			 Cursor cursor = getContentResolver().query(dic, null, null,
						null, null);
				// User dictionary entries are split and de-duplicated in the same way as contact
				// names.
				while (cursor.moveToNext()) {
					String word = cursor.getString(cursor
							.getColumnIndex(UserDictionary.Words.WORD));
					// A null word throws here, and the catch ends the dictionary pass.
					if(word.contains(" "))
					{
						String[] splitdata = word.split(" ");
						for(int i=0;i<splitdata.length;i++)
						{
							if(!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(splitdata[i]))
							RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(splitdata[i]);
						}
					}
					else
					{
					if(!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(word))
					    RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(word);
					}
				}
				cursor.close();
			}
		 catch(Exception e)
		 {}
}
@Override
protected void onPause() {
	super.onPause();
	  // Zero for both animations makes this activity come and go without a transition.
	  overridePendingTransition(0, 0);
}

@Override
protected void onResume() {
	super.onResume();
	  overridePendingTransition(0, 0);
}
	
	/**
	 * Sets up the shared image loader with lowered thread priority, one in-memory size per image,
	 * MD5-based disk cache file names and newest-first task order.
	 */
	public static void  initImageLoader(Context context) {  
	// Custom image loader configuration
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
    .threadPriority(Thread.NORM_PRIORITY - 2)
    .denyCacheImageMultipleSizesInMemory()
    .discCacheFileNameGenerator(new Md5FileNameGenerator())
    .tasksProcessingOrder(QueueProcessingType.LIFO)
    .build();


	ImageLoader.getInstance().init(config);

}

	
	
	
	/*
	 * This method use for the Set the Notification
	 */ 
	@SuppressWarnings("deprecation")
	private void RpsNotificationSet()
	{
		Log.v("SetAlaram", "Set notification");
		
		// No alarm is scheduled unless at least one of the two photo flags is true.
		boolean isAnyPhotoSet = RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet || RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet;

		/*
		 * Check the Photo alrady Set or NOt
		 */
		 if(isAnyPhotoSet)
		 {
			 // With this flag true, the alarm starts at iferaseNoficationThenCallMilliSecond,
			 // which the notification service sets to one day after its last notification, and
			 // repeats daily.
			 if(RPS_SOFT_KEYBOARD_KeypadUtils.fiveminNofication)
			 {
				  RPS_SOFT_KEYBOARD_KeypadUtils.isComeFromBootingActivity=false;
					 
				 Log.v("FiveMin", "Set notification");
				 
				 Intent ntfcIntent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
					// The same service intent with request code 0 matches the pending intent the
					// service itself schedules, so cancel removes any earlier alarm before the new
					// one is set.
					PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, ntfcIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.cancel(contentIntent);
				 
					am.setRepeating(AlarmManager.RTC_WAKEUP, RPS_SOFT_KEYBOARD_KeypadUtils.iferaseNoficationThenCallMilliSecond, AlarmManager.INTERVAL_DAY, contentIntent);
			 }
			else
			{
				
				Log.v("SevenDay", "Set notification");
				
				RPS_SOFT_KEYBOARD_KeypadUtils.isComeFromBootingActivity=false;
				 Intent ntfcIntent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);
					PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, ntfcIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.cancel(contentIntent);
		
		
		// Seven days after the stored day
		Calendar calendar = Calendar.getInstance();
		// The base is the stored day plus sevendayMillisecond; only the hour, minute and second
		// are replaced next, so milliseconds carry over. A base at 15:40 with HourNoti 10,
		// MinuteNoti 0 and SecondNoti 0 becomes 10:00:00 that same day, earlier than the base.
		calendar.setTimeInMillis(RPS_SOFT_KEYBOARD_KeypadUtils.afterthisdayShowNotificationForPotrait+ RPS_SOFT_KEYBOARD_KeypadUtils.sevendayMillisecond);
		
		// Set the time to a specified value
		calendar.set(Calendar.HOUR_OF_DAY, RPS_SOFT_KEYBOARD_KeypadUtils.HourNoti);
		calendar.set(Calendar.MINUTE, RPS_SOFT_KEYBOARD_KeypadUtils.MinuteNoti);
		calendar.set(Calendar.SECOND, RPS_SOFT_KEYBOARD_KeypadUtils.SecondNoti);
		
		
		// Set the alarm
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
		AlarmManager.INTERVAL_DAY, contentIntent);

			}
		 }
	
	}

}
