/*
 * Loads a live event's related content once the view is ready and hosts one child fragment, picked
 * by the type the server returns. initData reads liveId and shareSiteId from the arguments.
 * loadLiveData then fetches the entity, and on success addContentFragment builds the child from
 * it. The loading view both blocks overlapping requests and offers retry after a failure. Pause
 * and resume are forwarded to the child that was last installed, and the stored request handle is
 * passed for cancellation on destroy.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import app.callback.CloudApi;
import app.callback.LiveCommonCallback;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

public class LiveRelatedContent extends BaseFragment {
    /**
     * Set only by a successful load, and addContentFragment reads it, so that method must run
     * after onLoaded has stored the entity.
     */
    private LiveCommonEntity liveEntity;
    private int liveId;
    private String shareSiteId;
    /**
     * Stays null until a load succeeds with a known type; receives the forwarded pause and resume
     * calls.
     */
    private BaseFragment currentFragment;
    private LoadingView loadingView;
    private RequestHandle requestHandle;

    private void addContentFragment() {
        // One tag serves every type, so once a child is registered under it, later calls find and
        // reuse that child.
        String tag = LiveRelatedContent.class.getName().toString();
        FragmentManager manager = getChildFragmentManager();
        BaseFragment newFragment = (BaseFragment) manager.findFragmentByTag(tag);
        Bundle bundle = new Bundle();
        String type = liveEntity.getType();
        // A new child is built only when none exists under the tag, so after a successful retry
        // the existing child keeps its old arguments.
        if (newFragment == null) {
            // Type "3" shows a link, "1" a special page and "2" a news list; any other type leaves
            // newFragment null, so nothing is added.
            if ("3".equals(type)) {
                newFragment = new LinkFragment();
                bundle.putString("url", liveEntity.getUrl());
            }
            if ("1".equals(type)) {
                newFragment = new NewsSpecialFragment();
                NewItem item = new NewItem();
                // The numeric id becomes a string by concatenation, e.g. 42 gives "42".
                item.setContentid(liveEntity.getId() + "");
                item.setSiteid(shareSiteId);
                bundle.putSerializable("entity", item);
            }
            if ("2".equals(type)) {
                newFragment = new LiveNewsItemFragment();
                bundle.putSerializable("entity", liveEntity.getList());
                bundle.putInt("liveId", liveId);
                bundle.putString("shareSiteId", shareSiteId);
            }
            if (newFragment != null) {
                newFragment.setArguments(bundle);
            }
        }
        // The isAdded check stops a fragment found by tag from being added twice;
        // commitAllowingStateLoss lets the commit run even if the callback arrives after state was
        // saved.
        if (newFragment != null && !newFragment.isAdded()) {
            manager.beginTransaction()
                    .add(R.id.live_related_content, newFragment, tag)
                    .show(newFragment).commitAllowingStateLoss();
        }
        // Assigned even when null, which turns off the pause and resume forwarding.
        currentFragment = newFragment;
    }

    private void loadLiveData() {
        // Returns while a request is in flight, so repeated retry taps do not start parallel
        // fetches.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        // The handle is kept so that onDestroy can pass it for cancellation.
        requestHandle = CloudApi.getInstance().fetchLiveRelated(currentActivity, liveId, shareSiteId
                , 0, new LiveCommonCallback() {
                    @Override
                    public void onLoaded(LiveCommonEntity liveEntity) {
                        // A null result shows the empty state and leaves any earlier entity and
                        // child as they were.
                        if (null == liveEntity) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.hide();
                        // The qualified this is needed because the callback parameter shadows the
                        // field.
                        LiveRelatedContent.this.liveEntity = liveEntity;
                        addContentFragment();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(currentActivity,msg);
                        // The failed state's retry listener, set in initView, calls loadLiveData
                        // again.
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        // Runs after initView, so loadingView is already assigned when loadLiveData uses it.
        loadLiveData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, liveId stays 0 and shareSiteId stays null, and both are sent as they
        // are.
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_related_content;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadLiveData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handle is null if no load has started yet.
        cancleApiRequest(currentActivity, requestHandle);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 暂停当前的Fragment
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }
}
