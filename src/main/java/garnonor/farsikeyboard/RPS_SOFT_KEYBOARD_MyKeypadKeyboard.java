/*
 * A Keyboard subclass that fits its keys into a requested total height. The four-argument
 * constructor and setKbdHeight set the key height to a quarter or a fifth of that height,
 * depending on set and the current language. They then call setKeyHeight, which resizes every key
 * and restacks the rows at the new pitch. getHeight reports the requested height, and
 * getNearestKeys returns only the key directly under a point.
 */
package garnonor.farsikeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class RPS_SOFT_KEYBOARD_MyKeypadKeyboard extends Keyboard {
    Context ctx;
    int rpsKeyHeight; //key height 
    int rpsVerticleGap;  // key verticle gap 
    int KbdHeight,set=0; //key bord height
    int lastHeight, margin;
    public RPS_SOFT_KEYBOARD_MyKeypadKeyboard(Context context, int layoutTemplateResId) {
        super(context, layoutTemplateResId);        


        // This is taken before setKeyHeight runs, so it holds the layout's original row pitch.
        lastHeight=getKeyHeight()+getVerticalGap();
        // Keys keep the height and gap that the layout XML gave.
        rpsKeyHeight=getKeyHeight();
        rpsVerticleGap=getVerticalGap();
        // Passing the unchanged height still restacks the rows, using key height plus gap as the
        // pitch.
        setKeyHeight(rpsKeyHeight); 
        ctx=context;
    }

    public RPS_SOFT_KEYBOARD_MyKeypadKeyboard(Context context, int layoutTemplateResId,int keyboardHeight,int par) {
        super(context, layoutTemplateResId);
        // A nonzero par always selects four rows, whatever the language.
        set=par;
        KbdHeight = keyboardHeight;
        
        // create dimension of all key at runtime based on keyboard height;
        // languages 21, 37 and 44 use five rows
        if (set==0){
        	// Languages 21, 37 and 44 get five rows; for example, a height of 800 gives 160 per
        	// key, and 200 in the four-row case.
        	if(RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==21|RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==37|RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==44)
        	rpsKeyHeight = KbdHeight/5;
        	else
        		rpsKeyHeight =  KbdHeight/4;
        }else
        	rpsKeyHeight =  KbdHeight/4;
        // A zero gap makes the rows stack flush and fill KbdHeight exactly.
        rpsVerticleGap=0;
        lastHeight=getKeyHeight() + getVerticalGap();
        setKeyHeight(rpsKeyHeight);


        getNearestKeys(0, 0);
    }


    // set keyboard height at runtime 
    void setKbdHeight(int keyboardHeight)
    {
    	// This repeats the constructor's sizing so a built keyboard can be resized in place.
    	KbdHeight=keyboardHeight;
        if (set==0){
        	if(RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==21|RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==37|RPS_SOFT_KEYBOARD_KeypadUtils.CurrLang==44)
        	rpsKeyHeight = KbdHeight/5;
        	else
        		rpsKeyHeight =  KbdHeight/4;
        }else
        	rpsKeyHeight =  KbdHeight/4;
        	rpsVerticleGap=0;
        lastHeight=getKeyHeight() + getVerticalGap();
        setKeyHeight(rpsKeyHeight);


        getNearestKeys(0, 0);
    }

    public int getHeight() {
        return KbdHeight; 
    }

    protected void setKeyHeight(int px) {
            // The loop assumes getKeys lists keys row by row with rising y. First-row keys, where
            // y is 0, keep their position. Each rise in y adds one pitch to margin, and every key
            // in that row takes margin as its y. Example: with pitch 200, original rows at 210 and
            // 420 move to 200 and 400. The pitch comes from rpsKeyHeight, not from px.
            int cy=0;
            margin=0;
            for(Key k:getKeys()){
                k.height=px;

                if(k.y!=0){
                    if((k.y-cy)>0) {
                        margin+=rpsKeyHeight+rpsVerticleGap;//for each key at new row adjust the key y position
                        cy=k.y;
                    }
                    k.y=margin;
                }
            }

        super.setKeyHeight(px);
    }
    @Override
    protected Keyboard.Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }
    
    @Override
    public int[] getNearestKeys(int x, int y) {
        List<Key> keys = getKeys();
        Key[] mKeys = keys.toArray(new Key[keys.size()]);
        int i=0;
        for(Key key:mKeys){
            if(key.isInside(x,y)) return new int[]{i};
            i++;
        }
        return new int[0];
    }


}
