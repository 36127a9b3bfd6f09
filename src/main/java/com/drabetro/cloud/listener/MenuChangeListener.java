/*
 * Callbacks for editing the menu: edit mode switched, one entry removed, or one changed.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * 栏目订阅编辑回调
 */
public interface MenuChangeListener {
    void onEditStateChanged(boolean isEdit);

    void onMenuRemoved(MenuChildEntity entity);

    void onMenuChanged(MenuChildEntity entity);
}
