package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

public interface OnMenuItemClickListener {
    /** position: the row in the adapter; index: the item in the menu. */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
