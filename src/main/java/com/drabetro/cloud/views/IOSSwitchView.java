/*
 * Holds one boolean, on, which onDraw reads to pick the track colour and the knob's side. A click
 * flips it, redraws, then calls onToggled, which tells the listener. setState changes it without
 * that call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS style switch: a rounded track with a round knob, green and knob right when on. A tap flips
 * it and tells the ToggleListener.
 */
public class IOSSwitchView extends View {
    public interface ToggleListener {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private ToggleListener toggleListener;

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                on = !on;
                invalidate();
                onToggled(on);
            }
        });
    }

    /**
     * Subclasses can override this to react to a tap; calling super keeps the listener informed.
     */
    protected void onToggled(boolean on) {
        if (toggleListener != null) {
            toggleListener.onToggle(on);
        }
    }

    public void setOnToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public boolean getSwitchState() {
        return on;
    }

    /** Sets the state without telling the listener. */
    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is fully rounded, with a radius of half the height. The knob sits one radius
        // in from the end and is shrunk by h/16. For example, h 32 gives r 16 and a knob radius of
        // 14, centred at 16 or at w-16.
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(on ? 0xff4cd964 : 0xffe5e5e5);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(on ? w - r : r, r, r - h / 16, paint);
    }
}
