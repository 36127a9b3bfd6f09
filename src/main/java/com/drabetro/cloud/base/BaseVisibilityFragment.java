package com.drabetro.cloud.base;

import android.support.v4.app.Fragment;

import com.drabetro.cloud.listener.FragmentVisibilityListener;

/**
 * Fragment that reports when it becomes visible or hidden to the user: resumed, shown (not hidden)
 * and, inside a pager, the selected page.
 */
public abstract class BaseVisibilityFragment extends Fragment implements FragmentVisibilityListener {
    private boolean visible;

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility();
    }

    private void checkVisibility() {
        boolean now = isResumed() && !isHidden() && getUserVisibleHint();
        if (now != visible) {
            visible = now;
            onFragmentVisibilityChanged(now);
        }
    }

    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
    }
}
