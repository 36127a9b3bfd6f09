/*
 * Reads the device model and Android release string straight from the platform's Build fields.
 */
package com.cytero.librarys.utils;

import android.os.Build;

public class PhoneInfoUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVerison() {
        return Build.VERSION.RELEASE;
    }
}
