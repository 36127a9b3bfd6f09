/*
 * setViewPager builds one equal-width TextView per adapter page and then listens to the pager:
 * scrolling stores scrollPosition and scrollOffset and redraws, and selection stores selected and
 * recolours the tabs. onDraw paints a bar one tab wide along the bottom edge, placed from those
 * two values, so it slides between tabs as the user drags.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 邀请页的标签条：每页一个等宽标题，点击翻到该页；选中标题用选中色，下划线随翻页滑动
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; this turns drawing on so the bar appears.
        setWillNotDraw(false);
        // Three density-independent pixels in pixels, e.g. 3 × 2.0 = 6 on a screen of density 2.0.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        updateTabColors();
    }

    public void setViewPager(final ViewPager pager) {
        // Old tabs are removed so a second call does not stack two sets.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Both start at the pager's current page so colours and bar match before any scroll.
        selected = scrollPosition = pager.getCurrentItem();
        updateTabColors();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateTabColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bar before tabs exist or when the position is past the last tab.
        if (scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        // e.g. tab 1, 200 wide at left 200, with offset 0.25 puts the bar at 250 to 450.
        float left = tab.getLeft() + scrollOffset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
