/*
 * Extends Universal Image Loader's PauseOnScrollListener, so image loading still pauses while the
 * list scrolls. On every scroll it also checks the manager's current player. If that player
 * belongs to this list, is not full screen, and its row has left the visible range, the manager
 * releases it.
 */
package com.drabetro.listvideoplayer;

import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Pauses image loading while the list scrolls, and releases the list's video player once the row
 * it plays in scrolls out of sight.
 */
public class ListVideoScrollListener extends PauseOnScrollListener {
    private final ListView listView;

    public ListVideoScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, ListView listView) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListVideoPlayerManager manager = ListVideoPlayerManager.getInstance();
        if (manager.getPlayer() == null || manager.listView != listView || manager.isFullScreen) {
            return;
        }
        // The playing position counts adapter items only, so header views are added to get the
        // ListView row: with one header, item 3 is row 4.
        int row = manager.getPlayingPosition() + listView.getHeaderViewsCount();
        if (row < listView.getFirstVisiblePosition() || row > listView.getLastVisiblePosition()) {
            manager.release();
        }
    }
}
