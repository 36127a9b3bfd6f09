package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

/** Fills the menu of each row; called once per row view. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
