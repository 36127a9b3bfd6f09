/*
 * Scrolls its own content up by at most the first child's height, so a header can leave the
 * screen. onMeasure gives the last child exactly the height left after the middle children, so
 * when fully scrolled the middle children and last child fill the view. onInterceptTouchEvent
 * takes a vertical drag from the children when the header can still move that way, and for
 * downward drags only when the last child's visible content is at its top; onTouchEvent then
 * scrolls by each move, clamped to the header height. Each scroll change goes to the fragment's
 * updateTitleAlpha.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.cloud.fragments.PlatformDetailFragment;

/**
 * Platform page: a header, then the tab bar, then the pages. Dragging up scrolls the header away
 * until the tabs reach the top, and the pages fill the rest; dragging down brings the header back
 * once the page is at its top. Each scroll tells the fragment, which fades its title bar.
 */
public class ScrollLayout extends LinearLayout {
    private final int touchSlop;
    private PlatformDetailFragment fragment;
    private float downY, lastY;
    private boolean dragging;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFragment(PlatformDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children there is no page to size.
        if (count < 2) {
            return;
        }
        int fixed = 0;
        // Sums only the children between the first and the last; the header is left out because it
        // scrolls away.
        for (int i = 1; i < count - 1; i++) {
            fixed += getChildAt(i).getMeasuredHeight();
        }
        // Example: a 1000px spec with a 120px tab bar gives an 880px page and a total of header +
        // 1000, so scrolling by the header height shows exactly the tabs and the page.
        int pageHeight = MeasureSpec.getSize(heightMeasureSpec) - fixed;
        getChildAt(count - 1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + fixed + pageHeight);
    }

    private int maxScroll() {
        // Uses the laid-out height, so before the first layout this is 0 and nothing scrolls.
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /** Whether the page now shown can still scroll up. */
    private boolean contentCanScrollUp(View view) {
        // -1 asks whether the view can still scroll toward its top.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only children whose left edge sits at the group's horizontal scroll, i.e. at its
                // visible left edge, are searched, so off-screen side-by-side children and hidden
                // ones are skipped.
                if (child.getLeft() - group.getScrollX() == 0 && child.getVisibility() == VISIBLE && contentCanScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Upward drags are taken while the header is not fully gone; downward ones only
                // while it is partly gone and the page cannot scroll up itself, so the page's own
                // content scrolls first.
                if (Math.abs(dy) > touchSlop && ((dy < 0 && getScrollY() < maxScroll())
                        || (dy > 0 && getScrollY() > 0 && !contentCanScrollUp(getChildAt(getChildCount() - 1))))) {
                    dragging = true;
                    // Resets lastY so onTouchEvent scrolls from here, not from the down point,
                    // avoiding a jump by the slop distance.
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claims the gesture when no child took the down event, so the moves that follow
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises the scroll. Example: scroll 50 and a finger going from
                // 300 to 280 give 70, then clamped to 0 through the header height.
                int y = getScrollY() + (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(maxScroll(), y)));
                return true;
            default:
                // Up, cancel and other actions end the drag.
                dragging = false;
                return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fragment != null) {
            fragment.updateTitleAlpha(t);
        }
    }
}
