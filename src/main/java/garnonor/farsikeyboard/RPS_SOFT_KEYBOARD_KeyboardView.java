/*
 * Draws and drives a themed Android soft keyboard on top of the framework KeyboardView, adding
 * nine-patch key skins, small hint characters, a swipe trail and key preview popups. Drawing and
 * touch share state: onDraw records the key list and the corners of character keys, and the move
 * handling in onTouchEvent tests the finger against those corners. A hit appends a letter to
 * swipedLetters, and each move adds a trail path that the next onDraw strokes. On release, a
 * swiped word of two or more letters is published through RPS_SOFT_KEYBOARD_KeypadUtils, the trail
 * is cleared and the preview popup is dismissed 25 ms later. Preview and language popups are
 * shared PopupWindow instances held in RPS_SOFT_KEYBOARD_KeypadUtils, built once and repositioned
 * per key. Fonts, swipe mode and colours are copied from that class's static fields in initialize
 * and setOnlineKeyboard, while the language checks read CurrLang afresh on every call.
 */
package garnonor.farsikeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework KeyboardView; onDraw lets the superclass paint first and then paints its
 * own key skins, labels and trail over every key.
 */
@SuppressLint("NewApi")

public  class RPS_SOFT_KEYBOARD_KeyboardView extends KeyboardView {	 	
	/**
	 * Hint characters matched by position: the n-th key that reaches onDraw's default branch gets
	 * nums[n], so only the first 26 such keys get a hint.
	 */
	String nums[]={"1","2","3","4","5","6","7","8","9","0","@","#","$","&","*","-","+","(",")","!","\"","'",":",";","/","?"};
	/**
	 * Preview popup backgrounds indexed by RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo, which
	 * must stay within 0 to 7 or the constructors throw ArrayIndexOutOfBoundsException.
	 */
	int prevRes[]={R.drawable.rps_popup_bg10,R.drawable.rps_popup_bg20,R.drawable.rps_popup_bg30,R.drawable.rps_popup_bg40,R.drawable.rps_popup_bg50,R.drawable.rps_popup_bg60,R.drawable.rps_popup_bg70,R.drawable.rps_popup_bg80};	
	/**
	 * Pointer count of the current touch event; ACTION_UP and ACTION_MOVE extend or publish a
	 * swipe only when it is exactly 1.
	 */
	int pointerCount;
	/**
	 * Last touch point; each new trail segment starts here, and it is then moved to the current
	 * point.
	 */
	private  float mX, mY;	
	/**
	 * Whether this view draws and publishes swipe words; initialize forces it off for every
	 * language except CurrLang 1 and 2.
	 */
	boolean isSwipeEnable  = RPS_SOFT_KEYBOARD_KeypadUtils.swipeEnable;
	/**
	 * Per-gesture swipe flag: set true by ACTION_MOVE for each character key under a single
	 * finger, and cleared on multi-touch, on the first letter hit and on exceptions. It gates both
	 * trail building and word publishing.
	 */
	boolean isSwipeTmp = RPS_SOFT_KEYBOARD_KeypadUtils.swipeEnable;
	List<Keyboard.Key> keyList =null;
	/**
	 * keys and keyList both hold the current keyboard's key list, refreshed at the start of every
	 * onDraw, so touch and long-press code sees the list from the latest draw.
	 */
	List<Keyboard.Key> keys = null;
	int keywidth = 0;
	int KeyHeight = 0;
	int x,y;
	/**
	 * Label colour copied from RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode in the constructors and
	 * in setOnlineKeyboard.
	 */
	int textColor = Color.WHITE;
	/**
	 * Preview text colour; it starts white and is replaced only by setOnlineKeyboard.
	 */
	int hintColorCode = Color.WHITE;
	int mWindowY;
	private  float cnt;
	private Paint mPaint;
	private Path mPath;	
	private Path mPath1,mPath2,mPath3,mPath4;	
	/**
	 * Trail segments, one Path per ACTION_MOVE event, capped at 26 by removing the oldest;
	 * DrawPath strokes them in list order.
	 */
	ArrayList<Path> rpsPaths=new ArrayList<Path>(); 
	/**
	 * Bounding box of the latest trail segment, rebuilt by resetDirtyRect and grown by
	 * expandDirtyRect.
	 */
	private final RectF rect = new RectF();
	float dx;
	float dy;
	/**
	 * Trail width multiplier: 1, 1/2 or 1/4 depending on screen width, set only by the
	 * two-argument constructor.
	 */
	private float reduceSize=1;
	RPS_SOFT_KEYBOARD_PopUpLangAdapter langadp;
	View vlng;
	int j = 0;
	/**
	 * Window offset of this view plus the popup offsets, computed on the first popup and reused
	 * afterwards, so later moves of the view inside its window are not picked up.
	 */
	int[] mOffsetInWindow = null;
	int mPopupPreviewOffsetX,mPopupPreviewOffsetY;
	int mPreviewOffset=0;
	int downPointX=0; 
	int downPointY=0;
	int keyWidth = 0;
	int keyHeight = 0;
	String[] hitLetters = null;
	// letters collected while swiping across the keys
	String swipedLetters = "";
	/**
	 * Top-left corners of character keys in key-list order, filled by onDraw and read by the swipe
	 * hit test; room for 126 keys.
	 */
	int[] letterX = null;
	int[] letterY = null;

