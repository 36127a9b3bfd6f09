/*
 * Scrolls its first child, a row of tabs, so that the tab at a given index ends up centred;
 * out-of-range indexes and a missing row are ignored.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Horizontal tab bar that scrolls the chosen tab to its middle.
 */
public class AutoHorizontalScrollView extends HorizontalScrollView {

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTab(int index) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        if (tabs == null || index < 0 || index >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(index);
        // The target puts the tab's centre at the view's centre; e.g. a 100px tab at left 400 in a
        // 300px view gives 400 - (300 - 100) / 2 = 300.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
