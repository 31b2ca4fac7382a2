/*
 * Lets the user crop the image left in ChooseKeypadImageActivity.tmpFile into a keyboard
 * background, either portrait or landscape. onCreate records the screen size and fills in default
 * keyboard heights that are still unset. It then locks the crop box to 10:7 for portrait or 10:4
 * for landscape, chosen by the "flg" extra. The save button runs saveImage, which scales the crop
 * to keyboard size, writes a PNG into the app's files directory and invalidates Picasso's cached
 * copy. Its onPostExecute then deletes the temp file, records the photo flags in THEME_PREFS,
 * schedules the repeating photo alarm and finishes with RESULT_OK.
 */
package garnonor.farsikeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RPS_SOFT_KEYBOARD_ImageCropActivity extends Activity implements
		View.OnClickListener {

	/**
	 * The crop view; saving reads the cropped bitmap from it.
	 */
	CropImageView cimg;
	/**
	 * True unless the "flg" extra is true. It selects the aspect ratio, the output file, the scale
	 * target and which preference keys are written.
	 */
	boolean portImage = true;

	SharedPreferences shPref;
	/**
	 * A single editor shared by saveImage.onPostExecute and startImageAlarm, so both sets of edits
	 * go through the same object.
	 */
	SharedPreferences.Editor edt;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.rps_soft_keyboard_image_crop);
		
		shPref = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		edt = shPref.edit();
		
		WindowManager mgr = (WindowManager) this
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = mgr.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		
		 final DisplayMetrics dm = getResources().getDisplayMetrics();

			RPS_SOFT_KEYBOARD_KeypadUtils.width = dm.widthPixels;
			RPS_SOFT_KEYBOARD_KeypadUtils.height = dm.heightPixels;
			

		
		// Integer division truncates before Math.round sees the value; a 1080 x 1920 screen gives
		// 640 for portrait and 540 for landscape.
		int defaultKeyboardHeight = Math.round(metrics.heightPixels / 3);

		int defaultKeyboardHeightland = Math.round(metrics.widthPixels / 2);

		// -1 marks an unset height; only then is the default used, so a height set earlier is
		// kept.
		if (RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight == -1)
			RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight = defaultKeyboardHeight;

		if (RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape == -1)
			RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
		
		Bitmap imageBitmap = BitmapFactory
				.decodeFile(RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.tmpFile
						.getAbsolutePath());

		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// A true "flg" means the landscape background is being set.
		if (getIntent().getExtras().getBoolean("flg")) {
			portImage = false;}
		else{
			portImage = true;
		}
		cimg = (CropImageView) findViewById(R.id.imageView1);
		cimg.setFixedAspectRatio(true);
		if (portImage)
			cimg.setAspectRatio(10, 7);
		else
			cimg.setAspectRatio(10, 4);
		

		cimg.setImageBitmap(imageBitmap);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:

			// The crop is taken on the UI thread and handed to the task, which scales and writes
			// it in the background.
			saveImage saveImageObj = new saveImage(cimg.getCroppedImage());
			// From Honeycomb on, the thread pool executor lets the save run in parallel instead of
			// waiting behind other AsyncTasks on the default serial executor.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
				saveImageObj.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			else
				saveImageObj.execute();

			break;

		}
	}

	private void startImageAlarm() {

		Intent notificationIntent = new Intent(getApplicationContext(),
				RPS_SOFT_KEYBOARD_ShowPhotoNotification.class);

		PendingIntent contentIntent = PendingIntent.getService(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		final AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);

		am.cancel(contentIntent);

		Calendar calendar = Calendar.getInstance();

		// The day is set seven days ahead, then hour, minute and second are replaced by HourNoti,
		// MinuteNoti and SecondNoti. The first alarm therefore fires at that clock time on the
		// seventh day, with milliseconds left from now.
		calendar.setTimeInMillis(System.currentTimeMillis()
				+ RPS_SOFT_KEYBOARD_KeypadUtils.sevendayMillisecond);
		// onPostExecute calls this after its own commit, so the time is committed here.
		edt.putLong("CurrentMiliSeconds", System.currentTimeMillis());
		edt.commit();

		calendar.set(Calendar.HOUR_OF_DAY, RPS_SOFT_KEYBOARD_KeypadUtils.HourNoti);
		calendar.set(Calendar.MINUTE, RPS_SOFT_KEYBOARD_KeypadUtils.MinuteNoti);
		calendar.set(Calendar.SECOND, RPS_SOFT_KEYBOARD_KeypadUtils.SecondNoti);

		// After the first trigger it repeats daily, and RTC_WAKEUP wakes the device for it.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, contentIntent);
	}
	
	/**
	 * Writes the cropped bitmap to disk off the UI thread and then applies the resulting settings
	 * on the UI thread.
	 */
	class saveImage extends AsyncTask<Void, Void, Void> {

		Bitmap bmp;
		public saveImage(Bitmap bmp) {
			this.bmp = bmp;
		}
		

		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RPS_SOFT_KEYBOARD_ImageCropActivity.this);
			pd.setMessage("Saving...");
			// Not cancelable, so the user cannot dismiss the dialog while the file is written;
			// onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.show();

			super.onPreExecute();
		}

		
		@Override
		protected Void doInBackground(Void... params) {

			final DisplayMetrics dm = getResources().getDisplayMetrics();

			// Re-reads the display size so the scale below uses the current values.
			RPS_SOFT_KEYBOARD_KeypadUtils.width = dm.widthPixels;
			RPS_SOFT_KEYBOARD_KeypadUtils.height = dm.heightPixels;
			
			File file = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image.png");
			
			File landscapeImage = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image_land.png");

			try {

				if (portImage) {
					
					try{
					// Portrait output is screen width by DynamicKeyboardHeight. If scaling throws,
					// bmp keeps its cropped size and is still written.
					bmp = Bitmap.createScaledBitmap(bmp,
							RPS_SOFT_KEYBOARD_KeypadUtils.width,
							RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeight, false);				
				}catch (Exception e) {							
				}
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}else{
				try{
					// Landscape output uses the screen's heightPixels as its width; on a 1080 x
					// 1920 screen with the 540 default, this gives 1920 x 540.
					bmp = Bitmap.createScaledBitmap(bmp, 
							RPS_SOFT_KEYBOARD_KeypadUtils.height,
							RPS_SOFT_KEYBOARD_KeypadUtils.DynamicKeyboardHeightLandScape, false);				
				}catch (Exception e) {					
				}
					
				FileOutputStream out = new FileOutputStream(landscapeImage);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				}
				// The saved file is invalidated in Picasso's cache.
				Picasso.with(getApplicationContext()).invalidate(portImage ? file : landscapeImage);
				

			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The temp image has been decoded and is no longer needed.
			if (RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.tmpFile.exists())
				RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.tmpFile.delete();
			
			if (portImage) {
				// The static flags and the stored preferences are updated together, so the running
				// process and later reads of THEME_PREFS agree.
				RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet = true;
				edt.putBoolean("isPhotoSet", RPS_SOFT_KEYBOARD_KeypadUtils.isPhotoSet);
				RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange = false;
				edt.putBoolean("ispotraitbgcolorchange", RPS_SOFT_KEYBOARD_KeypadUtils.ispotraitbgcolorchange);
			}else{
				RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet = true;
				edt.putBoolean("isLandScapePhotoSet", RPS_SOFT_KEYBOARD_KeypadUtils.isLandScapePhotoSet);
				RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange = false;
				edt.putBoolean("islandscapebgcolorchange", RPS_SOFT_KEYBOARD_KeypadUtils.islandscapebgcolorchange);
			}
			
			// apply writes asynchronously from Honeycomb on; older versions commit synchronously.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb)
				edt.apply();
			else
				edt.commit();
			pd.dismiss();
			// Called after the edits above, and it commits the same editor again with the current
			// time.
			startImageAlarm();
			setResult(RESULT_OK);
			finish();

			super.onPostExecute(result);
		}

	}
}
