/*
 * Shows a readme screen for one menu: a slide carousel as the list header above a list of items,
 * both filled from one ReadmeEntity. The first pull refresh, started in afterViewInit, reads a
 * cached entity and read-id list on a background HandlerThread, then posts to the main-thread
 * handler, which either requests fresh data through loadReadme or shows the cache through
 * onLoadResult. Later pull-downs always request; onLoadResult chooses between content, empty and
 * failed states and writes each non-null entity back to the cache. The readme field is shared by
 * the network callback, the cache reader and the slide tap handler.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.callback.CloudApi;
import app.callback.ReadmeCallback;

import com.drabetro.cloud.adapters.ReadmeAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class ReadmeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        ChildViewPager.OnSingleTouchListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ReadmeAdapter adapter;
    private LoadingView loadingView;
    private SlideNewsView mSlideNews;

    private ReadmeEntity readme;

    /**
     * Menu id from the arguments; it is sent with the request and keys the cached entity and
     * read-id list. Stays 0 when no arguments are given.
     */
    private int menuId;

    /**
     * Seconds of the last successful fetch, saved under one fixed key that every menu shares.
     */
    private long lastRefreshTime;

    private RequestHandle request;

    /**
     * Ids of items already read, loaded from the cache and handed to the adapter.
     */
    private ArrayList<String> readIds;

    /**
     * Makes only the first pull-down read from the cache.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_readme;
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("readme_refresh_time",
                0);
        String label = TimerUtils
                .formatFreshDateTime(lastRefreshTime * 1000);
        refreshListView.setLastUpdatedLabel(label);
        // Starts a pull refresh from code; the first one reaches loadLocalData through
        // onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 100);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuId = getArguments().getInt("menu_id");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry hides the failure view and repeats the pull refresh, which now goes to the network
        // because firstLoad is already cleared.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.GONE);
                refreshListView.doPullRefreshing(true, 100);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.pull_list_view);
        // Both load-more modes are off, so onPullUpToRefresh has nothing to do.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        mSlideNews = new SlideNewsView(currentActivity);
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(mSlideNews);
        listView.addHeaderView(layout);
        mSlideNews.setSingleTouchListener(this);
        adapter = new ReadmeAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleApiRequest(currentActivity, request);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (mSlideNews != null) {
            mSlideNews.stopScroll();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (mSlideNews != null) {
            mSlideNews.startScroll();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (mSlideNews != null) {
            mSlideNews.stopScroll();
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (mSlideNews != null) {
            mSlideNews.startScroll();
        }
    }

    /**
     * refreshMode 1 means nothing is shown yet and 2 means a refresh over shown data; it only
     * matters on failure, see onLoadResult. The loading view's flag blocks overlapping requests.
     */
    private void loadReadme(final int refreshMode) {
        if (loadingView.isLoading()) return;
        loadingView.setIsLoading(true);
        request = CloudApi.getInstance().fetchReadmeMenu(currentActivity, menuId,
                new ReadmeCallback() {
                    @Override
                    public void onSuccess(ReadmeEntity entity) {
                        // A null entity is stored too, and onLoadResult then shows the empty
                        // state.
                        readme = entity;
                        updateRefreshTime();
                        onLoadResult(true, refreshMode);
                    }

                    @Override
                    public void onFailure(String msg) {
                        onLoadResult(false, refreshMode);
                    }
                });
    }

    private void showReadme() {
        mSlideNews.bindEntity(listView, readme.getSlides());
        if (readme.getLists() == null) {
            adapter.clearItems();
        } else {
            adapter.initItems(currentActivity, readme.getLists());
        }
    }

    /**
     * Reads the cache on a one-shot HandlerThread that quits after its single message, then hands
     * the decision to the main thread. A fetch is chosen when the network is up and there is no
     * cache, the last refresh is more than 300 seconds old, or none was recorded: lastRefreshTime
     * 1000 and now 1400 gives 400 > 300, so message 100 asks for loadReadme(1).
     */
    private void loadLocalData() {
        final HandlerThread thread = new HandlerThread("query_local");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readmeEntityKey = "readme_entity_" + menuId;
                String readIdsKey = "readme_readid_list_" + menuId;
                readme = (ReadmeEntity) AppUtil.loadDataFromLocate(currentActivity,
                        readmeEntityKey);
                readIds = (ArrayList<String>) AppUtil.loadDataFromLocate(currentActivity,
                        readIdsKey);
                if (readIds == null) {
                    readIds = new ArrayList<>();
                }
                // The adapter gets the read ids together with the menu id before any content is
                // shown.
                adapter.setReadData(readIds, menuId);

                long time = System.currentTimeMillis() / 1000 - lastRefreshTime;
                Message message = Message.obtain();
                if (AppUtil.isNetworkAvailable(currentActivity) &&
                        (readme == null || time > 300 || lastRefreshTime == 0)) {
                    // 有网络且满足刷新条件时，请求最新列表
                    message.what = 100;
                    ReadmeFragment.this.handler.sendMessage(message);
                } else {
                    // 否则直接显示本地数据
                    message.what = 101;
                    ReadmeFragment.this.handler.sendMessage(message);
                }
                thread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Writes the current readme under the per-menu key on a one-shot background thread that quits
     * afterwards.
     */
    private void saveLocalData() {
        final HandlerThread thread = new HandlerThread("save_local");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readmeEntityKey = "readme_entity_" + menuId;
                AppUtil.saveDataToLocate(currentActivity, readmeEntityKey, readme);
                thread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Saves the current time in seconds under the shared key; the label is formatted from
     * milliseconds.
     */
    private void updateRefreshTime() {
        String label = TimerUtils
                .formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System
                .currentTimeMillis() / 1000;
        // 保存记录刷新时间
        XmlUtils.getInstance(currentActivity).saveKey("readme_refresh_time", lastRefreshTime);
        if (refreshListView != null) {
            refreshListView.setLastUpdatedLabel(label);
        }
    }

    /**
     * Main-thread receiver for loadLocalData's decision: 100 fetches in mode 1, 101 shows the
     * cache. As a field initializer it exists before any background thread posts to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    loadReadme(1);
                    break;
                case 101:
                    // Cached data goes through the success path, which also resaves it.
                    onLoadResult(true, 1);
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // The first pull reads the cache; later pulls fetch, in mode 1 while nothing is loaded and
        // mode 2 otherwise.
        if (firstLoad) {
            firstLoad = false;
            loadLocalData();
        } else if (readme == null) loadReadme(1);
        else loadReadme(2);
    }

    /**
     * On success, a null entity, or one with neither slides nor items, shows the empty state,
     * otherwise the content; any non-null entity is then cached. On failure, mode 1 shows cached
     * data if present or else the failed view, and mode 2 just hides the loading view so the
     * current list stays. Every path stops the pull-down indicator.
     */
    private void onLoadResult(boolean success, int refreshMode) {
        if (success) {
            if (readme == null) {
                loadingView.showEmpty();
            } else {
                boolean slidesEmpty = readme.getSlides() == null
                        || readme.getSlides().getLists() == null
                        || readme.getSlides().getLists().size() == 0;
                boolean listsEmpty = readme.getLists() == null
                        || readme.getLists().size() == 0;
                if (slidesEmpty && listsEmpty) {
                    loadingView.showEmpty();
                } else {
                    loadingView.hide();
                    showReadme();
                }
                // Runs for non-null entities even when they are empty, so case 101 writes back the
                // cache it has just read.
                saveLocalData();
            }
        } else {
            if (refreshMode == 1) {
                if (readme != null) {
                    showReadme();
                } else {
                    loadingView.showFailed();
                }
            } else {
                loadingView.hide();
            }
        }
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    public void onSingleTap(int position) {
        if (this.readme == null || this.readme.getSlides() == null) {
            return;
        }

        List<NewItem> newsList = new ArrayList<NewItem>();
        for (SlideNewItem slideNewItem : this.readme.getSlides().getLists()) {
            newsList.add(ActivityUtils.slideNewItemToNewItem(slideNewItem));
        }
        ActivityUtils.startNewsDetailActivity(currentActivity, position, newsList);
    }

}
