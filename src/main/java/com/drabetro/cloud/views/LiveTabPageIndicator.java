/*
 * Renders one TextView tab per ViewPager page and keeps tab styling and pager position in step
 * both ways. setViewPager registers this as the pager's page-change listener and builds the tabs
 * from the adapter's titles. Tapping another tab moves the pager, tapping the current tab reports
 * to the TabClickListener, and page selections restyle the tabs. currentIndex is the state shared
 * by clicks, page events and rebuilds. setCurrentItem and setIndicatorVisible throw until a pager
 * is bound.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class LiveTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final CharSequence EMPTY_TITLE = "";

    private ViewPager viewPager;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedTextSize;
    private int unselectedTextSize;
    private int tabSpacing;

    private TabClickListener tabClickListener;

    private int currentIndex;

    public LiveTabPageIndicator(Context context) {
        this(context, null);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, com.drabetro.wnnews.R.styleable.LiveTabPageIndicator);
        // Fallbacks: black unselected and red selected text, 15dp and 18dp sizes, 28dp between
        // tabs.
        unselectedTextColor = array.getColor(3,
                Color.BLACK);
        selectedTextColor = array.getColor(1,
                Color.RED);
        unselectedTextSize = array.getDimensionPixelSize(4,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        selectedTextSize = array.getDimensionPixelSize(2,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        tabSpacing = array.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP));
        array.recycle();
    }

    /**
     * Puts a circle drawable to the right of the tab's text; indexes with no child are ignored.
     * setCurrentItem clears it from the tab it selects.
     */
    public void setIndicatorVisible(int tabIndex, boolean visible) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        View view = getChildAt(tabIndex);
        if (view == null) {
            return;
        }
        TextView tab = (TextView) view;
        if (visible) {
            Drawable indicator = getResources().getDrawable(R.drawable.live_indicator_circle);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, indicator, null);
        } else {
            tab.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again is a no-op, so its tabs are not rebuilt even if its adapter
        // changed.
        if (viewPager == this.viewPager) {
            return;
        }
        // Detaches from the old pager so its page changes stop restyling these tabs.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Replaces all tabs with one per page; a null page title shows as empty text.
     */
    private void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pagerAdapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            tab.setText(title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = tabSpacing;
            tab.setLayoutParams(params);
            final int pageIndex = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the current tab goes to the listener; a tap elsewhere selects that
                    // page and stays silent.
                    if (currentIndex == pageIndex) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(pageIndex);
                        }
                    } else {
                        setCurrentItem(pageIndex);
                    }
                }
            });
            addView(tab);
        }
        // Re-applies the remembered index after a rebuild and pushes it to the pager.
        setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps tab styling in step when the user swipes the pager.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentItem(int tabIndex) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Set before moving the pager: ViewPager fires onPageSelected during setCurrentItem, which
        // re-enters here with the same index.
        currentIndex = tabIndex;
        viewPager.setCurrentItem(tabIndex);
        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = getChildAt(i);
            boolean isSelected = (i == tabIndex);

            // Assumes every child is a TextView built by notifyDataSetChanged.
            TextView tab = (TextView) view;
            if (isSelected) {
                tab.setTextColor(selectedTextColor);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                // The selected tab loses any marker added through setIndicatorVisible.
                tab.setCompoundDrawables(null, null, null, null);
            } else {
                tab.setTextColor(unselectedTextColor);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
        }
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
