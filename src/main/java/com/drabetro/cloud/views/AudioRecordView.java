/*
 * Draws a horizontal progress bar: a light grey rectangle over the whole view, then a red one from
 * the left edge covering progress / maxProgress of the width. Each setter stores its value and
 * calls invalidate, so the next draw shows it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of the recording's length: filled to progress / maxProgress.
 */
public class AudioRecordView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 1;
    private int progress;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xffe5e5e5);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xfff93f25);
        // Math.max guards against dividing by a zero or negative max, and Math.min caps the fill
        // at the full width; e.g. progress 30 of 60 on a 200px view fills 100px.
        canvas.drawRect(0, 0, getWidth() * Math.min(1f, (float) progress / Math.max(maxProgress, 1)), getHeight(), paint);
    }
}
