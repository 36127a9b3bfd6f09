/*
 * Builds one swipeable row. Each menu item becomes a centred TextView in a horizontal
 * LinearLayout, and that strip is stacked with the adapter's view in a FrameLayout. onLayout parks
 * the strip just past the row's right edge, and setOffset slides both views left together. Taps on
 * buttons go to the OnMenuButtonClickListener along with the item's index. The caller keeps
 * position up to date so the listener can tell which adapter row was tapped.
 */
package com.drabetro.swipelistview.menu.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;

/**
 * A list row: the adapter's view with the menu's buttons beyond its right edge. Swiping shifts
 * both to the left by up to the menu's width.
 */
public class SwipeMenuLayout extends FrameLayout {
    /**
     * Gets the row whose button was tapped, so its menu and position can be read, and the button's
     * index in the menu's item list.
     */
    public interface OnMenuButtonClickListener {
        void onMenuButtonClick(SwipeMenuLayout layout, int index);
    }

    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    /**
     * Sum of every item's width, fixed in the constructor; it is the largest offset allowed.
     */
    private int menuWidth;
    /**
     * Current shift to the left in pixels: 0 when closed, menuWidth when open.
     */
    private int offset;
    private int position;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuButtonClickListener listener) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // An anonymous listener can only capture a final local, so the loop index is copied.
            // Each button then reports its own place in the menu.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(contentView);
        // The strip is exactly menuWidth wide; with items of 120 and 80 px it is 200 px, and the
        // row can slide by 200 px.
        addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout would put the strip at the top-left, over the content. Moving it to start at
        // the row's right edge keeps it out of view until setOffset's translation pulls it in.
        menuView.layout(getWidth(), 0, getWidth() + menuWidth, getHeight());
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getOffset() {
        return offset;
    }

    /** Shifts the row left by offset, kept between 0 (closed) and the menu width (open). */
    public void setOffset(int offset) {
        // With menuWidth 200, an offset of 250 becomes 200 and -30 becomes 0.
        this.offset = Math.max(0, Math.min(menuWidth, offset));
        // Both views move by the same amount, so the menu's left edge stays against the content's
        // right edge.
        contentView.setTranslationX(-this.offset);
        menuView.setTranslationX(-this.offset);
    }

    public boolean isOpen() {
        // A menu with no items has menuWidth 0, so the row never counts as open.
        return menuWidth > 0 && offset == menuWidth;
    }

    public void open() {
        setOffset(menuWidth);
    }

    public void close() {
        setOffset(0);
    }
}
