/*
 * A TimerTask that, on each run, finds the foreground process name. When that is the system
 * settings package and this app's package appears among the enabled input methods, it starts
 * StartHomeActivity in a new, cleared task and cancels itself. The default name is the settings
 * package, so if every lookup throws, the enabled check still runs.
 */
package garnonor.farsikeyboard;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.TimerTask;

public class RPS_SOFT_KEYBOARD_InputMethodChangedReceiver extends TimerTask {

    Context ctx;
    boolean isFrmApp;
    ActivityManager actMgr;

    public RPS_SOFT_KEYBOARD_InputMethodChangedReceiver(Context con, boolean isFrmApp) {
        ctx = con;
        // The activity manager is fetched once here and reused on every run.
        actMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        String foregroundProcess = "com.android.settings";
        try {


            List<ActivityManager.RunningTaskInfo> tasks = actMgr.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(1).topActivity;
                if (topActivity.getPackageName().equals(ctx.getPackageName())) {

                }
            }

            // Above KITKAT_WATCH the first running app process name is used; older versions use
            // the package of the top running task.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                foregroundProcess = actMgr.getRunningAppProcesses().get(0).processName;
            } else {

                foregroundProcess = actMgr.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            try {
                foregroundProcess = actMgr.getRunningTasks(0).get(0).topActivity.getPackageName();
            } catch (Exception e1) {
            }

        }

        // once the keyboard is enabled from the system settings, return to the app
        if (foregroundProcess.equals("com.android.settings")) {
            if (KeyboardIsEnabled(ctx)) {

                Intent i1 = new Intent(ctx, RPS_SOFT_KEYBOARD_StartHomeActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK removes any activities already in that task.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(i1);

                // Stops further runs of this task once the home screen has been started.
                cancel();

            }
        }

    }

    private boolean KeyboardIsEnabled(Context context) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Substring match against the string form of the whole enabled list, so any enabled input
        // method whose text contains this package name counts.
        String list = im.getEnabledInputMethodList().toString();
        return list.contains(context.getPackageName());
    }
}
