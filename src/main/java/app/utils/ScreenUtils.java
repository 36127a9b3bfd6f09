/*
 * Gives the screen size in pixels from the context's display metrics, and puts an activity into
 * full-screen mode.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the status bar for this activity.
     */
    public static void applyFullScreen(Activity activity) {
        // The flag applies only to this activity's window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
