/*
 * Supplies a pull-to-refresh widget whose scrolling content is a plain ListView, handed to the
 * same PullToRefreshAbsListView base as the grid variant through createRefreshableView.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新ListView
 */
public class PullToRefreshListView extends PullToRefreshAbsListView<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner ListView is built from the context alone; attrs is not forwarded.
        return new ListView(context);
    }
}
