/*
 * Formats durations as minutes and seconds.
 */
package com.cytero.librarys.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String convertMilliSecondToMinute2(long millis) {
        // Leftover milliseconds are dropped, and minutes never roll into hours: 3725000 gives
        // "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
