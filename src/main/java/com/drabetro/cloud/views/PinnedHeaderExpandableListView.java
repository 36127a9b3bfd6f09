/*
 * Keeps a header view, supplied by an OnHeaderUpdateListener, drawn over the top of an expandable
 * list for the group of its first visible row. The header is never added as a child: the list
 * measures it in onMeasure, lays it out in onLayout and draws it last in dispatchDraw. The view
 * registers itself as its own scroll listener, so each scroll with items runs refreshHeader, which
 * pushes the header up as the next group's row reaches it and asks the listener to rebind it; a
 * caller's scroll listener is kept aside and still told of every event. Touches inside the
 * header's band are consumed here, and a release there toggles the group when headerGroupClickable
 * allows.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the first visible group's header pinned at its top; the next
 * group's row pushes it up. A tap on the pinned header toggles its group when allowed.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View headerView;
    private OnHeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;
    private boolean headerGroupClickable = true;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        // Registers through super so the overridden setter below does not store this view as the
        // outside listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Storing this view would make onScroll call itself without end, so it becomes null; the
        // list's own listener stays this view so the header keeps refreshing.
        scrollListener = listener == this ? null : listener;
        super.setOnScrollListener(this);
    }

    /**
     * The flag only governs taps on the pinned header in dispatchTouchEvent; group rows still go
     * to the given listener.
     */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerGroupClickable) {
        this.headerGroupClickable = headerGroupClickable;
        super.setOnGroupClickListener(listener);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // Fetched once; a null listener removes the header, and every other method then skips its
        // header work.
        headerView = listener == null ? null : listener.getPinnedHeader();
        if (headerView != null) {
            listener.updatePinnedHeader(headerView, firstVisibleGroup());
        }
        requestLayout();
        postInvalidate();
    }

    private int firstVisibleGroup() {
        // Maps the first visible flat position to a packed one and takes its group, so for a child
        // row the header names its parent group.
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // As the header is not a child, the list would never measure it, and with zero
            // measured size nothing would show.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Reuses the top last set by refreshHeader, so a layout pass does not snap a
            // half-pushed header back to 0.
            int top = headerView.getTop();
            headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any event in the header's vertical band is consumed, whatever its x, so rows beneath it
        // never receive it.
        if (headerView != null && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_UP && headerGroupClickable) {
                int group = firstVisibleGroup();
                if (group != INVALID_POSITION) {
                    if (isGroupExpanded(group)) {
                        collapseGroup(group);
                    } else {
                        expandGroup(group);
                    }
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void refreshHeader() {
        if (headerView == null) {
            return;
        }
        int group = firstVisibleGroup();
        int height = headerView.getMeasuredHeight();
        int offset = 0;
        // Child 1 is the row under the first visible one. When it starts the next group and its
        // top is within the header height, the header moves up by the overlap. Example: height 48
        // and next top 30 give offset -18, so the header's bottom meets that row.
        View next = getChildAt(1);
        if (next != null && getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition() + 1)) == group + 1
                && next.getTop() <= height) {
            offset = next.getTop() - height;
        }
        headerView.layout(0, offset, headerView.getMeasuredWidth(), offset + height);
        if (headerUpdateListener != null) {
            headerUpdateListener.updatePinnedHeader(headerView, group);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // On an empty list there is no first visible group to show.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
