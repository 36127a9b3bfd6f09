/*
 * Adapts the parent switch's onToggled hook to an OnSlideChangeListener, passing this switch and
 * the new state.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of a setting; a tap flips it and tells the OnSlideChangeListener.
 */
public class SlideSwitch extends IOSSwitchView {
    public interface OnSlideChangeListener {
        void onSlideChanged(SlideSwitch switchView, boolean isOpen);
    }

    private OnSlideChangeListener slideChangeListener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.slideChangeListener = listener;
    }

    @Override
    protected void onToggled(boolean on) {
        if (slideChangeListener != null) {
            slideChangeListener.onSlideChanged(this, on);
        }
    }
}
