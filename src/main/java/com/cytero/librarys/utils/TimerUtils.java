/*
 * Formats timestamps as Chinese labels. The refresh label gives an absolute month and day with the
 * time. The friendly methods all go through friendlyTime, which compares a time with midnight of
 * today in the default time zone.
 */
package com.cytero.librarys.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimerUtils {

    /**
     * The pull-to-refresh "last updated" label, e.g. "05-12 14:30".
     */
    public static String formatFreshDateTime(long millis) {
        // Month, day and 24-hour time in the default time zone, with no year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as friendly text; other text is returned as it is.
     */
    public static String friendly_time_broke(String time) {
        try {
            // A null time makes parse throw NullPointerException and comes back as null;
            // unparsable text comes back unchanged.
            return friendlyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    public static String friendly_time_comment(Context context, long millis) {
        return friendlyTime(millis);
    }

    public static String friendly_time_live(Context context, long millis) {
        return friendlyTime(millis);
    }

    /**
     * 刚刚, n分钟前, n小时前 within today; 昨天 HH:mm, 前天 HH:mm; then MM-dd HH:mm this year, else yyyy-MM-dd.
     */
    private static String friendlyTime(long millis) {
        // Any future time counts as today, and its negative diff reads as 刚刚.
        long diff = System.currentTimeMillis() - millis;
        Calendar today = Calendar.getInstance();
        // today is cut back to local midnight, and dayStart holds that instant in millis.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        Date date = new Date(millis);
        if (millis >= dayStart) {
            if (diff < 60 * 1000L) {
                return "刚刚";
            }
            if (diff < 60 * 60 * 1000L) {
                return diff / 60000 + "分钟前";
            }
            // Integer division floors: with the time now 14:30, 12:05 gives a diff of 145 minutes
            // and so "2小时前", while 14:01 gives "29分钟前".
            return diff / 3600000 + "小时前";
        }
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Yesterday and the day before are fixed 24-hour steps back from midnight.
        if (millis >= dayStart - 24 * 3600 * 1000L) {
            return "昨天 " + hm;
        }
        if (millis >= dayStart - 48 * 3600 * 1000L) {
            return "前天 " + hm;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Older times show the clock time only within the current calendar year.
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
