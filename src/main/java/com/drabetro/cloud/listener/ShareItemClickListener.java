/*
 * One callback giving the kind of row clicked and the item's position.
 */
package com.drabetro.cloud.listener;

/**
 * 分享面板点击：shareType 区分分享平台行与操作行
 */
public interface ShareItemClickListener {
    void onShareItemClick(int shareType, int position);
}
