// Stand-in for ViewPagerIndicator's TabPageIndicator (no library is served): tabs from the pager's page titles.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrolling row of tabs; tapping a tab turns the pager, and turning the pager selects and scrolls to its tab. */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Colours and the selection bar are fixed in code; the library styles tabs from the
     * vpiTabPageIndicatorStyle theme attribute instead of drawing a bar.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF333333, 0xFF999999});

    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    private final float density;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int selected;
    /** A bar at the top marks its tab along the bottom edge; a bar below the content marks it along the top edge. */
    private boolean top = true;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTop(boolean top) {
        this.top = top;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager == viewPager) return;
        if (pager != null) pager.removeOnPageChangeListener(this);
        pager = viewPager;
        // Adds itself beside the pager's other page listeners, where the library takes the pager's
        // single listener through setOnPageChangeListener.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the adapter's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // A pager without an adapter just gives no tabs here; the library's setViewPager throws
        // IllegalStateException for it.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * density);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextColor(TAB_COLORS);
            final int index = i;
            tab.setOnClickListener(v -> setCurrentItem(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(count == 0 ? 0 : Math.min(pager.getCurrentItem(), count - 1));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // An unbound indicator throws NullPointerException here, where the library throws
        // IllegalStateException.
        pager.setCurrentItem(item);
        select(item);
    }

    private void select(int item) {
        selected = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTypeface(null, i == item ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View tab = tabs.getChildAt(item);
        if (tab != null) {
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (tab == null) return;
        float line = 2 * density;
        linePaint.setColor(TAB_COLORS.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        float y = top ? getHeight() - line : 0;
        canvas.drawRect(tab.getLeft(), y, tab.getRight(), y + line, linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
