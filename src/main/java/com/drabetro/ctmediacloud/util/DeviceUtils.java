/*
 * Device and screen helpers. getDeviceId prefers the system ANDROID_ID. When that is empty, it
 * falls back to a random UUID stored under "device_uuid" in the XmlUtils preferences, so the
 * fallback id stays the same across calls. The screen helpers read display metrics in pixels, and
 * getImageShowScale relates the width to a 720 px design width.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个并保存，以后一直使用它
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        id = xmlUtils.getKeyStringValue("device_uuid", "");
        // An empty value means nothing is saved yet. The UUID with its dashes removed is 32 hex
        // characters; it is generated once and read back on later calls.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            xmlUtils.saveKey("device_uuid", id);
        }
        return id;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 缩略图比例：屏幕宽度相对 720px 设计宽度的倍数
     */
    public static float getImageShowScale(Context context) {
        // Float division keeps the fraction: a 1080 px wide screen gives 1.5, and a 720 px one
        // gives 1.0.
        return getScreenWidth(context) / 720f;
    }
}
