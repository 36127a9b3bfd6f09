/*
 * Lets vertical drags resize the first child between height 0 and the height it first had, instead
 * of scrolling. onInterceptTouchEvent records that height on first use and takes a drag past the
 * touch slop when the header can shrink (upward) or grow (downward, if the listener agrees);
 * onTouchEvent then changes the header's layout height by each move's distance and requests
 * layout.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A header (first child) over content (second child). Dragging up shrinks the header away;
 * dragging down grows it back, but only while the listener gives the touch up (its content is at
 * the top).
 */
public class StickyLayout extends LinearLayout {
    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private final int touchSlop;
    private OnGiveUpTouchEventListener giveUpTouchEventListener;
    /**
     * -1 until the first intercept; then the header's laid-out height, the most it may grow back
     * to.
     */
    private int originalHeight = -1;
    private float downY, lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.giveUpTouchEventListener = listener;
    }

    private View header() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Needs both a header and content; otherwise every touch is left to the children.
        if (header() == null || getChildCount() < 2) {
            return false;
        }
        if (originalHeight < 0) {
            originalHeight = header().getHeight();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int height = header().getHeight();
            // Downward drags also need the listener to return true for this event, so with no
            // listener the header never grows back by dragging.
            if (Math.abs(dy) > touchSlop && ((dy < 0 && height > 0) || (dy > 0 && height < originalHeight
                    && giveUpTouchEventListener != null && giveUpTouchEventListener.giveUpTouchEvent(ev)))) {
                // Resets lastY so resizing starts here and not from the down point.
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && originalHeight >= 0) {
            // A negative layout height is a match or wrap constant, so the real height is used on
            // the first move.
            int height = header().getLayoutParams().height < 0 ? header().getHeight() : header().getLayoutParams().height;
            // Example: original 200, current 150 and a finger moving down 30 give 180; an upward
            // move of 200 stops at 0.
            header().getLayoutParams().height = Math.max(0, Math.min(originalHeight, height + (int) (ev.getY() - lastY)));
            header().requestLayout();
            lastY = ev.getY();
        }
        // Always consumes, so the rest of the gesture keeps arriving here.
        return true;
    }
}
