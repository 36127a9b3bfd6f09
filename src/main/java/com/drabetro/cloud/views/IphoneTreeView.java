/*
 * Draws a separate header view over the list rather than as a list row. onMeasure measures it.
 * configureHeaderView places it and asks the adapter to fill it after every layout and every
 * scroll. dispatchDraw paints it after the rows. The adapter must implement PinnedHeaderAdapter as
 * well as ExpandableListAdapter, and its getHeaderState decides, for the first visible row,
 * whether the header is hidden, drawn at the top, or shifted up and faded. Touches on the pinned
 * header are kept from the list, and a release there toggles the group.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the current group's header pinned at the top, as in iPhone lists: the
 * adapter says per row whether the header is hidden (0), shown (1) or pushed up by the next group
 * (2). A tap on the pinned header folds or unfolds its group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {
    public interface PinnedHeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void updateGroupHeader(View header, int groupPosition, int childPosition, int alpha);

        /** status 1: the group is unfolded, 0: folded */
        void setChildPosition(int groupPosition, int status);

        int getChildPosition(int groupPosition);
    }

    /**
     * The same object as the list's adapter, cast in setAdapter.
     */
    private PinnedHeaderAdapter adapter;
    private View headerView;
    /**
     * Set by configureHeaderView; dispatchDraw and onTouchEvent act on the header only while it is
     * true.
     */
    private boolean headerVisible;

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own scrolling so the header is reconfigured on each scroll; a
        // listener set later through setOnScrollListener would replace this one.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view, ViewGroup.LayoutParams params) {
        headerView = view;
        view.setLayoutParams(params);
        // requestLayout makes onMeasure and onLayout run, so the new header gets measured and
        // placed.
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not also implement PinnedHeaderAdapter makes this cast throw
        // ClassCastException.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child of the list, so it is measured here to give
            // configureHeaderView a height.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        configureHeaderView();
    }

    private void configureHeaderView() {
        if (headerView == null || adapter == null || getExpandableListAdapter().getGroupCount() == 0) {
            return;
        }
        // The first visible flat position is turned into a packed group and child, which the
        // adapter uses to choose the header state.
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(position), child = getPackedPositionChild(position);
        int height = headerView.getMeasuredHeight();
        switch (adapter.getHeaderState(group, child)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                adapter.updateGroupHeader(headerView, group, child, 255);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                // When the first visible row's bottom is above the header's bottom, the header is
                // pushed up by the difference. For example, a header height of 40 and a row bottom
                // of 30 give y = -10.
                int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
                // The alpha shrinks with the visible part: in that example 255 * 30 / 40 = 191. A
                // zero height keeps it opaque and avoids dividing by zero.
                adapter.updateGroupHeader(headerView, group, child, height == 0 ? 255 : 255 * (height + y) / height);
                headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch down to the header's bottom edge is consumed here, so rows under the header
        // get no touch.
        if (headerVisible && ev.getY() <= headerView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                if (isGroupExpanded(group)) {
                    // The adapter is told the new fold state (0 folded, 1 unfolded) before the
                    // list changes.
                    adapter.setChildPosition(group, 0);
                    collapseGroup(group);
                } else {
                    adapter.setChildPosition(group, 1);
                    expandGroup(group);
                }
                // Scrolls so the toggled group's row is at the top.
                setSelectedGroup(group);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView();
    }
}
