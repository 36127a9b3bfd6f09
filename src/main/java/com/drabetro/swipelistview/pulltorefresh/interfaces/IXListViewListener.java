/*
 * Two callbacks the list's user implements: one to refresh the list and one to load more items.
 */
package com.drabetro.swipelistview.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
