/*
 * Supplies a pull-to-refresh widget whose scrolling content is a GridViewWithHeaderAndFooter,
 * which this class hands to the PullToRefreshAbsListView base through createRefreshableView.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.views.GridViewWithHeaderAndFooter;

/**
 * 下拉刷新GridView
 */
public class PullToRefreshGridView extends PullToRefreshAbsListView<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridView(Context context) {
        // Chains to the two-argument constructor with null attributes, so both constructors end in
        // the same super call.
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        // Only the context is used; attrs is not forwarded, so XML attributes given to this widget
        // do not reach the inner grid.
        return new GridViewWithHeaderAndFooter(context);
    }
}
