// Stand-in for SlidingMenu (no library is served): menus lie behind the content, which slides aside to show one.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The menu is on the left; in LEFT_RIGHT mode a secondary menu is on the right. The content slides aside to show
 * one of them and keeps behindOffset of itself in view; a touch on it closes the menu, a drag from an edge opens one.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    private static final int SHOWING_CONTENT = 0, SHOWING_MENU = 1, SHOWING_SECONDARY = 2;
    private static final int DURATION = 250;

    private View menu;
    private View secondaryMenu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private int showing = SHOWING_CONTENT;
    private final int touchSlop;
    /** Width of the screen edge a drag must start in, under TOUCHMODE_MARGIN. */
    private final int margin;
    private float downX;
    private boolean downOnEdge;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setMenu(View view) {
        menu = placeBehind(menu, view);
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = placeBehind(secondaryMenu, view);
    }

    private View placeBehind(View old, View view) {
        if (old != null) removeView(old);
        view.setVisibility(INVISIBLE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyOffset();
        return view;
    }

    /** Each menu leaves behindOffset free on the side where the content stays in view. */
    private void applyOffset() {
        if (menu != null) ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
        if (secondaryMenu != null) ((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
        applyOffset();
    }

    /** Menus show without a drop shadow here; the width is accepted. */
    public void setShadowWidthRes(int res) {
    }

    /** How faded (0 to 1) a menu is when it starts to show. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    public void showMenu() {
        if (menu != null) show(SHOWING_MENU, menu, getWidth() - behindOffset);
    }

    public void showSecondaryMenu() {
        if (secondaryMenu != null && mode == LEFT_RIGHT) show(SHOWING_SECONDARY, secondaryMenu, -(getWidth() - behindOffset));
    }

    public void showContent() {
        if (showing == SHOWING_CONTENT) return;
        showing = SHOWING_CONTENT;
        content.animate().translationX(0).setDuration(DURATION).withEndAction(() -> {
            if (showing == SHOWING_CONTENT) hideMenus(null);
        });
    }

    private void show(int which, View target, float contentX) {
        showing = which;
        hideMenus(target);
        target.setVisibility(VISIBLE);
        target.setAlpha(1 - fadeDegree);
        target.animate().alpha(1).setDuration(DURATION);
        content.animate().translationX(contentX).setDuration(DURATION);
    }

    private void hideMenus(View except) {
        for (View v : new View[]{menu, secondaryMenu}) {
            if (v != null && v != except) v.setVisibility(INVISIBLE);
        }
    }

    /** With a menu open, a touch on the content closes it; with the content shown, a sideways drag opens a menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) return false;
        if (isMenuShowing()) {
            float left = content.getX();
            return ev.getX() >= left && ev.getX() <= left + content.getWidth();
        }
        if (touchModeAbove == TOUCHMODE_NONE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downOnEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || downX < margin || downX > getWidth() - margin;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && downOnEdge && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (isMenuShowing()) {
            if (action == MotionEvent.ACTION_UP) showContent();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            if (ev.getX() > downX) showMenu(); else showSecondaryMenu();
        }
        return true;
    }
}
