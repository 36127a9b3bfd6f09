/*
 * Wraps one screen-bright wake lock taken from the power service; callers pair acquireWakeLock
 * with releaseWakeLock.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a live stream plays.
 */
public class WakeLockManager {
    private final PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public WakeLockManager(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "cloud:live");
        // Not reference counted, so a single release undoes any number of acquires, and the isHeld
        // check makes an extra release do nothing.
        wakeLock.setReferenceCounted(false);
    }

    public void acquireWakeLock() {
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
