/*
 * A ListView with per-row swipe menus, pull-down refresh and load-more. setAdapter wraps the
 * caller's adapter, placing each row inside a SwipeMenuLayout whose menu the SwipeMenuCreator
 * builds for the row's view type. Once a gesture passes the touch slop, it becomes either a
 * horizontal swipe that drags a row's menu or a vertical drag that can stretch the header or
 * footer at the list's ends. On release the row snaps open or closed, the header starts a refresh,
 * or the footer starts loading more. Callers end that work with stopRefresh and stopLoadMore.
 */
package com.drabetro.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.view.SwipeMenuLayout;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.drabetro.swipelistview.pulltorefresh.view.PullToRefreshListFooter;
import com.drabetro.swipelistview.pulltorefresh.view.PullToRefreshListHeader;
import com.drabetro.wnnews.R;

/**
 * ListView whose rows open a menu when swiped to the left, with a pull-down header that refreshes
 * and a footer that loads more (pulled up or tapped).
 */
public class PullToRefreshSwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuButtonClickListener {
    /**
     * The gesture states are undecided, horizontal menu swipe, and vertical scroll or pull;
     * onTouchEvent picks one once per gesture.
     */
    private static final int TOUCH_NONE = 0, TOUCH_X = 1, TOUCH_Y = 2;
    /**
     * Damps the drag: a 90 px finger move changes the header or footer by 50 px.
     */
    private static final float PULL_RATE = 1.8f;
    private final PullToRefreshListHeader header;
    private final PullToRefreshListFooter footer;
    private final int touchSlop;
    /**
     * The pull distance past which a release triggers refresh or load-more: 60 dp, which is 180 px
     * at density 3.
     */
    private final int pullHeight;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private IXListViewListener listener;
    /**
     * footerAdded makes setAdapter add the footer only once, however often it is called.
     */
    private boolean pullRefreshEnable = true, pullLoadEnable, footerAdded;
    private boolean refreshing, loading, hasMoreData = true;
    private float downX, downY, lastY;
    private int touchState;
    /**
     * touchView is the row under the current gesture. openView is the row whose menu was left
     * open, kept so that a later touch elsewhere can close it.
     */
    private SwipeMenuLayout touchView, openView;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new PullToRefreshListHeader(context);
        addHeaderView(header);
        footer = new PullToRefreshListFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Added before super.setAdapter, since older ListView versions accept footers only before
        // an adapter is set. Visibility follows pullLoadEnable as set so far.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
            footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        }
        // The wrapper forwards counts, items, ids, view types and data-set observers to the
        // caller's adapter, so notifying that adapter still refreshes this list.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout layout;
                // A new row builds its menu once, from its item's view type. ListView recycles
                // rows only within the same view type, so the menu still fits when the row is
                // reused.
                if (convertView == null) {
                    SwipeMenu menu = new SwipeMenu(getContext());
                    menu.setViewType(adapter.getItemViewType(position));
                    if (menuCreator != null) {
                        menuCreator.create(menu);
                    }
                    layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu,
                            PullToRefreshSwipeMenuListView.this);
                } else {
                    layout = (SwipeMenuLayout) convertView;
                    // A recycled row is closed first, so a menu left open on its old item does not
                    // appear on the new one. The caller's adapter then rebinds the inner content
                    // view in place.
                    layout.close();
                    adapter.getView(position, layout.getContentView(), parent);
                }
                // The adapter position, which onMenuButtonClick reports to the listener.
                layout.setPosition(position);
                return layout;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMenuButtonClick(SwipeMenuLayout layout, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        // The menu closes after every button click, whether or not a listener is set.
        layout.close();
        openView = null;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // The footer shows state 3 whenever no more data remains and 0 otherwise; stopLoadMore
        // uses the same rule.
        footer.setState(hasMoreData ? 0 : 3);
    }

    public void setRefreshTime(String time) {
        ((TextView) header.findViewById(R.id.xlistview_header_time)).setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setState(0);
        // Collapses the header fully; during a refresh it was held at pullHeight.
        header.setVisiableHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setState(hasMoreData ? 0 : 3);
    }

    private void startLoadMore() {
        // Allows one load at a time. A tap or pull during a load, with load-more off, or with no
        // more data does nothing.
        if (!pullLoadEnable || loading || !hasMoreData) {
            return;
        }
        loading = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = lastY = ev.getY();
        touchState = TOUCH_NONE;
        // pointToPosition counts header rows, and subtracting the first visible position gives a
        // child index. A touch between rows yields -1, so getChildAt returns null and no row is
        // tracked.
        View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // Touching anywhere but the open row closes its menu.
        if (openView != null && openView != touchView) {
            openView.close();
            openView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is also handled here, because when a child consumes it, onTouchEvent
        // never sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchView != null
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Takes over a clearly horizontal move over a row, such as 20 px across and 5 px down
            // with a slop of 16. The rest of the gesture then reaches onTouchEvent, which drives
            // the swipe.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the total distance since the down event and is positive when the finger
                // moves left. deltaY is the change since the last move and is positive downward.
                float dx = downX - ev.getX(), deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                if (touchState == TOUCH_NONE) {
                    // The vertical test comes first, so a diagonal move past the slop in both
                    // directions scrolls rather than swipes.
                    if (Math.abs(ev.getY() - downY) > touchSlop) {
                        touchState = TOUCH_Y;
                    } else if (Math.abs(dx) > touchSlop && touchView != null && touchView.getMenuWidth() > 0) {
                        touchState = TOUCH_X;
                        // A cancel sent to ListView's own handling stops its scrolling and item
                        // press for the rest of this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (touchState == TOUCH_X) {
                    // An open row starts from its menu width: dragging it 30 px right on a 200 px
                    // menu gives dx -30 and an offset of 170.
                    touchView.setOffset((int) dx + (touchView == openView ? touchView.getMenuWidth() : 0));
                    return true;
                }
                if (touchState == TOUCH_Y) {
                    // The header grows only while the list shows its top. Once the header is
                    // visible, moving up shrinks it again.
                    if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                            && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                        header.setVisiableHeight((int) (header.getVisiableHeight() + deltaY / PULL_RATE));
                        // The header's state follows the same pullHeight test that the release
                        // uses to start a refresh.
                        header.setState(header.getVisiableHeight() > pullHeight ? 1 : 0);
                        // Keeps the list pinned at its top while the header grows.
                        setSelection(0);
                    } else if (pullLoadEnable && hasMoreData && !loading && getLastVisiblePosition() == getCount() - 1
                            && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                        // Moving up (negative deltaY) raises the footer's bottom margin: a 36 px
                        // move up adds 20 px.
                        footer.setBottomMargin((int) (footer.getBottomMargin() - deltaY / PULL_RATE));
                        footer.setState(footer.getBottomMargin() > pullHeight ? 1 : 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    // Snaps at half the menu width: with a 200 px menu, an offset over 100 opens
                    // it, and anything else closes it.
                    if (touchView.getOffset() > touchView.getMenuWidth() / 2) {
                        touchView.open();
                        openView = touchView;
                    } else {
                        touchView.close();
                        openView = null;
                    }
                    touchState = TOUCH_NONE;
                    // ListView already received a cancel when the swipe began, so the up event is
                    // not passed on to it.
                    return true;
                }
                // The refreshing flag blocks a second start, so the listener hears onRefresh once
                // until stopRefresh.
                if (pullRefreshEnable && !refreshing && header.getVisiableHeight() > pullHeight) {
                    refreshing = true;
                    header.setState(2);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // During a refresh the header stays at exactly pullHeight until stopRefresh;
                // otherwise it springs back to zero.
                header.setVisiableHeight(refreshing ? pullHeight : 0);
                if (footer.getBottomMargin() > pullHeight) {
                    // startLoadMore applies its own guards, so a pull during a load or with no
                    // more data does nothing.
                    startLoadMore();
                }
                // The footer always springs back, and its loading state shows until stopLoadMore.
                footer.setBottomMargin(0);
                touchState = TOUCH_NONE;
                break;
        }
        // Events not consumed by a swipe also reach ListView, so normal scrolling continues during
        // pulls.
        return super.onTouchEvent(ev);
    }
}
