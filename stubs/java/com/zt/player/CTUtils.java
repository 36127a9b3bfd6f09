// Stand-in for the ijk player library's CTUtils: time labels.
package com.zt.player;

import java.util.Locale;

public class CTUtils {
    /** 65000 gives "01:05", 3725000 gives "1:02:05". */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
