/*
 * A settings screen that shows the current keyboard options and saves each change as the user
 * makes it. Start-up reads the static fields on RPS_SOFT_KEYBOARD_KeypadUtils into the check
 * boxes, the seek bar and two color swatches. Each change is written to the theme preferences file
 * through the shared editor and copied back into the matching static field. Tapping a swatch opens
 * the color picker seeded from colors, and on OK showColor saves the picked color to the text or
 * hint slot. Both back buttons and the system back key go through onBackPressed.
 */
package garnonor.farsikeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import garnonor.farsikeyboard.color.RPS_SOFT_KEYBOARD_ColorPickerDialog;

//activity which show different setting related to keyboard 
public class RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew extends Activity {
	/**
	 * Holds the color handed to the picker and then the picked color that showColor reads; both
	 * swatches share it, so it only reflects the dialog opened last.
	 */
	int colors;
	/**
	 * Set in onCreate and used as the dialog's context in openDialog.
	 */
	public static RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew act;
	CheckBox chkSound, chkVibrate, chkCaps, chkSuggestion;
	ImageButton imgBack;
	/**
	 * Created in onCreate from shpref; every handler commits right after its put calls.
	 */
	static SharedPreferences.Editor edt;
	SharedPreferences shpref;
	/**
	 * Read from the "backflg" intent extra; when true, leaving this screen also starts the home
	 * activity.
	 */
	boolean flg = false;
	InterstitialAd entryInterstitialAd;
	SeekBar SuggTextSize;
	int scrHeight=0, KbdHeight=0, KbdHeightLand=0, landKbdHeight=0;
	View txtColorView, prevTextColor;
	int color = Color.YELLOW;
	String[] arr = { "Tell Your Friend", "Rate Us" };

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The home activity is started before super finishes this one, and the interstitial is shown
	 * afterwards only if its load has finished; otherwise no ad appears.
	 */
	public void onBackPressed() {
		if (flg) {
			Intent flgIntent = new Intent(getApplicationContext(),
					RPS_SOFT_KEYBOARD_StartHomeActivity.class);
			flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(flgIntent);
		}
		super.onBackPressed();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rps_soft_keyboard_activity_setting);

