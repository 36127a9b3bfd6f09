/*
 * Feeds RotateAnimation a clock with paused time removed. Each frame moves lastTime up to the
 * current time and, while paused is set, adds that step to pausedDuration, which is subtracted
 * before calling the parent.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class RotateAnim extends RotateAnimation {
    private long lastTime;
    private long pausedDuration;
    private boolean paused;

    public RotateAnim(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    private void updateElapsed(long currentTime) {
        // Example: lastTime 1000 and a frame at 1016 give dur 16.
        long dur = currentTime - lastTime;
        lastTime += dur;
        if (paused) {
            pausedDuration += dur;
        }
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        updateElapsed(currentTime);

        // 扣除暂停期间累计的时长
        return super.getTransformation(lastTime - pausedDuration, outTransformation);
    }
}
