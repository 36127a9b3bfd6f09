/*
 * Shows a live TV channel's player above a pull-to-refresh schedule of its programs. initData
 * reads the channel item from the intent, initView starts the live stream and wires up the list,
 * loading view and bottom share view, and afterViewInit requests the first schedule page. loadData
 * pages the schedule by a start time and a direction, and showEntity merges each page into
 * contentItems and rebuilds the grouped displayItems that the adapter shows. Clicking a schedule
 * entry plays that program's video; a negative index or the end of playback switches back to the
 * live stream. Rotation switches full-screen mode on and off, and leaving through finish returns
 * the channel item as the activity result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import app.common.TvLiveListUtil;

import com.drabetro.cloud.adapters.TvLivesDetailAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.CustomPullToRefreshListView;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class BroadcastTvDetailLiveActivity extends BaseActivity implements TvLivesDetailAdapter.OnContentClickListener, TvExoplayerView.PlaybackListener {

    private ImageView shareView;
    private ImageView zoomView;
    private ImageView backView;
    private ListView contentListView;
    private NewsDetailBottomViewNew bottomView;
    private LivePlayerView playerView;
    /**
     * Set only by enterFullScreen and exitFullScreen; it decides what the zoom button and the back
     * key do.
     */
    private boolean isFullScreen;
    private CustomPullToRefreshListView pullListView;
    /**
     * Picks the request direction and whether a page is put before or after the loaded programs.
     */
    private boolean isPullDown;
    /**
     * Pull-down starts allowed; pull-up stays off until a page appended at the end reports
     * pull_up.
     */
    private boolean canPullDown = true;
    private boolean canPullUp;
    private TvLivesDetailAdapter adapter;
    /**
     * Derived list rebuilt from contentItems after each load; selection flags are set on its
     * entries.
     */
    private List<TvLivesDetailEntity.ContentItem> displayItems;
    /**
     * Raw programs from every loaded page, kept in page order so the first and last entries give
     * the paging start times.
     */
    private List<TvLivesDetailEntity.ContentItem> contentItems;
    /**
     * Stays true until a response with a non-null list arrives, so failed or empty first loads are
     * retried with no direction.
     */
    private boolean isFirstLoad = true;
    private LoadingView loadingView;
    private TvLivesEntity.TvLiveItem tvLiveItem;
    private WakeLockManager wakeLockManager;

    private void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    private void share() {
        // Uses the channel name as both title and summary, falling back to an empty string when
        // the name is empty.
        NewsDetailEntity detail = new NewsDetailEntity();
        detail.setTitle(StringUtils.isEmpty(tvLiveItem.getName()) ? "" : tvLiveItem.getName());
        detail.setShare_url(tvLiveItem.getShareurl());
        detail.setSummary(StringUtils.isEmpty(tvLiveItem.getName()) ? "" : tvLiveItem.getName());
        detail.setShare_image(tvLiveItem.getThumb());
        bottomView.bindDetail(null, detail, (View) playerView.getParent());
    }

    private void enterFullScreen() {
        isFullScreen = true;
        playerView.restoreRatioLayout();
        shareView.setVisibility(View.GONE);
        zoomView.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        zoomView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        isFullScreen = false;
        playerView.resetLayout();
        // setFlags only changes bits inside the mask, so this clears FLAG_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(time);
    }

    private void bindBottomViewListener() {
        // A share request from the bottom view reloads the schedule with the progress view shown.
        NewsDetailBottomViewNew.BottomListener bottomListener = bottomView.new BottomListener() {
            @Override
            public void onShareRequested() {
                loadData(true);
            }

        };
        bottomView.setNewsDetailBottomViewListener(bottomListener);
    }

    @Override
    protected void afterViewInit() {
        // initData has already started finishing when there is no channel, so no request is made.
        if (tvLiveItem == null) {
            return;
        }
        loadData(true);
    }

    @Override
    public void finish() {
        // Every exit through finish hands the channel item back with RESULT_OK under the same key
        // it was read from.
        Intent intent = new Intent();
        intent.putExtra("tvLiveItem", tvLiveItem);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tvLiveItem = (TvLivesEntity.TvLiveItem) intent.getSerializableExtra("tvLiveItem");
        // finishActi does not stop this method, so the lists below are still created and initView
        // and afterViewInit check for null themselves.
        if (tvLiveItem == null) {
            finishActi(this, 1);
        }
        wakeLockManager = new WakeLockManager(this);
        contentItems = new ArrayList<>();
        displayItems = new ArrayList<>();
    }

    @Override
    protected void initView() {
        if (tvLiveItem == null) {
            return;
        }
        playerView = (LivePlayerView) findViewById(R.id.tv_exoplayer_view);
        zoomView = (ImageView) playerView.findViewById(R.id.viewzoom);
        zoomView.setImageResource(R.drawable.broadcast_zoom);
        shareView = (ImageView) playerView.findViewById(R.id.video_share);
        shareView.setOnClickListener(this);
        pullListView = (CustomPullToRefreshListView) findView(R.id.newslistview);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setHasMore(true);
        contentListView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new RefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        backView = (ImageView) playerView.findViewById(R.id.iv_videoback);
        backView.setOnClickListener(this);
        // The live stream starts here, before any schedule is loaded; the aspect ratio falls back
        // to 16:9 when the channel gives none.
        playerView.playVideoLive(tvLiveItem.getVideo(), tvLiveItem.getName(), true);
        playerView.startIfUrlSet();
        playerView.applyRateOrDefault(tvLiveItem.getRate(), new Rate(16, 9));
        playerView.setClickListener(this);
        playerView.setOnStateChangeListener(this);
        playerView.setVideoShareVisibility(View.VISIBLE);
        // The adapter starts empty and is filled by showEntity once the first page arrives.
        adapter = new TvLivesDetailAdapter(this, new ArrayList<TvLivesDetailEntity.ContentItem>(), 1);
        adapter.setListener(this);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows get no default highlight.
        contentListView.setSelector(new BitmapDrawable());
        contentListView.setAdapter(adapter);
        contentListView.setVerticalScrollBarEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });
        bottomView = (NewsDetailBottomViewNew) findView(R.id.view_newsdetail_bottom);
        bottomView.bindAppId(-6);
        bottomView.hideBottomViews();
        bindBottomViewListener();
        // Binds the share data up front so the share menu already has it when the player's share
        // button is tapped.
        share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videoback:
                // In landscape, back only rotates to portrait; onConfigurationChanged then leaves
                // full screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finishActi(this, 1);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.viewzoom:
                if (isFullScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.video_share:
                bottomView.showShareMenu();
                break;
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * When a played program ends, the list is rebuilt from contentItems, dropping the selection,
     * and the live stream restarts.
     */
    @Override
    public void onComplete() {
        displayItems.clear();
        displayItems = TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(contentItems));
        adapter.setItems(displayItems);
        playerView.onDestroy();
        playerView.playVideoLive(tvLiveItem.getVideo(), tvLiveItem.getName(), true);
        playerView.startIfUrlSet();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full-screen mode follows the new orientation; any other orientation value leaves the
        // state unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in full screen leaves it at once, without waiting for the orientation change.
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullScreen();
            } else {
                finishActi(this, 1);
            }
        }
        // Returning true for every key consumes all key-down events, not only back.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_tvdetail;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is held only between onResume and onPause.
        wakeLockManager.releaseWakeLock();
        if (playerView != null) {
            playerView.showPausedState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLockManager.acquireWakeLock();
        // Playback restarts on resume only if the player is not idle.
        if (playerView != null && !playerView.isIdle()) {
            playerView.startPlaybackWithNetworkCheck();
        }
    }

    private void updateSelection(int selectedIndex) {
        TvLivesDetailEntity.ContentItem item;
        // Marks only the entry at selectedIndex as selected and clears all others; an index
        // outside the list clears every flag.
        for (int i = 0; i < displayItems.size(); i++) {
            item = displayItems.get(i);
            if (i == selectedIndex) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            displayItems.set(i, item);
        }
    }

    public void loadData(boolean isProgressVisible) {
        // One request at a time: a call made while a load is running is dropped.
        if (loadingView.isLoading()) {
            return;
        }
        if (isProgressVisible) {
            loadingView.showLoading();
        } else {
            // Marks the load as running without showing progress, so pull gestures still hit the
            // guard above.
            loadingView.setIsLoading(true);
        }
        String direction = isPullDown ? "down" : "up";
        long starttime = 0;
        direction = isFirstLoad ? null : direction;
        // Page from the last loaded program when loading more, from the first one when pulling down
        if (contentItems != null && contentItems.size() > 0 && !isPullDown) {
            // With start times 100, 200 and 300 loaded, loading more sends "up" with 300 and
            // pulling down sends "down" with 100; an empty list sends 0.
            starttime = contentItems.get(contentItems.size() - 1).getStarttime();
        } else if (contentItems != null && contentItems.size() > 0 && isPullDown) {
            starttime = contentItems.get(0).getStarttime();
        }
        CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(tvLiveItem.getId(), direction, starttime, TvLivesDetailEntity.class, new CmsSubscriber<TvLivesDetailEntity>(this) {
            @Override
            public void onSuccess(TvLivesDetailEntity result) {
                // Stops both refresh indicators before the result is checked, so they close on
                // empty results too.
                finishRefresh(true);
                if (result != null && result.getList() != null) {
                    isFirstLoad = false;
                    loadingView.hide();
                    showEntity(result);
                } else {
                    // A null response or list shows the empty view and leaves isFirstLoad set.
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the last-updated label keeps its old time.
                finishRefresh(false);
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onContentClick(TvLivesDetailEntity.ContentItem item, int itemIndex) {

        // A negative index means the live entry: the channel stream replaces the program and the
        // list is regrouped from contentItems.
        if (itemIndex < 0) {
            playerView.onDestroy();
            playerView.playVideoLive(tvLiveItem.getVideo(), tvLiveItem.getName(), true);
            adapter.setItems(TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(contentItems)));
        } else {
            // Entries without a video URL are ignored and the current playback goes on.
            if (item.getVideo_url() == null || item.getVideo_url().length() <= 0) {
                return;
            }
            playerView.onDestroy();
            updateSelection(itemIndex);
            playerView.playVideoLive(item.getVideo_url(), item.getName(), item.isOss_open());
            adapter.setItems(displayItems);
        }
        // Both branches start playback here, after the new URL is set.
        playerView.startIfUrlSet();
    }

    /**
     * Maps list gestures to paging: pull-up appends a page after the last program and pull-down
     * puts one before the first, each only while its flag allows it.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        /**
         * The direction flag is set even when paging is disabled, but not while a load is in
         * flight, so the response is added at the end it was requested for.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (!loadingView.isLoading()) {
                isPullDown = false;
            }
            if (canPullUp) {
                loadData(false);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (!loadingView.isLoading()) {
                isPullDown = true;
            }
            if (canPullDown) {
                loadData(false);
            }
        }
    }

    /**
     * Both the header and the footer are completed because the load does not record which gesture
     * started it.
     */
    private void finishRefresh(boolean isRefreshTime) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        if (isRefreshTime) {
            updateRefreshTime();
        }
    }

    private void showEntity(TvLivesDetailEntity entity) {

        if (isPullDown) {
            // A pull-down page goes before the loaded programs; when the response says there is
            // nothing further that way, pull-down is turned off.
            contentItems.addAll(0, entity.getList());
            if (!entity.isPull_down()) {
                pullListView.setHasMore(false);
                canPullDown = false;
            } else {
                canPullDown = true;
            }

            // If the end of the list was reached earlier, the footer keeps showing no more data
            // after a pull-down page.
            if (!canPullUp) {
                pullListView.setHasMoreData(false);
            }
        } else {
            // A page loaded for the first time or by pull-up is appended, and pull_up decides
            // whether more can be loaded after it.
            contentItems.addAll(entity.getList());
            if (!entity.isPull_up()) {
                canPullUp = false;
                pullListView.setHasMoreData(false);
            } else {
                canPullUp = true;
            }
        }

        displayItems.clear();
        // Rebuilt from all loaded programs each time, so a new page also updates the marking of
        // the playing program.
        displayItems = TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(contentItems));
        // The empty view shows only when no programs have been loaded at all, even if this page
        // was empty.
        if (contentItems == null || contentItems.size() <= 0) {
            loadingView.showEmpty();
        } else {
            adapter.setItems(displayItems);
        }
    }
}
