/*
 * Extends ScrollView with a single listener that is told each scroll change after ScrollView has
 * handled it, receiving the view itself plus the new and old offsets.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its scroll position to its listener.
 */
public class CustomScrollView extends ScrollView {
    public interface OnScrollChangeListener {
        void onScrollChange(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds one listener at a time; setting another replaces it, and null turns reporting off.
     */
    private OnScrollChangeListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, x, y, oldx, oldy);
        }
    }
}
