package com.drabetro.cloud.listener;

/**
 * fragment滚动位置回调接口
 */
public interface OffsetListener {
    /**
     * Called with the selected page and the page count.
     */
    public void onPageSelected(int position, int count);
}
