/*
 * Shows one live broadcast channel with an audio player header and a pull-to-refresh program
 * schedule for it. Playback is controlled by posting EBAudioServiceEntity events to an audio
 * service through EventBus, and state comes back through onUpdateUI, which afterViewInit
 * registers. The schedule is paged both ways from the start times of the first and last loaded
 * entries: pulling down prepends newer items and scrolling up appends older ones, while server
 * flags decide whether more may be loaded. After every change programList is regrouped into
 * displayList for the adapter; tapping an entry plays its recording, and a negative position or
 * the end of playback returns to the live stream. A connectivity receiver is active from initData
 * until onDestroy.
 */
package com.drabetro.cloud.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.common.TvLiveListUtil;

import com.drabetro.cloud.adapters.TvLivesDetailAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity.ContentItem;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.BroadcastView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.CustomPullToRefreshListView;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BroadcastDetailActivity extends BaseActivity implements TvLivesDetailAdapter.OnContentClickListener {

    private CustomPullToRefreshListView pullListView;
    private ListView listView;
    private BroadcastView broadcastView;
    //视频分享按钮
    private ImageView shareButton;
    //视频后退按钮
    private ImageView backButton;
    private TvLivesEntity.TvLiveItem liveItem;
    private TvLivesDetailAdapter adapter;
    /**
     * Raw schedule in start-time order as loaded; its first and last entries provide the paging
     * cursors.
     */
    private List<ContentItem> programList;
    private List<ContentItem> displayList;//实际显示的串联单
    //节目单数据加载指示器
    private LoadingView loadingView;

    //加载更多指示器
    private boolean canLoadNewer = true, canLoadOlder;
    /**
     * Direction of the current or next page: true means newer entries go at the front, false means
     * older ones go at the end.
     */
    private boolean loadingNewer;
    /**
     * When true, leaving this screen pauses the audio service in onDestroy.
     */
    private boolean fromTvb = false;
    /**
     * Stays true until a response with a list arrives, so the first request is sent without a
     * direction.
     */
    private boolean firstLoad = true;

    /**
     * Reacts to connectivity changes by asking the player to re-check the network and resume, once
     * both the view and the channel exist.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (broadcastView != null && liveItem != null) {
                broadcastView.checkNetworkAndPlay();
            }
        }
    };

    /**
     * Asks the audio service to play the channel's live stream.
     */
    private void playNextAudio() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(liveItem)));
    }


    private void updateRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(refreshTime);
    }

    private void pauseAudio() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
    }

    @Override
    protected void afterViewInit() {
        // Registers onUpdateUI by name; onDestroy does not unregister it.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        //设置直播点的名称、图片和播放地址
        broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
        playNextAudio();
        loadPrograms(true);
    }

    /**
     * Returns the current channel to the caller whatever way the screen closes.
     */
    @Override
    public void finish() {
        //在关闭的时候把选中的item传过去
        Intent intent = new Intent();
        intent.putExtra("tvLiveItem", liveItem);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            liveItem = (TvLivesEntity.TvLiveItem) getIntent().getSerializableExtra("tvLiveItem");
            fromTvb = getIntent().getBooleanExtra("isFromTvb", false);
        }
        if (liveItem == null) {
            finishActi(this, 1);
        }
        // Listens for connectivity broadcasts; unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(timeReceiver, intentFilter);
        programList = new ArrayList<>();
        displayList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        pullListView = (CustomPullToRefreshListView) findView(R.id.newslistview);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new PullRefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setSelector(new BitmapDrawable());
        listView.setVerticalScrollBarEnabled(false);

        broadcastView = (BroadcastView) findView(R.id.broadcast_view);
        //根据宽高比调整窗口高度
        broadcastView.adjustAspectRatio(liveItem.getRate(), new Rate(16, 9));

        shareButton = (ImageView) broadcastView.findViewById(R.id.brocast_share);
        shareButton.setOnClickListener(this);
        backButton = (ImageView) broadcastView.findViewById(R.id.iv_videoback);
        backButton.setOnClickListener(this);

        // Starts with an empty list; items are set after each load.
        adapter = new TvLivesDetailAdapter(this, new ArrayList<ContentItem>(), 2);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry after a failed load shows the full loading indicator again.
                loadPrograms(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brocast_share:
                ShareSDKUtils.showShare(this, true, null, "", liveItem.getShareurl(), liveItem.getThumb(), liveItem.getName());
                break;
            case R.id.iv_videoback:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        // Only pauses when the Intent flag isFromTvb was set.
        if (fromTvb)
            pauseAudio();
    }

    /**
     * Every event is forwarded to the player view; only SERVICE_AUDIO_OVER also rebuilds the list
     * and switches back to live.
     */
    public void onUpdateUI(EBAudioUIEntity event) {
        if (broadcastView != null)
            broadcastView.handleAudioEvent(event);
        //播放结束后重新播放直播
        if (event.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            //更新节目单
            displayList.clear();
            displayList = TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(programList));
            adapter.setItems(displayList);
            //切换回当前直播点
            broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
            playNextAudio();
        }
    }

    /**
     * Sets the paging direction only when no load is in flight, so a pending response is still
     * merged in the direction it was requested.
     */
    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            //追加到列表末尾
            if (!loadingView.isLoading()) {
                loadingNewer = false;
            }
            if (canLoadOlder) {
                loadPrograms(false);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            //插入到列表头部
            if (!loadingView.isLoading()) {
                loadingNewer = true;
            }
            if (canLoadNewer) {
                loadPrograms(false);
            }
        }
    }

    /**
     * Ends both the header and footer refresh states, because either may have started the load;
     * only a success updates the time label.
     */
    private void finishRefresh(boolean success) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        if (success) {
            updateRefreshTime();
        }
    }

    /**
     * Only one load runs at a time: the loading view's state is the lock. The full indicator is
     * shown only for first loads and retries, because during a pull the refresh header is already
     * visible.
     */
    public void loadPrograms(boolean isShowLoading) {
        if (loadingView.isLoading()) {
            return;
        }
        if (isShowLoading) {
            loadingView.showLoading();
        } else {
            //刷新已经显示，所以不使用LoadingView
            loadingView.setIsLoading(true);
        }
        // Direction "down" asks for newer entries, "up" for older ones, and null on the first
        // load.
        String direction = "down";
        if (!loadingNewer)
            direction = "up";
        if (firstLoad)
            direction = null;

        // Paging cursor. Older loads use the last entry's start time. Newer loads use the first
        // entry's start time. With no entries 0 is sent. With start times 1000 and 2000,
        // scrolling up sends 2000 and pulling down sends 1000.
        long timeStamp = 0;
        if (programList != null
                && programList.size() > 0 && !loadingNewer) {
            timeStamp = programList.get(programList.size() - 1).getStarttime();
        } else {
            if (programList != null && programList.size() > 0 && loadingNewer) {
                timeStamp = programList.get(0).getStarttime();
            }
        }
        CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(liveItem.getId(), direction, timeStamp,
                TvLivesDetailEntity.class, new CmsSubscriber<TvLivesDetailEntity>(this) {

                    @Override
                    public void onSuccess(TvLivesDetailEntity tvLives) {
                        finishRefresh(true);
                        // A response without a list shows the empty state and keeps firstLoad
                        // true, so the next request again has no direction.
                        if (tvLives != null && tvLives.getList() != null) {
                            //如果是首次加载执行完后，就将首次加载带有方向的标识修复
                            firstLoad = false;
                            //隐藏LoadingView
                            loadingView.hide();
                            onProgramsLoaded(tvLives);
                        } else {
                            loadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        loadingView.showFailed();
                    }
                });
    }

    /**
     * Merges a page into programList according to loadingNewer, then updates canLoadNewer or
     * canLoadOlder from the server's pull_down or pull_up flag and tells the list view when
     * nothing more can be loaded.
     */
    private void onProgramsLoaded(TvLivesDetailEntity tvLives) {
        //更新数据表展示
        if (loadingNewer) {
            programList.addAll(0, tvLives.getList());
            //根据是否还允许刷新来决定是否隐藏刷新按钮
            if (!tvLives.isPull_down()) {
                pullListView.setHasMore(false);
                canLoadNewer = false;
            } else {
                canLoadNewer = true;
            }
        } else {
            programList.addAll(tvLives.getList());
            //根据是否还允许刷新来决定是否隐藏刷新按钮
            if (!tvLives.isPull_up()) {
                canLoadOlder = false;
                pullListView.setHasMoreData(false);
            } else {
                canLoadOlder = true;
            }
        }
        //最后整理串联单，确保显示正确
        //重新分组，确保显示正确
        displayList.clear();
        // displayList is replaced, not edited, so it is always rebuilt from the whole programList.
        displayList = TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(programList));
        // If even the merged list is empty, the empty state is shown instead.
        if (programList != null && programList.size() > 0) {
            adapter.setItems(displayList);
        } else {
            loadingView.showEmpty();
        }
    }

    /**
     * Marks only the entry at the given index: with four entries and selected 2, only the third is
     * selected and the others are cleared.
     */
    private void markSelected(int selected) {
        for (int i = 0; i < displayList.size(); i++) {
            ContentItem tmpItem = displayList.get(i);
            if (i == selected) {
                tmpItem.setSelected(true);
            } else {
                tmpItem.setSelected(false);
            }
            displayList.set(i, tmpItem);
        }
    }

    @Override
    public void onContentClick(ContentItem contentItem, int position) {
        // A negative position switches back to the live stream and rebuilds the list. Only a
        // tapped item is passed to playItem.
        if (position < 0) {
            //重置直播地址，同时更新列表
            broadcastView.setAudioInfo(liveItem.getThumb(), liveItem.getVideo(), liveItem.getName());
            adapter.setItems(TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(programList)));
            playNextAudio();
        } else {
            // Entries without a recording URL ignore taps.
            if (contentItem.getVideo_url() == null || contentItem.getVideo_url().length() <= 0) {
                return;
            }
            // The channel thumbnail is kept while the recording's URL and name replace the live
            // ones.
            broadcastView.setAudioInfo(liveItem.getThumb(), contentItem.getVideo_url(), contentItem.getName());
            markSelected(position);
            adapter.setItems(displayList);
            playItem(contentItem);
        }
    }

    /**
     * Sends the tapped entry's URL and name to the audio service as the next item to play.
     */
    private void playItem(ContentItem item) {
        EBAudioItemEntity itemEnity = new EBAudioItemEntity(item.getVideo_url(), item.getName());
        EBAudioServiceEntity entity = new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, itemEnity);
        EventBus.getDefault().post(entity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_detailive;
    }

}
