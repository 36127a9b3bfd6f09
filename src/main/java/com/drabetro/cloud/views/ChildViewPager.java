/*
 * Adapts a ViewPager for use inside a parent that also scrolls. With a single attached page it
 * lets the parent handle moves; with more it takes every gesture and blocks the parent during
 * mostly horizontal drags. It reports short taps with the index set through setCurrentIt and can
 * advance itself on a timer, wrapping from the last page to the first. The page count used for
 * wrapping and the tapped index come only from setTopNum and setCurrentIt, not from the adapter.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    private int currentIndex;
    private int pageCount;
    private long autoScrollInterval = 0;
    private OnSingleTouchListener singleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSingleTouchListener {
        void onSingleTap(int current);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // getChildCount counts attached page views, not adapter items; with only one, the
                // move is refused and the parent is allowed to intercept it.
                if (getChildCount() == 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With more than one attached page every event, DOWN included, is taken from the pages and
        // handled in onTouchEvent, so the pages never receive touches themselves.
        if (getChildCount() == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 手指位移量
                float xOffset = ev.getX() - downPoint.x;
                float yOffset = ev.getY() - downPoint.y;

                if (Math.abs(xOffset) > Math.abs(yOffset)) { // 左右滑动时不让父组件拦截
                    // Blocks the parent while the tracked index is below pageCount; the other two
                    // branches are reached only when currentIndex is at or past pageCount, for
                    // example while pageCount is still 0 before setTopNum is called.
                    if (currentIndex < pageCount) {
                        getParent().requestDisallowInterceptTouchEvent
                                (true);
                    } else if (currentIndex == 0) {
                        setCurrentItem(currentIndex - 1);
                    } else if (currentIndex == pageCount - 1) {
                        setCurrentItem(0);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // ACTION_UP and ACTION_CANCEL restart auto-scroll. Only ACTION_UP releases the
                // parent.
                startAutoScroll(autoScrollInterval);
                getParent().requestDisallowInterceptTouchEvent(false);

                xOffset = ev.getX() - downPoint.x;
                yOffset = ev.getY() - downPoint.y;

                // A tap means under 10 pixels of travel on both axes: down at (100, 200) and up at
                // (106, 195) counts, up at (115, 200) does not.
                if (Math.abs(xOffset) < 10 && Math.abs(yOffset) < 10) {
                    if (singleTouchListener != null) {
                        singleTouchListener.onSingleTap(currentIndex);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                startAutoScroll(autoScrollInterval);
                break;
        }

        // The super call still runs for every action, so the ViewPager keeps dragging and settling
        // pages.
        return super.onTouchEvent(ev);
    }

    public void setCurrentIt(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    public void setTopNum(int pageCount) {
        this.pageCount = pageCount;
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Example with pageCount 3: pages 0, 1, 2, then back to 0, with the task reposting
            // itself at the same interval each time.
            if (getCurrentItem() == pageCount - 1) {
                setCurrentItem(0);
            } else {
                setCurrentItem(getCurrentItem() + 1);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public void startAutoScroll(long interval) {
        // Removing first keeps at most one pending task, so repeated calls do not stack timers; an
        // interval of 0 or less stops auto-scroll.
        removeCallbacks(autoScrollTask);
        autoScrollInterval = interval;
        if (autoScrollInterval > 0) {
            postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    public void resumeAutoScroll() {
        // Restarts with the last interval; if none was ever set, the interval is 0 and nothing is
        // posted.
        startAutoScroll(autoScrollInterval);
    }

    public void pauseAutoScroll() {
        stopAutoScroll();
    }

    public void stopAutoScroll() {
        // With an interval of 0 or less no task can be pending, since only startAutoScroll posts
        // the first run.
        if (autoScrollInterval > 0) {
            removeCallbacks(autoScrollTask);
        }
    }
}
