/*
 * Callback for when a fragment becomes visible or hidden to the user.
 */
package com.drabetro.cloud.listener;

public interface FragmentVisibilityListener {

    /**
     * 当前Fragment是否可见状态发生改变时会回调此方法
     *
     * @param isVisibleToUser
     */
    void onFragmentVisibilityChanged(boolean isVisibleToUser);

}
