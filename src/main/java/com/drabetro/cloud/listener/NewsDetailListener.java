/*
 * Nine callbacks without arguments, one for each panel action, each implemented by the receiving
 * screen.
 */
package com.drabetro.cloud.listener;

/**
 * 详情页分享面板中的操作
 */
public interface NewsDetailListener {
    void onZan();

    void onCollect();

    void onCopyLink();

    void onChangeTextSize();

    void onLightSettings();

    void onRefresh();

    void onDownload();

    void onComment();

    void onReport();
}
