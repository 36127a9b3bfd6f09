/*
 * Reports finger gestures on a ViewPager to a listener while still passing every event to normal
 * paging. Each move reports the offset from the down point. On release, a mostly vertical drag
 * longer than 10 px is reported as a swipe up or down. Turning scanning off stops the pager from
 * intercepting or handling touches, but gestures are still reported.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图集新闻viewpager定制
 */
public class SlideViewPager extends ViewPager {

    private boolean scanScrollEnabled = true;
    private ScrollListener listener;
    /**
     * Copy of the last down event, kept because the framework reuses event objects after dispatch.
     * Move and up offsets are measured from it.
     */
    private MotionEvent downEvent;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:{
                if(listener != null){
                    float endX = ev.getX();
                    float endY = ev.getY();
                    listener.onScroll(endX - downEvent.getX() , endY - downEvent.getY());
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                float endX = ev.getX();
                float endY = ev.getY();
                // The drag must be vertical by more than 10 px and at least as far as it is
                // horizontal. For example, down at (100,100) and up at (105,160) gives 60 > 10 and
                // 60 >= 5, a swipe down.
                if (Math.abs(endY - downEvent.getY()) > 10
                        && Math.abs(endY - downEvent.getY()) >= Math.abs(endX - downEvent.getX())) {
                    //向下滑动
                    if (endY > downEvent.getY()) {
                        if(listener != null){
                            listener.onSwipeDown();
                        }
                    } else {
                        if(listener != null){
                            listener.onSwipeUp();
                        }
                    }
                }
                break;
        }
        // Always reached, so paging and children still get the event after the listener is told.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollListener(ScrollListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false here and in onTouchEvent leaves the gesture to children
        // and stops the pager from swiping.
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }

    public interface ScrollListener {
        //手指向下滑动
        void onSwipeDown();
        //手指向上滑动
        void onSwipeUp();
        void onScroll(float x,float y);
    }

}
