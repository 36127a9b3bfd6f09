/*
 * A ViewPager that changes paging near the end of its adapter. While the second-to-last page shows
 * and scrolling is enabled, a fling alone can't change the page, and short left drags are held in
 * place. It does this by rewriting each touch event's x before ViewPager sees it, and by setting
 * ViewPager's private minimum fling velocity through reflection. Down events are copied so later
 * moves can be measured from them, and argument errors from ViewPager's intercept are swallowed.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.wnnews.R;

import java.lang.reflect.Field;

/**
 * 兼容viewpager滑动到底部边缘后再右滑
 */

public class FooterViewPager extends ViewPager {

    private float edgeOffset = 0;
    private MotionEvent lastDownEvent;
    private int minVelocity;
    private boolean scrollEnabled = true;
    private Context context;

    public FooterViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public FooterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Writes ViewPager's private mMinimumVelocity field. If the field is missing or can't be set,
     * the error is logged and the value stays unchanged.
     */
    private void setmMinimumVelocity(int velocity) {
        try {
            Field field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            field.setAccessible(true);
            field.setInt(this, velocity);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Both values are recomputed on every event. At density 3 the fling threshold is 400 × 3 =
        // 1200 px/s, and it is restored here before the end-page check can raise it.
        edgeOffset = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_80_DP);
        minVelocity = (int) (400 * getResources().getDisplayMetrics().density);
        setmMinimumVelocity(minVelocity);
        // With 5 pages this applies only on item 3. With fewer than 2 pages, count - 2 is negative
        // and never matches.
        if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 2 && scrollEnabled) {
            setmMinimumVelocity(Integer.MAX_VALUE);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX() - (float) lastDownEvent.getX();
                    float moveY = ev.getY() - (float) lastDownEvent.getY();
                    if (moveX >= 0) { //右滑

                    } else { //左滑
                        //判断x轴方向大于y轴，则只需要处理ViewPage的滑动事件
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            // A left drag shorter than edgeOffset is held at the down point; a
                            // longer one is reported edgeOffset closer to it. With edgeOffset
                            // 160px and the down point at x=500, a move to x=300 is reported at
                            // x=460.
                            if (Math.abs(moveX) < edgeOffset) {
                                ev.setLocation((float) lastDownEvent.getX(), ev.getY());
                            } else {
                                ev.setLocation(ev.getX() + edgeOffset, ev.getY());
                            }
                        }

                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    // obtain makes a copy, because the framework may recycle the original event
                    // after dispatch.
                    lastDownEvent = MotionEvent.obtain(ev);

                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from ViewPager is logged and the touch is treated as not
        // intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
