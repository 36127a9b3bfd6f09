/*
 * Shows one round, translucent white dot per slide; setCount removes the old dots first, so
 * repeated calls replace rather than add, and all the dots look the same.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per slide.
 */
public class CustomIndicator extends LinearLayout {

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCount(int count) {
        removeAllViews();
        // Each dot is 6dp wide and high, with a left margin of half that; e.g. 18px dots 9px apart
        // at density 3.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xccffffff);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.gravity = android.view.Gravity.CENTER_VERTICAL;
            addView(view, lp);
        }
    }
}