		// The ad load starts here so it has the whole visit to finish before onBackPressed checks
		// isLoaded.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.rpsinterstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		act=this;
		// Example: on a 1080 x 1920 display KbdHeight is 640, KbdHeightLand 540 and landKbdHeight
		// 1080.
		KbdHeight = metrics.heightPixels/3;
		KbdHeightLand = metrics.widthPixels/2 ;
		landKbdHeight = metrics.widthPixels;
		scrHeight = metrics.heightPixels;
		shpref = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS,
				MODE_PRIVATE);
		edt = shpref.edit();
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing "backflg" key reads as false.
		flg = getIntent().getExtras().getBoolean("backflg");
		// These calls assign the view fields that the listeners below use, so they must come
		// first; their setChecked calls also run before any listener is attached, so filling in
		// the screen saves nothing.
		findCheckBoxes();
		findTextSizeAndColorViews();

		// Each check box handler follows the same pattern: store the new state under its own key,
		// commit, and mirror it into the static flag.
		chkSuggestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				edt.putBoolean("suggestionEnable",
						isChecked);
				edt.commit();
				RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionView = isChecked;
			}
		});
		chkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				edt.putBoolean("soundEnable",
						isChecked);
				edt.commit();
				RPS_SOFT_KEYBOARD_KeypadUtils.isSound = isChecked;
			}
		});

		chkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				edt.putBoolean("vibEnable",
						isChecked);
				edt.commit();
				RPS_SOFT_KEYBOARD_KeypadUtils.isVibrateOn = isChecked;
			}
		});

		chkCaps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				edt.putBoolean("capsEnable",
						isChecked);
				edt.commit();
				RPS_SOFT_KEYBOARD_KeypadUtils.isCapsOn = isChecked;
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// This finds the same view as imgBack, so this listener replaces the earlier one; both
		// call onBackPressed.
		final ImageButton back = (ImageButton)findViewById(R.id.BackButton);
		back.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) { 
		        	onBackPressed();            
		        }
		    }
		);
		
		// The size is saved only when the drag ends, as progress plus 10; for example, progress 4
		// stores 14.
		SuggTextSize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = SuggTextSize.getProgress();
						RPS_SOFT_KEYBOARD_KeypadUtils.suggestiontextsize = (progress + 10);
						edt.putInt("SuggTextSize",
								RPS_SOFT_KEYBOARD_KeypadUtils.suggestiontextsize);
						edt.commit();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

				});
	}

	private void findCheckBoxes() {
		imgBack = (ImageButton) findViewById(R.id.BackButton);
		chkCaps = (CheckBox) findViewById(R.id.checkBox1);
		chkVibrate = (CheckBox) findViewById(R.id.checkBox3);
		chkSound = (CheckBox) findViewById(R.id.checkBox4);
		chkSuggestion = (CheckBox) findViewById(R.id.checkBox5);
		
		if (RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionView) {
			chkSuggestion.setChecked(true);
		} else {
			chkSuggestion.setChecked(false);
		}
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isSound) {
			chkSound.setChecked(true);
		} else {
			chkSound.setChecked(false);
		}
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isVibrateOn) {
			chkVibrate.setChecked(true);
		} else {
			chkVibrate.setChecked(false);
		}
		if (RPS_SOFT_KEYBOARD_KeypadUtils.isCapsOn) {
			chkCaps.setChecked(true);
		} else {
			chkCaps.setChecked(false);
		}
	}

	private void findTextSizeAndColorViews() {	
		SuggTextSize = (SeekBar) findViewById(R.id.seekBarTextSize);
		// With a maximum of 9, the stored size modulo 10 gives back the progress, for example 14
		// gives 4. This undoes the plus 10 for sizes from 10 to 19.
		SuggTextSize.setMax(9);
		SuggTextSize
				.setProgress(RPS_SOFT_KEYBOARD_KeypadUtils.suggestiontextsize % 10);
		txtColorView = findViewById(R.id.textColorview);
		prevTextColor = findViewById(R.id.previewColorview);
		
		// The cast requires the rps_roundrect resource to inflate as a GradientDrawable; coloring
		// it makes the swatch show the saved text color.
		txtColorView.setBackgroundResource(R.drawable.rps_roundrect);
		GradientDrawable bgShape = (GradientDrawable)txtColorView.getBackground();
		
		bgShape.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		
		prevTextColor.setBackgroundResource(R.drawable.rps_roundrect);
		GradientDrawable bgShape1 = (GradientDrawable)prevTextColor.getBackground();
		
		bgShape1.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode);
		
		prevTextColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hint swatch seeds the picker with the hint color and passes txtcolor false.
				colors =RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode;
				openDialog(false,false);
				
				
			}
		});
		txtColorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				colors=RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode;
				openDialog(false,true);
	
	}
	});
	
	}


	/* Open Color Picker Dialog */
	void openDialog(boolean supportsAlpha, final boolean txtcolor) {
		// Both callers pass supportsAlpha as false. On OK the chosen color replaces colors before
		// showColor runs, and cancel changes nothing.
		RPS_SOFT_KEYBOARD_ColorPickerDialog dialog = new RPS_SOFT_KEYBOARD_ColorPickerDialog(
				act,colors , supportsAlpha,
				new RPS_SOFT_KEYBOARD_ColorPickerDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog, int color) {
						Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
						colors=color;
						showColor(txtcolor);
					}

					@Override
					public void onCancel(RPS_SOFT_KEYBOARD_ColorPickerDialog dialog) {
					}
				});
		dialog.show();
	}

	void showColor(boolean txtcolor) {

		// Only the text color path also sets "isColorCodeChange"; the hint path stores its color
		// alone.
		if (txtcolor) {
			RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode = colors;
			edt.putBoolean("isColorCodeChange", true);
			edt.putInt("textColorCode",
					RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
			GradientDrawable bgShape = (GradientDrawable)txtColorView.getBackground();
			
			bgShape.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		}
		else{
		RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode = colors;
		GradientDrawable bgShape1 = (GradientDrawable)prevTextColor.getBackground();
		
		bgShape1.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode);
		
		edt.putInt("hintColorCode",
				RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode);
		}
		// A single commit covers the puts of whichever branch ran.
		edt.commit();
	}

}
