/*
 * Thin wrappers over android.util.Log at the debug, info and warning levels.
 */
package app.utils;

import android.util.Log;

public class LogUtil2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.w(tag, String.valueOf(msg));
    }
}
