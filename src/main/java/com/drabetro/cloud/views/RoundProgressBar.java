/*
 * Draws a half-transparent black disc, a white arc from the top clockwise covering progress / max
 * of a full turn, and the current text centred over them. Setters only store a value and
 * invalidate; all geometry comes from the view size on each draw.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown button: a ring whose arc shows progress / max, with a label or the seconds left
 * in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private String text = "";
    private float textSize;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default text size of 14sp turned into pixels.
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** 显示剩余秒数 */
    public void setText(int seconds) {
        // Example: 5 is shown as 5s.
        text = seconds + "s";
        invalidate();
    }

    /** 显示文字标签，value大于0时附在标签后 */
    public void setLabel(int value, String label) {
        text = value > 0 ? label + value : label;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setVisiable(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a fifteenth of the width and the radius shrinks by it, so the ring stays
        // inside. Example: a 150px square gives stroke 10 and radius 65.
        float stroke = getWidth() / 15f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees, the top; a max of 0 or below draws no arc rather than dividing by
        // zero. Example: progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
