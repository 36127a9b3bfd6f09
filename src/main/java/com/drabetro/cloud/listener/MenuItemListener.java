/*
 * Callback that reports which menu entry was chosen and its position.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

/**
 * 菜单点击监听
 */
public interface MenuItemListener {
    void onItemSelected(MenuEntity menuEntity, int position);
}
