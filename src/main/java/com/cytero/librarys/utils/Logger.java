/*
 * Writes info logs under one fixed tag; a null message is logged as "null".
 */
package com.cytero.librarys.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
