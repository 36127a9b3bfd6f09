/*
 * Key-value settings stored in the private SharedPreferences file "cms_settings". Typed saveKey
 * overloads write String, int, long or boolean values, matching getters read them back with a
 * default, and removeKey deletes one key. Each getInstance call builds a new wrapper. Reading a
 * key with a getter of a different type than it was saved with throws ClassCastException.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置(SharedPreferences)的读写
 */
public class XmlUtils {

    private static final String PREFS_NAME = "cms_settings";
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        // Uses the application context, so a passed Activity is not held by the wrapper.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public void saveKey(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the call sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }
}
