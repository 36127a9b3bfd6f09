package com.drabetro.cloud.listener;

/**
 * fragment滚动位置回调接口
 */
public interface OffsetListener {
    /**
     * Called with the current top offset and the visible height.
     */
    public void onOffsetChanged(int top, int showHeight);
}
