/*
 * Two callbacks: edit mode switching, with its new state, and deletion of one item.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

/**
 * 微服务编辑回调
 */
public interface PersonalServiceListener {
    void onEditStart(boolean edit);

    void onItemDelete(PersonalServiceItemEntity item);
}