	/**
	 * Order matters here: ctx is set before initialize, whose non-zero-language branch loads a
	 * font through ctx, and popupDrawable is loaded before showPopup, which uses it as the preview
	 * background. In this constructor reduceSize keeps its initial value of 1.
	 */
	public RPS_SOFT_KEYBOARD_KeyboardView(Context context) {
		super(context, null);
		textColor = RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode;
		ctx = context; 
		initialize();	
		setPaint();
		letterX = new int[126];
		letterY = new int[126];
		hitLetters = new String[500];	
		npd = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_key_unpresed20);
		npd_presed = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_key_presed20);
		popupDrawable = getResources().getDrawable(prevRes[RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo]);
		npdShiftOff = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_shift_off20);
		npdShiftOn = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_shift_on20);	
		npdSpace = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_space20);
		npdDelete = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_delete);	
		npdDone = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_enter20);
		
		arrowleft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_2);	
		arrowright = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_1);	
		arrowup = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_4);	
		arrowdown = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_3);
		
		showPopup();
	}	
	/**
	 * Same set-up as the one-argument constructor, plus the screen-width choice of trail
	 * thickness: a width of 320 gives reduceSize 1/4, 400 gives 1/2 and 600 gives 1.
	 */
	public RPS_SOFT_KEYBOARD_KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textColor = RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode;
		ctx = context;
		initialize();
		setPaint();
		letterX = new int[126];
		letterY = new int[126];
		hitLetters = new String[500];	
		npd = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_key_unpresed20);
		npd_presed = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_key_presed20);
		popupDrawable = getResources().getDrawable(prevRes[RPS_SOFT_KEYBOARD_KeypadUtils.selectedThemeNo]);
		npdShiftOff = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_shift_off20);
		npdShiftOn = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_shift_on20);	
		npdSpace = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_space20);
		npdDelete = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_back20);	
		npdDone = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_btn_enter20);	
		
		arrowleft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_2);	
		arrowright = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_1);	
		arrowup = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_4);	
		arrowdown = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.rps_arrow_3);
		showPopup();
		// thinner swipe trail on narrow screens
		if(RPS_SOFT_KEYBOARD_KeypadUtils.width<330)
			reduceSize=1/(float)4;
		
		else if(RPS_SOFT_KEYBOARD_KeypadUtils.width<490)
			reduceSize= 1/(float)2;
		
		else 
			reduceSize= 1; 
	}
	
	/**
	 * Context kept for inflating popups, loading assets and converting dp to pixels.
	 */
	Context ctx;	
	/**
	 * Nine-patch skins: the plain and pressed backgrounds go under every key, and the rest are
	 * icons drawn on top of keys chosen by code; setOnlineKeyboard can swap all of them.
	 */
	NinePatchDrawable npd, npd_presed,npdShiftOff,npdShiftOn,npdSpace,npdDelete,npdDone,arrowleft,arrowright,arrowup,arrowdown;
	Drawable popupDrawable;
	
	/**
	 * paint draws the small hint characters and newpaint draws key labels; initialize gives both
	 * the same typeface and text colour.
	 */
	Paint paint = new Paint();
	Typeface fontstyle = null;
	Paint newpaint = new Paint();
	
	/**
	 * Chooses the label typeface and the swipe mode from the current language. Language 0 uses the
	 * asset font selected by CurrentFontStyle; any other language tries the asset rob.ttf and
	 * falls back to bold default if loading throws. When swipe is turned off, the shared isSwipe
	 * and isMoving flags are cleared as well.
	 */
	public void initialize() {
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0) {
			fontstyle = Typeface.createFromAsset(getContext().getAssets(),RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle]);
			newpaint.setTypeface(fontstyle);
			paint.setTypeface(fontstyle);
		} else {		
			try {
				Typeface face = Typeface.createFromAsset(ctx.getAssets(), "rob.ttf");
				paint.setTypeface(face);
				newpaint.setTypeface(face);	
			} catch (Exception e) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				newpaint.setTypeface(Typeface.DEFAULT_BOLD);
			}  
		}
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.key_small_text_size));
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setStrokeWidth(1);	
		paint.setStyle(Paint.Style.FILL);	
				
		newpaint.setTextAlign(Align.CENTER);
		newpaint.setColor(textColor);	
		newpaint.setStyle(Paint.Style.FILL);		
		newpaint.setAntiAlias(true);
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 1
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 2){
			isSwipeEnable = RPS_SOFT_KEYBOARD_KeypadUtils.swipeEnable;		
		}else{
			isSwipeEnable = false;
			RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;	
			RPS_SOFT_KEYBOARD_KeypadUtils.isMoving = false;
		}
		invalidate();
	}
	
	/**
	 * Draws every key in layers: the pressed or plain background, then either an icon chosen by
	 * the key's first code or, in the default branch, an optional hint character and the label.
	 * While walking the keys it records the corners of character keys for the swipe hit test, so
	 * swiping can match keys only after at least one draw.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void onDraw(Canvas canvas) {		
		super.onDraw(canvas);	
		// j numbers the keys that reach the default branch, including keys without labels, and
		// picks their hint from nums; it shadows the field j.
		int j = 0;
		keys = getKeyboard().getKeys();
		keyList = getKeyboard().getKeys();
		// i indexes letterX and letterY and advances only for keys accepted by hasCharKey.
		int i = 0;		
		for (Key key : keys) {	
			// Both backgrounds get new bounds for each key because the same two drawables are
			// shared by all keys.
			npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
			npd_presed.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
			if(key.pressed) {
				npd_presed.draw(canvas);
			} else {
				npd.draw(canvas);
			}				
			// Special keys get an icon over the background and no label; arrow, space and done
			// keys also store their top edge in y.
			switch (key.codes[0]) {
			case -978903:
				npdShiftOn.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				npdShiftOn.draw(canvas);					
				break;			
			case -2264:
				npdDelete.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);				
				npdDelete.draw(canvas);			
				break;
			case -2258: // ARROW BUTTON
				arrowdown.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowdown.draw(canvas);
				y=key.y;
				break;
			case -2255: // ARROW BUTTON
				arrowright.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowright.draw(canvas);
				y=key.y;
				break;
			case -2253: // ARROW BUTTON
				arrowleft.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowleft.draw(canvas);
				y=key.y;
				break;		
			case -2251: // ARROW BUTTON
				arrowup.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowup.draw(canvas);
				y=key.y;
				break;	
			case Keyboard.KEYCODE_DELETE:
				npdDelete.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);				
				npdDelete.draw(canvas);			
				break;
			case Keyboard.KEYCODE_DONE:
				npdDone.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				npdDone.draw(canvas);
				y=key.y;
				break;
			// The shift icon follows the IME service's isCaps flag as it stands at draw time, so a
			// redraw is needed after caps changes.
			case Keyboard.KEYCODE_SHIFT:
				if(!RPS_SOFT_KEYBOARD_SimpleIMEService.isCaps) {
					npdShiftOff.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
					npdShiftOff.draw(canvas);
				} else {
					npdShiftOn.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
					npdShiftOn.draw(canvas);
				}		
				break;		
			case 32:
				npdSpace.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);				
				npdSpace.draw(canvas);
				y=key.y;
				break;			
			default:
				keywidth = key.width;
				KeyHeight = key.height;
				// Hints are drawn only on layouts with exactly 33 keys and for languages accepted
				// by hasSmallChar, anchored at the key's right edge minus key_small_text_x and its
				// top plus key_small_text_y.
				if(keys.size() == 33 ) {
					if (hasSmallChar()) {
						if (j < nums.length) {				
							canvas.drawText(nums[j], key.x + key.width - (int)getResources().getDimension(R.dimen.key_small_text_x),
									key.y + (int)getResources().getDimension(R.dimen.key_small_text_y), paint);
						}
					}
				} 
				j++;
				if (key.label != null) {			
					// Both branches size the label the same way; the second also switches newpaint
					// to bold default, and that typeface stays on newpaint for later keys and
					// frames until initialize runs again.
					if (isdrawText()) { 			
						if (key.label.toString().equals("?123")){				
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.key123_text_size));				
						} else if (key.label.toString().equals("sym")){				
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.keysym_text_size));			
						} else {
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.key_text_size));			
						}				
						String s = "";
						// Labels are upper-cased when dltflg is set and isEngChar accepts the
						// language, but isEdtOpen being set forces lower case over that choice.
						if (RPS_SOFT_KEYBOARD_KeypadUtils.dltflg && isEngChar()) {
							s = key.label.toString().toUpperCase();
						} else {				
							s = key.label.toString().toLowerCase();			
						}
						if(RPS_SOFT_KEYBOARD_KeypadUtils.isEdtOpen){
							s = key.label.toString().toLowerCase();	
						}				
						// The label is centred horizontally, with its baseline at the key's
						// vertical middle plus text_top_margin.
						canvas.drawText(s,	key.x + (key.width / 2), key.y + (key.height / 2) + (int)getResources().getDimension(R.dimen.text_top_margin), newpaint);				
					} else { 		
						if (key.label.toString().equals("?123")) {			
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.key123_text_size));				
						} else if (key.label.toString().equals("sym")) {				
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.keysym_text_size));				
						} else {				
							newpaint.setTextSize((int)getResources().getDimension(R.dimen.key_text_size));				
						}
						newpaint.setTypeface(Typeface.DEFAULT_BOLD);
						
						String s = "";
						if (RPS_SOFT_KEYBOARD_KeypadUtils.dltflg	&& isEngChar()) {
							s = key.label.toString().toUpperCase();
						} else {
							s = key.label.toString().toLowerCase();				
						}
						if(RPS_SOFT_KEYBOARD_KeypadUtils.isEdtOpen){
							s = key.label.toString().toLowerCase();	
						}
						canvas.drawText(s, key.x + (key.width / 2), key.y + (key.height / 2) + (int)getResources().getDimension(R.dimen.text_top_margin), newpaint);				
					}
				}			
				// The hit test uses the width and height of the last character key seen here for
				// every key, so it assumes all character keys have the same size.
				if (hasCharKey(key)){
					// remember letter key positions for swipe hit testing
					letterX[i] = key.x;
					letterY[i] = key.y;
					keyHeight = key.height;
					keyWidth = key.width;
					i++;
				}
				break;
			}
		}		
		// The trail is drawn only with swipe enabled on a 33-key layout; otherwise the shared
		// isSwipe flag is cleared on every draw.
		if(isSwipeEnable){
			if(keys.size() == 33 ) {
				DrawPath(canvas);	
			}
			else RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
		}
		else RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
		
	}	
	/**
	 * True for the listed language numbers; onDraw uses it to allow upper-case labels.
	 */
	public boolean isEngChar(){
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 1
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 2
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 4
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 5
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 6
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 7
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 8
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 9
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 10
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 11
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 12
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 14
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 15
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 18
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 19
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 20
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 24
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 25
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 26
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 28
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 29
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 30
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 31
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 32
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 33
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 34
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 35
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 36
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 38
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 39
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 40
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 42
				) {
			return true;	
		} else {
			return  false;
		}		
	}	
	/**
	 * Strokes the trail segments. With fewer than 7 segments, each is drawn at 15 times
	 * reduceSize; otherwise widths start at 5 and grow by reduceSize per segment while cnt is at
	 * most 17. With reduceSize 1 the widths run 5, 6, ... 17, 18 and then stay at 18; with 1/2
	 * they run 5, 5.5, ... and stop at 17.5.
	 */
	private void DrawPath(Canvas canvas) {               
		cnt =5;
		for (int i = 0; i < rpsPaths.size(); i++) {   
			if(rpsPaths.size() < 7){                                  
				mPaint.setStrokeWidth(15*reduceSize);				
				canvas.drawPath(rpsPaths.get(i), mPaint);
			}else{
				// trail gets thicker towards the newest segments
				mPaint.setStrokeWidth(cnt);
				canvas.drawPath(rpsPaths.get(i), mPaint);	
				if(cnt<=17)
					cnt+=1*reduceSize;				
			}                           
		}                               
	}  
	
	/**
	 * Selects the languages whose labels keep newpaint's current typeface; for all others onDraw
	 * switches the label to bold default.
	 */
	private boolean isdrawText(){
		if (RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0 
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 1
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 2
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 5
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 6
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 7
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 8
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 9
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 10
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 11
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 12
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 18
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 19
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 20
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 24
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 25
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 26
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 28
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 29
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 30
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 33
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 34
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 35
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 36
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 42
				) {
			return true;
		} else {
			return false;
		}		
	}	
	
	/**
	 * The special keys listed in the switch do nothing on a long press. On a 33-key layout with
	 * hint characters, the key's first popup character is typed, with a preview first when
	 * previews are enabled, or it is appended to swipedLetters while a swipe is in progress. On
	 * other layouts the key's own code is sent again. The return value alternates through
	 * deleteFlg: when the flag is false it becomes true and false is returned, and the next call
	 * sets it back and returns true.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {	
		boolean eventConsumed = true;
		dismissPreviewPopUp();
		
		// A swipe counts as in progress once it has collected two or more letters.
		if(swipedLetters.length()<2)	{
			RPS_SOFT_KEYBOARD_KeypadUtils.isMoving=false;
		} else{
			RPS_SOFT_KEYBOARD_KeypadUtils.isMoving=true;
		}
		switch (popupKey.codes[0]) {
		case -978903:
		case -6003:
		case -6002:
		case -2831:
		case -2830:
		case -2264:
		case Keyboard.KEYCODE_DELETE:
		case Keyboard.KEYCODE_DONE:
		case Keyboard.KEYCODE_SHIFT:
		case 32:
			break;
		default:
			if (keyList.size() == 33) {
				if (hasSmallChar()) {
					// Any failure, such as a key with no popup characters, is swallowed and the
					// long press types nothing.
					try {
						char c = popupKey.popupCharacters.charAt(0);
						if (!RPS_SOFT_KEYBOARD_KeypadUtils.isMoving) {
							dismissPreviewPopUp();
							if (RPS_SOFT_KEYBOARD_KeypadUtils.isPreviewEnabled) {
								showLngPressPrevPopup(popupKey, c);
							}
							getOnKeyboardActionListener().onKey(c, null);
						} else {
							swipedLetters += c;
						}
					} catch (Exception e) {
					}
				}
			} else {
				getOnKeyboardActionListener().onKey(popupKey.codes[0], null);
			}
			break;
		}
		if (RPS_SOFT_KEYBOARD_KeypadUtils.deleteFlg) {
			RPS_SOFT_KEYBOARD_KeypadUtils.deleteFlg = false;
		} else {
			RPS_SOFT_KEYBOARD_KeypadUtils.deleteFlg = true;
			eventConsumed = false;
		}
		return eventConsumed;
	}
	
	/**
	 * Languages whose 33-key layouts show hint characters and whose long press types the popup
	 * character.
	 */
	private boolean hasSmallChar(){
		return RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 1
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 2
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 5
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 6
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 7
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 9
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 13
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 15
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 18
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 19
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 20
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 22
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 24
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 25
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 28
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 29
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 30
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 34
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 36
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 41
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 42
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 43
				|| RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 45;
	}
	
	/**
	 * Positions the shared preview popup above previewKey. The width is the larger of the text's
	 * natural width and the key width plus padding, plus extraWidth, and the popup is centred on
	 * the key. For a 100 px key at x 200 with extraWidth 15 and text narrower than the key, the
	 * width is 115 and x is 200 - 15/2 = 193 in integer arithmetic. The height is the key height
	 * plus extraHeight, and the popup starts directly above the key before window offsets are
	 * added.
	 */
	private  void showKey(TextView mPreviewText, Key previewKey, int extraHeight, int extraWidth) {
		if (previewKey != null) { 
			mPreviewText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
		    final int popupWidth = Math.max(mPreviewText.getMeasuredWidth(),	previewKey.width + mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight())+extraWidth;
			final int popupHeight = previewKey.height+extraHeight;
			
			int popupPreviewX =previewKey.x - (popupWidth - previewKey.width) / 2;
			int popupPreviewY = previewKey.y - popupHeight+mPreviewOffset;
			if (mOffsetInWindow == null) {
				mOffsetInWindow = new int[2];
				getLocationInWindow(mOffsetInWindow);
				mOffsetInWindow[0] += mPopupPreviewOffsetX; // Offset may be zero
				mOffsetInWindow[1] += mPopupPreviewOffsetY; // Offset may be zero
				int[] windowLocation = new int[2];
				getLocationOnScreen(windowLocation);
				mWindowY = windowLocation[1];
			}
			
			popupPreviewX += mOffsetInWindow[0];
			popupPreviewY += mOffsetInWindow[1];
	
			// If the popup cannot be shown above the key, put it on the side
			if (popupPreviewY + mWindowY < 0) {
				// If the key you're pressing is on the left side of the keyboard, show the popup on
				// the right, offset by enough to see at least one row of the key.
				if (previewKey.x + previewKey.width <= getWidth() / 2) {
					popupPreviewX += (int) (previewKey.width * 2.5);
				} else {
					// Otherwise, show the popup on the left, offset by enough to see at least one row
					// of the key.
					popupPreviewX -= (int) (previewKey.width * 2.5);
				}
				// On the side, the popup is moved down by its own height so it lines up with the
				// key instead of sitting above it.
				popupPreviewY += popupHeight;
			}
	
			// An open popup is moved with update, shifted 5 px left and 20 px up, while a fresh
			// show is shifted only 18 px up.
			if (RPS_SOFT_KEYBOARD_KeypadUtils.pw.isShowing())  {
				RPS_SOFT_KEYBOARD_KeypadUtils.pw.update(popupPreviewX-5, popupPreviewY-20, popupWidth, popupHeight);
			}
			else
			{
				RPS_SOFT_KEYBOARD_KeypadUtils.pw.setWidth(popupWidth);
				RPS_SOFT_KEYBOARD_KeypadUtils.pw.setHeight(popupHeight);
				RPS_SOFT_KEYBOARD_KeypadUtils.pw.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY-18);
			}
		}
	}
	
	/**
	 * Builds the language list popup from a new adapter and a freshly inflated layout on every
	 * call, placed in the shared p1 window, which is created only once. The textView1 view is
	 * stored in RPS_SOFT_KEYBOARD_KeypadUtils.tt1 and used for measuring; if the layout lacks it,
	 * nothing is shown. The popup is 130 dp taller and 100 dp wider than the key.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showLngPressPrevPopup(Key key, char primarycode) {
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  	
		
		langadp=new RPS_SOFT_KEYBOARD_PopUpLangAdapter(ctx, RPS_SOFT_KEYBOARD_KeypadUtils.langueges,this);
		vlng = inflater.inflate(R.layout.rps_soft_keyboard_langlist_popup, null, false);

		ListView ll = (ListView) vlng.findViewById(R.id.keyboardLangList);
		
		ll.setAdapter(langadp);
			
		RPS_SOFT_KEYBOARD_KeypadUtils.tt1 = (TextView) vlng.findViewById(R.id.textView1);

		if(RPS_SOFT_KEYBOARD_KeypadUtils.p1==null)
			RPS_SOFT_KEYBOARD_KeypadUtils.p1 = new PopupWindow(ctx);
		RPS_SOFT_KEYBOARD_KeypadUtils.p1.setContentView(vlng);
		// With a null window background the inflated layout supplies the whole look, and touchable
		// is set so the list can take taps.
		RPS_SOFT_KEYBOARD_KeypadUtils.p1.setBackgroundDrawable(null);
		
		RPS_SOFT_KEYBOARD_KeypadUtils.p1.setTouchable(true);		
		
		RPS_SOFT_KEYBOARD_KeypadUtils.p1.setAnimationStyle(R.style.PreviewPopupAnimation);
		if (RPS_SOFT_KEYBOARD_KeypadUtils.tt1 != null) {
			showKeypopup(key, RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 130f), RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 100f),	RPS_SOFT_KEYBOARD_KeypadUtils.tt1);
		}
		
	}

	/**
	 * Uses the same geometry as showKey for the p1 language popup, after closing any open one. It
	 * then adds a fixed shift that depends on orientation: 10 dp right and 35 dp down in portrait,
	 * 14 dp right and 26 dp down in landscape.
	 */
	private void showKeypopup(Key previewKey, int extraHeight, int extraWidth, TextView mPreviewText) {	
			dismissLangPopup();
			
			if (previewKey != null) { 
				mPreviewText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				
			    final int popupWidth = Math.max(mPreviewText.getMeasuredWidth(),	previewKey.width + mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight())+extraWidth;
				final int popupHeight = previewKey.height+extraHeight;
				
				int popupPreviewX =previewKey.x - (popupWidth - previewKey.width) / 2;
				int popupPreviewY = previewKey.y - popupHeight+mPreviewOffset;
				if (mOffsetInWindow == null) {
					mOffsetInWindow = new int[2];
					getLocationInWindow(mOffsetInWindow);
					mOffsetInWindow[0] += mPopupPreviewOffsetX; // Offset may be zero
					mOffsetInWindow[1] += mPopupPreviewOffsetY; // Offset may be zero
					int[] windowLocation = new int[2];
					getLocationOnScreen(windowLocation);
					mWindowY = windowLocation[1];
				}
				
				popupPreviewX += mOffsetInWindow[0];
				popupPreviewY += mOffsetInWindow[1];
		
				// If the popup cannot be shown above the key, put it on the side
				if (popupPreviewY + mWindowY < 0) {
					// If the key you're pressing is on the left side of the keyboard, show the popup on
					// the right, offset by enough to see at least one row of the key.
					if (previewKey.x + previewKey.width <= getWidth() / 2) {
						popupPreviewX += (int) (previewKey.width * 2.5);
					} else {
						// Otherwise, show the popup on the left, offset by enough to see at least one row
						// of the key.
						popupPreviewX -= (int) (previewKey.width * 2.5);
					}
					popupPreviewY += popupHeight;
				}

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					popupPreviewX += RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 10f);
					popupPreviewY += RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 35f);
				}
				else{
					popupPreviewX += RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 14f);
					popupPreviewY += RPS_SOFT_KEYBOARD_KeypadUtils.pxFromDp(ctx, 26f);
				}
				
		
				if (RPS_SOFT_KEYBOARD_KeypadUtils.p1.isShowing())  {
					RPS_SOFT_KEYBOARD_KeypadUtils.p1.update(popupPreviewX, popupPreviewY, popupWidth, popupHeight);
				}
				else
				{
					RPS_SOFT_KEYBOARD_KeypadUtils.p1.setWidth(popupWidth);
					RPS_SOFT_KEYBOARD_KeypadUtils.p1.setHeight(popupHeight);
					RPS_SOFT_KEYBOARD_KeypadUtils.p1.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY);
				}
			}
	
	}
	
	/**
	 * Shows a key preview for a pressed code. Shift is ignored, delete only closes the preview,
	 * and the listed function codes show nothing; for any other code, every key whose first code
	 * matches is previewed. It relies on keys being filled by onDraw; if no draw has happened yet,
	 * the resulting exception is caught and nothing is shown.
	 */
	public void pressEvent(int primaryCode) {
		try{
		if (primaryCode != Keyboard.KEYCODE_SHIFT) {
			if(primaryCode == Keyboard.KEYCODE_DELETE){
				dismissPreviewPopUp();
			} else if(primaryCode != -978903
				&& primaryCode != Keyboard.KEYCODE_DONE
				&& primaryCode != 32
				&& primaryCode != -2830
				&& primaryCode != -2831
				&& primaryCode != -6002
				&& primaryCode != -6003
				&& primaryCode != -1762
				&& primaryCode != -1763
				&& primaryCode != -1764
				&& primaryCode != -1765
				&& primaryCode != -97890
				&& primaryCode != -9789001
				&& primaryCode != -972550
				&& primaryCode != -978901
				&& primaryCode != -978902
				&& primaryCode != -9789020
				&& primaryCode != -99255
				&& primaryCode != -97255
				&& primaryCode != -2250
				&& primaryCode != -2251
				&& primaryCode != -2252
				&& primaryCode != -2264
				&& primaryCode != -2253
				&& primaryCode != -2254
				&& primaryCode != -2255
				&& primaryCode != -2256
				&& primaryCode != -2257
				&& primaryCode != -2258
				&& primaryCode != -2259
				&& primaryCode != -2260
				&& primaryCode != -2261
				&& primaryCode != -2262
				&& primaryCode != -2263
				)
			{	
				// If several keys share the code, each match moves the same shared popup, so the
				// last match in the list is the one left showing.
				for (Key key : keys) {
					if(key.codes[0] == primaryCode) {
						showPreviewPopup(primaryCode, key);
					}
				}
			}
		}
		}catch (Exception e) {
		
		}
		 
	}
	
	/**
	 * Tracks swipes on top of normal key handling, and every event is still passed to the
	 * superclass for taps and long presses. ACTION_DOWN records the start point, ACTION_MOVE
	 * hit-tests character keys and extends the trail, and ACTION_UP publishes the word and clears
	 * the trail. Other actions change nothing here, and exceptions are swallowed so the superclass
	 * still receives the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		try{
		int pIndex = me.getActionIndex();	
		pointerCount = me.getPointerCount();
		me.getPointerId(pIndex);
		float pointX = me.getX(pIndex);
		float pointY = me.getY(pIndex);
		int i = 0;	
		
		switch (me.getActionMasked()) {				   
			case MotionEvent.ACTION_DOWN :
				mX = pointX;
				mY = pointY;				
			 break;			
			
			case MotionEvent.ACTION_UP:
				
				try{
					// A single-finger swipe publishes only words of two or more letters: 'sa' sets
					// SwipeWords to 'sa' and isSwipe to isSwipeEnable, while a lone 'a' publishes
					// nothing.
					if (pointerCount == 1 && isSwipeTmp){	
					RPS_SOFT_KEYBOARD_KeypadUtils.isMoving = false;				
					if (swipedLetters.length() > 1) {				
						RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = isSwipeEnable;
						RPS_SOFT_KEYBOARD_KeypadUtils.SwipeWords = swipedLetters;
					}				
					swipedLetters = "";				
					invalidate();
					
					try{
						// mPath is null until the first trail segment exists; if reset throws, the
						// clear after it is skipped too.
						mPath.reset();
					rpsPaths.clear();
					}catch (Exception e) {
					}
					
					if(keys.size() != 33 || !isSwipeEnable){
						RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;	
					}
					
				} else {
					// A gesture that left swipe mode publishes nothing, but its letters and trail
					// are dropped too, so the next swipe starts clean.
					swipedLetters = "";
					rpsPaths.clear();
				}
			}
			catch (Exception e) {
				RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
				isSwipeTmp = false;
				try{
					mPath.reset();
				rpsPaths.clear();
				}catch (Exception e2) {
				}
				
				invalidate();
			}
				// The preview is closed 25 ms after release through a Handler on the current
				// thread's looper, followed by a redraw.
				final Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
									
					@Override
					public void run() {
						dismissPreviewPopUp();
						invalidate();
					}
				}, 25);
				 		
				
				break;
			
			case MotionEvent.ACTION_MOVE:
				
				try{
					// Walks all keys with a counter i that advances with each character key,
					// pairing it with the letterX and letterY entries at the same index.
					for (Key key : keys) {
						switch (key.codes[0]) {					
						case -978903:
						case -97886:
						case -6003:
						case -6002:
						case -2831:
						case -2830:
						case Keyboard.KEYCODE_DELETE:
						case Keyboard.KEYCODE_DONE:
						case Keyboard.KEYCODE_SHIFT:
						case 32:
							break;	
						default :try{
						if(hasCharKey(key)){
							if(pointerCount == 1) {
								isSwipeTmp = true;								
								// Hit test against the stored corner plus the shared key size;
								// both edges are inclusive, so a point on the border between two
								// keys matches both.
								if(pointX >= letterX[i] && pointX <= (letterX[i] + keyWidth)
										&& pointY >= letterY[i] && pointY <= (letterY[i] + keyHeight)) {
									
									// The first letter of a gesture, when swipedLetters is still
									// empty, is appended without a preview and clears isSwipeTmp
									// and isSwipe; later character keys in the same loop set
									// isSwipeTmp back to true. After that, a letter is appended
									// only if it differs from the last one added, so moving over
									// s, a, a, s gives 'sas'.
									if(swipedLetters != null &&  !swipedLetters.contains("null") && swipedLetters.length() > 0){
										if( !swipedLetters.endsWith(key.label.toString())){
											swipedLetters += key.label;
											showPreviewPopup(key.codes[0], key);
										}
									}else{
										isSwipeTmp = false;
										RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;
										swipedLetters += key.label;
									}
								}
								i++;
							}else{
								isSwipeTmp = false;
								RPS_SOFT_KEYBOARD_KeypadUtils.isSwipe = false;							
							}
						}							
					
						}catch(Exception ex){
							isSwipeTmp= false;
						}
					}
				}
				// With one finger and swipe still active, a new Path runs from the previous point
				// through every historical sample of this event to the current point. The oldest
				// segment is dropped first once more than 25 are held, so at most 26 remain.
				if(pointerCount == 1 && isSwipeTmp) {
						
							RPS_SOFT_KEYBOARD_KeypadUtils.isMoving = true;
							
								if(rpsPaths.size()>25){
									rpsPaths.remove(0);
								}
								resetDirtyRect(pointX, pointY);
								mPath=new Path();
								
								mPath.moveTo(mX, mY);
								int historySize = me.getHistorySize();
					
								for (int h = 0; h < historySize; h++) {
									float historicalX = me.getHistoricalX(h);
									float historicalY = me.getHistoricalY(h);
									expandDirtyRect(historicalX, historicalY);									
									mPath.lineTo(historicalX, historicalY);									
								}
								
								mX = pointX;
								mY = pointY;	
								
								mPath.lineTo(mX, mY);
								rpsPaths.add(mPath);
							}
				}catch (Exception e) {
					isSwipeTmp = false;
				}			
				 // Redraw on every move so the trail and pressed states follow the finger.
				 invalidate();
				 break;
												
		}
		}catch (Exception e) {
			
		}
		
		return super.onTouchEvent(me);
	}
	
	/**
	 * Shows the key's label in the shared preview popup, 20 px taller and 15 px wider than the key
	 * in portrait, or 40 px taller and 10 px wider in landscape. The key with code -97886 opens
	 * the language list popup instead. Failures, such as a key with no label, are swallowed.
	 */
	private void showPreviewPopup(int primaryCode, Key key) {
		try{
			if (key.codes[0] != -97886) {	
				RPS_SOFT_KEYBOARD_KeypadUtils.tt.setText(key.label.toString());
			
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					showKey(RPS_SOFT_KEYBOARD_KeypadUtils.tt, key, 20,15);
				}else{					
					showKey( RPS_SOFT_KEYBOARD_KeypadUtils.tt, key, 40,10);
				}
			} else {	
				if (!RPS_SOFT_KEYBOARD_KeypadUtils.previewActivityisOpen) {
					Log.e("preview", "open");
				}		
				showLngPressPrevPopup(key,(char) (key.codes[0]));					
			}
		}catch (Exception e) {
		}
		
	}
	
	/**
	 * Closes the shared preview popup if it is showing and redraws all keys; pw must already have
	 * been created by showPopup.
	 */
	public void dismissPreviewPopUp() {
		if(RPS_SOFT_KEYBOARD_KeypadUtils.pw.isShowing()) {
			RPS_SOFT_KEYBOARD_KeypadUtils.pw.dismiss();
			invalidateAllKeys();
		}
	}
	
	
	 /**
	  * Scales by densityDpi over the 160 dpi baseline and rounds: 10 dp at 480 dpi gives 30 px.
	  */
	 public int dpToPx(int dp) {				
			DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
			return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

		}
	 
	 /**
	  * A key counts as a character key unless its first code is one of the listed function codes;
	  * only these keys are recorded and hit-tested for swiping.
	  */
	 private boolean hasCharKey(Key k) {	
			return 	k.codes[0] != -2830 && k.codes[0] != -2831&& k.codes[0] != -5000&&k.codes[0] != -6002 && k.codes[0] != -6003 
							&& k.codes[0] != -1762 && k.codes[0] != -1763 && k.codes[0] != -1764 && k.codes[0] != -1765
							&& k.codes[0] != 978907 && k.codes[0] != -97890&&k.codes[0] != -9789001
							&& k.codes[0] != -972550
							&& k.codes[0] != -978903 && k.codes[0] != -99255
							&& k.codes[0] != -97255 && k.codes[0] != -978901 && k.codes[0] != -978902
							&& k.codes[0] != -9789020
							&& k.codes[0] != -97886;
		}

	 /**
	  * Grows rect to include a historical point.
	  */
	 private void expandDirtyRect(float historicalX, float historicalY) {
			if (historicalX < rect.left) {
				rect.left = historicalX;
			} else if (historicalX > rect.right) {
				rect.right = historicalX;
			}
			if (historicalY < rect.top) {
				rect.top = historicalY;
			} else if (historicalY > rect.bottom) {
				rect.bottom = historicalY;
			}
		}
		
		/**
		 * Starts rect as the box spanned by the previous point (mX, mY) and the new point, so it
		 * must run before mX and mY are updated.
		 */
		private void resetDirtyRect(float eventX, float eventY) {
			rect.left = Math.min(mX, eventX);
			rect.right = Math.max(mX, eventX);
			rect.top = Math.min(mY, eventY);
			rect.bottom = Math.max(mY, eventY);
		}
		
		/**
		 * Builds the trail paint as a rounded, anti-aliased stroke whose colour is read from
		 * swipeColor once, at construction; DrawPath sets its width for each segment.
		 */
		private void setPaint() {			
			mPaint = new Paint();			
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);			
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeMiter(40);	
			mPaint.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.swipeColor);
		}
	
	/**
	 * Applies a new skin: replaces every key drawable and the popup background, then re-reads the
	 * text and hint colours from RPS_SOFT_KEYBOARD_KeypadUtils. It tints all icon drawables with
	 * the text colour using SRC_IN, so each icon keeps its alpha shape but takes that colour, then
	 * restyles the preview popup and redraws.
	 */
	public void setOnlineKeyboard(NinePatchDrawable resDef, NinePatchDrawable resDefPress, int textColorCode,NinePatchDrawable resSpace,
			NinePatchDrawable resShiftOff,	NinePatchDrawable resShiftOn,NinePatchDrawable resDelete,NinePatchDrawable resDone, Drawable popupBgSelected,
			NinePatchDrawable resLeft,NinePatchDrawable resRight,NinePatchDrawable resUp,NinePatchDrawable resDown) {
		
		this.npd = resDef;
		this.npd_presed = resDefPress;
		this.npdDelete = resDelete;
		this.npdDone = resDone;
		this.npdShiftOff = resShiftOff;
		this.npdShiftOn = resShiftOn;
		this.npdSpace = resSpace;
		this.arrowleft = resLeft;
		this.arrowright = resRight;
		this.arrowup = resUp;
		this.arrowdown = resDown;
		this.textColor = RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode;
		this.hintColorCode = RPS_SOFT_KEYBOARD_KeypadUtils.hintColorCode;
		this.popupDrawable = popupBgSelected;
		
		newpaint.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);
		paint.setColor(RPS_SOFT_KEYBOARD_KeypadUtils.textColorCode);		
		// If an icon drawable is null, tinting stops there and the icons after it stay untinted.
		try {
			npdShiftOn.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			npdShiftOff.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			npdSpace.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			npdDone.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			npdDelete.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));	
			arrowleft.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			arrowright.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			arrowup.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
			arrowdown.setColorFilter(new PorterDuffColorFilter(textColor,Mode.SRC_IN));
		} catch (Exception e) {
			
		}
		// showPopup runs after hintColorCode and popupDrawable are updated so the preview picks up
		// the new colour and background.
		showPopup();
		invalidate();
	
	}
	
	
	/**
	 * Closes the language popup if it is open; a null p1 throws inside the try and is ignored, and
	 * all keys are redrawn either way.
	 */
	public void dismissLangPopup() {
		try {
			if(RPS_SOFT_KEYBOARD_KeypadUtils.p1.isShowing())
				RPS_SOFT_KEYBOARD_KeypadUtils.p1.dismiss();
		} catch (Exception e) {
			
		}		
		invalidateAllKeys();
	}
	 
		/**
		 * Creates the shared preview window and its text view once, storing both in
		 * RPS_SOFT_KEYBOARD_KeypadUtils so every instance of this view reuses them. Each call then
		 * restyles the text view with the hint colour, the language's typeface and the theme
		 * background. The window takes no touch events, so presses go to the keys beneath it.
		 */
		@SuppressLint("NewApi")
		void showPopup()
	    {	
	        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        if(RPS_SOFT_KEYBOARD_KeypadUtils.pw == null) {
	            RPS_SOFT_KEYBOARD_KeypadUtils.pw = new PopupWindow(ctx);          
	        }
	       
	        if (RPS_SOFT_KEYBOARD_KeypadUtils.tt == null) {
	        	RPS_SOFT_KEYBOARD_KeypadUtils.tt= (TextView) inflater.inflate(R.layout.rps_soft_keyboard_key_preview, null,false);
	        }
	        
	        RPS_SOFT_KEYBOARD_KeypadUtils.tt.setTextColor(hintColorCode);
	        
	        if(RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang == 0){
	        	RPS_SOFT_KEYBOARD_KeypadUtils.tt.setTypeface(Typeface.createFromAsset(ctx.getAssets(),RPS_SOFT_KEYBOARD_KeypadUtils.fontFromAsset[RPS_SOFT_KEYBOARD_KeypadUtils.CurrentFontStyle]));
	        } else {        	
	        	RPS_SOFT_KEYBOARD_KeypadUtils.tt.setTypeface(Typeface.DEFAULT);
	        }
			
	        // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {			        	            
				RPS_SOFT_KEYBOARD_KeypadUtils.tt.setBackground(popupDrawable);
			} else {							      
				RPS_SOFT_KEYBOARD_KeypadUtils.tt.setBackgroundDrawable(popupDrawable);
			}

		
	        // The 13 px top padding moves the preview text down inside its background.
	        RPS_SOFT_KEYBOARD_KeypadUtils.tt.setPadding(0, 13, 0, 0);
	        RPS_SOFT_KEYBOARD_KeypadUtils.pw.setContentView(RPS_SOFT_KEYBOARD_KeypadUtils.tt);
	        RPS_SOFT_KEYBOARD_KeypadUtils.pw.setBackgroundDrawable(null);
	        RPS_SOFT_KEYBOARD_KeypadUtils.pw.setTouchable(false);	        	
	        RPS_SOFT_KEYBOARD_KeypadUtils.pw.setAnimationStyle(R.style.PreviewPopupAnimation);
	    }
}
