/*
 * Draws a solid disc in the theme colour at half the view's radius and, once startRippleAnimation
 * runs, three rings that each grow from that disc to the edge while fading. One repeating animator
 * moves a shared phase from 0 to 1 every 3 seconds and invalidates; onDraw offsets each ring's
 * phase by a third so they stay evenly spaced. Detaching cancels the animator.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Round button in the theme colour that sends out rings, each growing and fading, once started.
 */
public class RippleLayout extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float phase;
    private ValueAnimator animator;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ActivityUtils.getThemeColor(context));
        // A 64dp preferred size, which onMeasure keeps unless the parent's spec imposes another.
        size = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void startRippleAnimation() {
        // Repeat calls do nothing while an animator exists; after detach clears it, a call starts
        // a new one.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, max = Math.min(cx, cy), inner = max / 2;
        for (int i = 0; i < RINGS; i++) {
            // Example with phase 0.5: the rings get t 0.5, 0.833 and 0.167 (wrapping past 1), so
            // the first has alpha 60 and a radius halfway between the disc and the edge.
            float t = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (120 * (1 - t)));
            canvas.drawCircle(cx, cy, inner + (max - inner) * t, paint);
        }
        // Back to full alpha after the rings so the centre disc is opaque.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, inner, paint);
    }
}
