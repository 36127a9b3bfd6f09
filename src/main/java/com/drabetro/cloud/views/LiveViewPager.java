/*
 * A ViewPager with only the two standard constructors, so it behaves as a plain ViewPager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/**
 * Pager of the live tabs under LiveTabPageIndicator.
 */
public class LiveViewPager extends ViewPager {

    public LiveViewPager(Context context) {
        super(context);
    }

    public LiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
