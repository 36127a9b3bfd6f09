/*
 * Combines an inflated LiveTabPageIndicator, LiveViewPager and spread toggle, exposing pager
 * controls and relaying user actions to a TabLayoutListener. setViewPagerAdapter must run before
 * tab methods are used, because it binds the indicator to the pager only after giving the pager
 * its adapter. The indicator reports taps on the tab that is already selected, and a spread tap
 * swaps the icon, reports the current state and then flips it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class LiveTabLayout extends LinearLayout implements LiveTabPageIndicator.TabClickListener {
    private LiveViewPager viewPager;
    private LiveTabPageIndicator indicator;
    private TextView spreadButton;
    /**
     * Starts true, matching the pull icon set in initView.
     */
    private boolean expanded = true;

    private TabLayoutListener callback;

    public LiveTabLayout(Context context) {
        this(context, null);
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setLiveTabCallback(TabLayoutListener callback) {
        this.callback = callback;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Changes the visibility of the button's parent view, not of the button itself.
     */
    public void setSpreadButtonVisi(int visi) {
        ((View) spreadButton.getParent()).setVisibility(visi);
    }

    /**
     * Order matters: setViewPager throws IllegalStateException when the pager has no adapter yet.
     */
    public void setViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    public LiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.live_tab_layout, this);
        indicator = (LiveTabPageIndicator) findViewById(R.id.live_tab_indicator);
        indicator.setOnTabClickListener(this);
        viewPager = (LiveViewPager) findViewById(R.id.live_viewpager);
        spreadButton = (TextView) findViewById(R.id.live_spread);
        // Initial icon for the expanded state.
        BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull,
                R.color.color_3d3d3d, true);
        findViewById(R.id.live_spread_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the state before the flip: when expanded is true it is
                // called with true, then the field becomes false and the drop-down icon is shown.
                if (expanded) {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_drop_down,
                            R.color.color_3d3d3d, true);
                } else {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull,
                            R.color.color_3d3d3d, true);
                }
                if (callback != null) {
                    callback.onSpreadChanged(expanded);
                }
                expanded = !expanded;
            }
        });
    }

    public void setTabIndicator(int tabIndex, boolean visi) {
        indicator.setIndicatorVisible(tabIndex, visi);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener){
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void onTabClick(int position) {
        if (callback != null) {
            callback.onTabSelected(position);
        }
    }

    public interface TabLayoutListener {
        void onTabSelected(int position);

        void onSpreadChanged(boolean expanded);
    }
}
