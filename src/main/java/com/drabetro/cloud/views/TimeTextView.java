/*
 * Shows a millisecond count as hours, minutes and seconds and, once startCountdown is called,
 * takes 1000 off it each second through a self-posted Runnable until it reaches zero; setTimes
 * replaces the value and stops any ticking.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts the time left down once a second, shown as HH:mm:ss, and stops at zero.
 */
public class TimeTextView extends TextView implements Runnable {
    private long leftTime;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 剩余毫秒数 */
    public void setTimes(long leftTime) {
        // Negatives become 0; pending ticks are removed, so the new value waits for
        // startCountdown.
        this.leftTime = Math.max(0, leftTime);
        removeCallbacks(this);
        showTime();
    }

    public void startCountdown() {
        removeCallbacks(this);
        if (leftTime > 0) {
            postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        leftTime = Math.max(0, leftTime - 1000);
        showTime();
        startCountdown();
    }

    private void showTime() {
        // Hours do not wrap at 24. Example: 3,725,000 ms is 3725 s, shown as 01:02:05.
        long seconds = leftTime / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks so the view no longer reposts itself once removed.
        removeCallbacks(this);
    }
}
