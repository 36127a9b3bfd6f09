/*
 * Logging wrappers over android.util.Log. d logs under the fixed "CTMediaCloud" tag, prefixes the
 * caller's tag, and logs only when the flag is set. debug always logs with the caller's own tag.
 */
package com.drabetro.ctmediacloud.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "CTMediaCloud";

    /**
     * 仅在 isLogEnable 为 true 时输出
     */
    public static void d(String tag, String msg, boolean isLogEnable) {
        if (isLogEnable) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
