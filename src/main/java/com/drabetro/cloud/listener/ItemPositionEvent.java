/*
 * Carries one list position as a public int in an event object.
 */
package com.drabetro.cloud.listener;

/**
 * 详情页切换到列表中第 position 条时通知列表标记已读
 */
public class ItemPositionEvent {
    public int position;

    public ItemPositionEvent(int position) {
        this.position = position;
    }
}
