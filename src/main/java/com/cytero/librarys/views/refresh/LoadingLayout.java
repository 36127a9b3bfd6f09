package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Header or footer of a PullToRefreshBases. The view from createLoadingView is added in the
 * constructor; each state change calls the matching show method.
 */
public abstract class LoadingLayout extends FrameLayout {

    private State state = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(createLoadingView(context, attrs), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(State state) {
        if (this.state != state) {
            State oldState = this.state;
            this.state = state;
            onStateChanged(state, oldState);
        }
    }

    public State getState() {
        return state;
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                showResetState();
                break;
            case PULL_TO_REFRESH:
                showPullDown();
                break;
            case RELEASE_TO_REFRESH:
                showReleaseToRefresh();
                break;
            case REFRESHING:
                showRefreshing();
                break;
            case NO_MORE_DATA:
                showNoMoreData();
                break;
            default:
                break;
        }
    }

    protected abstract void showResetState();

    protected abstract void showPullDown();

    protected abstract void showReleaseToRefresh();

    protected abstract void showRefreshing();

    protected void showNoMoreData() {
    }

    /**
     * scale is the pulled distance over getContentSize(): 1 is fully shown.
     */
    public void onPull(float scale) {
    }

    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * Height in pixels that is hidden while idle and shown while refreshing.
     */
    public abstract int getContentSize();

    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
