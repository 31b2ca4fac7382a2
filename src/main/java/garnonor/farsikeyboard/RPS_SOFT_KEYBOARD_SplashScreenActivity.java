/*
 * Shows a splash layout and, after a three-second sleep on a background thread, opens the start
 * home activity and finishes, unless back was pressed first. The back handler sets the flag that
 * the sleeping thread checks when it wakes.
 */
package garnonor.farsikeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RPS_SOFT_KEYBOARD_SplashScreenActivity extends Activity {

    Thread thrbgd;
    /**
     * Set only by onBackPressed and read once by the background thread after its sleep.
     */
    boolean flg=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.rps_soft_keyboard_activity_splash_screen);

            thrbgd=new Thread()
            {
                @Override
                public void run()
                {
                    try {

                        sleep(3000);
                        if(!flg)
                        {
                            Intent i = new Intent(getBaseContext(), RPS_SOFT_KEYBOARD_StartHomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
                };
                thrbgd.start();
    }
    
    
    @Override
	public void onBackPressed() {
		// Setting the flag before leaving stops the delayed launch if the thread has not woken
		// yet.
		flg=true;
		super.onBackPressed();
	}
   
}
