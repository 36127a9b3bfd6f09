/*
 * Shows live TV streams and live radio channels in a pull-to-refresh list whose first header holds
 * either a video player or a broadcast view, chosen by the type of the fetched data. requestTvData
 * fetches a TvLivesEntity, and applyTvLives builds the layout for type 1 (video only), 2 (radio
 * only) or 3 (both, with a switch header). Radio audio never plays here directly: play and pause
 * requests go out as EventBus events to an audio service, and its UI updates come back through
 * onUpdateUI. Two copies of the TV/radio switch are kept: one inside the list and one floating
 * group shown once the player has scrolled away. Tab, fragment and network callbacks pause, resume
 * or recheck video playback using the isTabPaused and isResumed flags.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.activities.BroadcastTvDetailLiveActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.adapters.TvLiveAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BroadcastView;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 电视直播.
 */
public class TelevisionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, TvLiveAdapter.TvLiveItemListener {
    /**
     * 全屏状态
     */
    private boolean isFullscreen;

    /**
     * Looked up in the host activity rather than in this fragment's layout, so either can be null
     * under other hosts; setFullscreenLayout only touches them for HomeAppTabActivity and
     * HomeAppCardActivity.
     */
    private RelativeLayout topTapLayout;
    private SlideViewPager slideViewPager;
    /**
     * The wake lock is acquired in onFragmentResume and released in onFragmentPause, so both calls
     * must stay paired.
     */
    private WakeLockManager wakeLockManager;

    /**
     * CatId
     */
    private String catId;

    /***
     * 最后刷新时间(秒)
     */
    private long lastUpdateTime = 0L;

    /**
     * Used only to defer the first radio play event in applyTvLives; onDestroy clears any pending
     * post.
     */
    private Handler handler = new Handler();

    /**
     * radiogroup layout and btn
     */
    private RadioGroup topRadioGroup;
    /**
     * Floating copies of the switch buttons, made visible by onScroll only for type 3 once the
     * player header is off screen; they mirror the header buttons.
     */
    private RadioButton tvButton;
    private RadioButton broadcastButton;

    /**
     * The checked state of these header buttons is what every other path reads to decide which
     * mode is active (resume, network changes, applyTvLives), even when their header is not
     * attached to the list.
     */
    private RadioButton headerTvButton;
    private RadioButton headerBroadcastButton;

    private ListView listView;
    private PullToRefreshListView refreshListView;

    /**
     * livePlayer，广播view
     */
    private LivePlayerView livePlayer;
    /**
     * Attached as the second list header only for type 3; it is removed for types 1 and 2 and
     * while fullscreen.
     */
    private View radioGroupHeader;
    private BroadcastView broadcastView;
    /**
     * First list header; its single child is swapped between livePlayer and broadcastView with
     * removeAllViews plus addView, so the header slot itself never moves.
     */
    private LinearLayout playerContainer;
    /**
     * Hidden on tab pause and shown again on tab resume.
     */
    private View surfaceContainer;
    private ImageView broadcastBackView;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    /**
     * Null until the first successful request; the click, scroll and fullscreen handlers read it.
     */
    private TvLivesEntity tvLives;
    private TvLiveAdapter adapter;
    /**
     * The items played when switching modes; both start as the first entry of their list, and the
     * radio item is also replaced by adapter selections and detail-screen results.
     */
    private TvLivesEntity.TvLiveItem currentBroadcastItem;
    private TvLivesEntity.TvLiveItem currentTvItem;
    private ImageView liveBackView;

    /**
     * 暂停标记
     */
    private boolean isTabPaused = false;

    /**
     * fragment是否展示
     */
    private boolean isResumed = false;

    /**
     * Toggles fullscreen and is hidden while fullscreen, where liveBackView is the way out.
     */
    private ImageView zoomButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_television;
    }

    @Override
    protected void initView(View view) {
        // These two views come from the activity layout, not from the fragment view.
        topTapLayout = (RelativeLayout) currentActivity.findViewById(R.id.top_tap);
        slideViewPager = (SlideViewPager) currentActivity.findViewById(R.id.card_news_container_slideViewPager);
        topRadioGroup = findView(R.id.list_top_radio_group);
        tvButton = findView(R.id.tv_button);
        broadcastButton = findView(R.id.broadcast_button);
        broadcastButton.setChecked(false);
        // Both floating buttons, the header buttons, the zoom button and the back view all report
        // to onClick, which dispatches on view id.
        tvButton.setOnClickListener(this);
        broadcastButton.setOnClickListener(this);
        refreshListView = findView(R.id.newslistview);
        // Only pull-down refresh is used; the pull-up callback below is empty.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        // The player is wrapped so the header can later hold the broadcast view instead without
        // re-adding list headers.
        playerContainer = new LinearLayout(currentActivity);
        livePlayer = new LivePlayerView(currentActivity);
        livePlayer.setClickListener(this);
        playerContainer.addView(livePlayer);
        zoomButton = livePlayer.findViewById(R.id.viewzoom);
        zoomButton.setImageResource(R.drawable.broadcast_zoom);
        surfaceContainer = livePlayer.findViewById(R.id.surface_container);
        broadcastView = new BroadcastView(currentActivity);
        broadcastBackView = broadcastView.findViewById(R.id.iv_videoback);
        // The broadcast view's back button is hidden and gets no listener; only the video player's
        // back view exits fullscreen.
        broadcastBackView.setVisibility(View.GONE);
        radioGroupHeader = LayoutInflater.from(currentActivity).inflate(R.layout.tvb_radiogroup_layout, null);
        headerTvButton = radioGroupHeader.findViewById(R.id.btn_tv);
        headerTvButton.setOnClickListener(this);
        // Clicking a header button disables it and enables the other, so the selected mode cannot
        // be reselected.
        headerTvButton.setEnabled(false);
        headerBroadcastButton = radioGroupHeader.findViewById(R.id.btn_broadcast);
        headerBroadcastButton.setOnClickListener(this);
        liveBackView = livePlayer.findViewById(R.id.iv_videoback);
        liveBackView.setOnClickListener(this);
        liveBackView.setVisibility(View.GONE);
        adapter = new TvLiveAdapter(currentActivity, new ArrayList<TvLivesEntity.TvLiveItem>());
        adapter.setTvLiveItemListener(this);
        // Header order matters: player container at position 0, switch header at 1; onItemClick
        // subtracts this header count to reach adapter positions.
        listView.addHeaderView(playerContainer);
        listView.addHeaderView(radioGroupHeader);
        // An empty drawable as selector removes the press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry simply reissues the request; requestTvData itself ignores it while a load
                // is in progress.
                requestTvData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to "-1" with no arguments; the value is only used as the key under which
        // refresh times are saved.
        catId = getArguments() != null ? getArguments().getString("catID") : "-1";
        wakeLockManager = new WakeLockManager(currentActivity);
        // Connectivity changes reach networkReceiver from here on; onDestroy unregisters it, so
        // both calls must stay paired.
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        currentActivity.registerReceiver(networkReceiver, connectivityFilter);
    }

    @Override
    protected void afterViewInit() {
        // Registers only the onUpdateUI method for EBAudioUIEntity events; the request starts
        // after views exist because its callbacks touch them.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        requestTvData();
    }

    @Override
    public boolean isNeedBack() {
        // Back presses are taken over only while fullscreen, where goBack leaves fullscreen
        // instead of closing the screen.
        if (isFullscreen) {
            return true;
        }
        return false;
    }

    @Override
    public void goBack() {
        if (isFullscreen) {
            exitFullscreen();
        }
    }

    private void requestTvData() {
        // Prevents overlapping requests while the loading view is still active.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // The returned client is kept so onDestroy can cancel a request still in flight.
        requestClient = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvLivesEntity.class, new CmsSubscriber<TvLivesEntity>(currentActivity) {
            @Override
            public void onSuccess(TvLivesEntity tvLivesEntity) {
                tvLives = tvLivesEntity;
                // The refresh indicator stops and the time is saved even when the result turns out
                // empty.
                onRefreshDone(true);
                // Empty when the entity is null, both lists are null, or every non-null list is
                // empty; for example radio empty with stream null shows empty, but a non-empty
                // radio list with stream null goes on to applyTvLives.
                if (null == tvLives || (tvLives.getRadio() == null && tvLives.getStream() == null)
                        || (tvLives.getRadio() != null && tvLives.getRadio().size() == 0 && tvLives.getStream() == null)
                        || (tvLives.getRadio() == null && tvLives.getStream() != null && tvLives.getStream().size() == 0)
                        || (tvLives.getRadio() != null && tvLives.getStream() != null && tvLives.getStream().size() == 0 && tvLives.getRadio().size() == 0)) {
                    loadingView.showEmpty();
                } else {
                    loadingView.hide();
                    applyTvLives();
                }

            }

            @Override
            public void onFailure(String error) {
                // On failure the refresh ends without saving a time, the failed view offers retry,
                // and the video player is released.
                onRefreshDone(false);
                loadingView.showFailed();
                livePlayer.onDestroy();
            }
        });
    }

    /**
     * 将获取到的数据显示
     */
    private void applyTvLives() {
        // Type selects the layout: 1 video only, 2 radio only, 3 both with a switch header; any
        // other value shows the empty view.
        switch (tvLives.getType()) {
            case 1: {
                /* tv直播 */
                if (null == tvLives.getStream() || tvLives.getStream().size() == 0) {
                    // A type-1 result without streams leaves the current UI as it was.
                    break;
                }
                playerContainer.removeAllViews();
                playerContainer.addView(livePlayer);
                // Type 1 needs no switch, so only the player header remains and list positions are
                // offset by one.
                listView.removeHeaderView(radioGroupHeader);
                // Marks TV as the active mode so the resume and network handlers act on the video
                // player.
                headerTvButton.setChecked(true);
                currentTvItem = tvLives.getStream().get(0);
                // Releases any earlier playback before setting the new source, so a refresh
                // restarts cleanly.
                livePlayer.onDestroy();
                livePlayer.playVideo(currentTvItem.getVideo(), currentTvItem.getName());
                // Playback starts only while the fragment is shown and not tab-paused; otherwise
                // the resume callbacks start it later.
                if (!isTabPaused && isResumed) {
                    livePlayer.startIfUrlSet();
                }
                adapter.setList(tvLives.getStream());
                break;
            }
            case 2: {
                /* 广播直播 */
                if (null == tvLives.getRadio() || tvLives.getRadio().size() == 0) {
                    break;
                }
                listView.removeHeaderView(radioGroupHeader);
                playerContainer.removeAllViews();
                // The broadcast view replaces the player at index 0 and the video player is
                // released.
                playerContainer.addView(broadcastView, 0);
                if (null != livePlayer) {
                    livePlayer.onDestroy();
                }
                headerBroadcastButton.setChecked(true);
                currentBroadcastItem = tvLives.getRadio().get(0);
                // The audio service is started before the play event is sent.
                startAudioService();
                // The play event is deferred to a later main-thread message instead of being sent
                // in the same pass as startService.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playAudioItem(currentBroadcastItem);
                    }
                });
                broadcastView.setAudioInfo(currentBroadcastItem.getThumb(), currentBroadcastItem.getVideo(), currentBroadcastItem.getName());
                adapter.setList(tvLives.getRadio());
                break;
            }

            case 3: {
                /* 同时获取到了tv和广播直播信息 */
                if (null != tvLives.getStream() && tvLives.getStream().size() != 0) {
                    // Removing before adding keeps exactly one switch header after repeated
                    // refreshes.
                    listView.removeHeaderView(radioGroupHeader);
                    listView.addHeaderView(radioGroupHeader);
                    currentTvItem = tvLives.getStream().get(0);
                    // 16:9 is passed as the fallback ratio for the first stream.
                    livePlayer.applyRateOrDefault(currentTvItem.getRate(), new Rate(16, 9));
                    // The layout is switched to video only when TV is the selected mode; otherwise
                    // only the ratio and current item are updated.
                    if (headerTvButton.isChecked()) {
                        if (null != broadcastView) {
                            pauseAudioService();
                        }
                        playerContainer.removeAllViews();
                        playerContainer.addView(livePlayer);
                        livePlayer.onDestroy();
                        livePlayer.playVideo(currentTvItem.getVideo(), currentTvItem.getName());
                        if (!isTabPaused && isResumed) {
                            livePlayer.startIfUrlSet();
                        }
                        adapter.setList(tvLives.getStream());
                    }
                }
                // The radio item and service are refreshed in every mode, but audio is restarted
                // only when radio is selected and the broadcast view is paused, so a refresh does
                // not interrupt audio already playing.
                if (null != tvLives.getRadio() && tvLives.getRadio().size() != 0) {
                    currentBroadcastItem = tvLives.getRadio().get(0);
                    broadcastView.adjustAspectRatio(currentBroadcastItem.getRate(), new Rate(16, 9));
                    startAudioService();
                    if (headerBroadcastButton.isChecked() && broadcastView.isPaused()) {
                        broadcastView.setAudioInfo(currentBroadcastItem.getThumb(), currentBroadcastItem.getVideo(), currentBroadcastItem.getName());
                        playAudioItem(currentBroadcastItem);
                    }
                    if (headerBroadcastButton.isChecked()) {
                        adapter.setList(tvLives.getRadio());
                    }
                }
                break;
            }
            default:
                loadingView.showEmpty();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (adapter.getCount() < 0) {
            return;
        }

        TvLivesEntity.TvLiveItem tvLiveItem;

        // Types 1 and 2 have one list header and type 3 has two; clicks on headers return early.
        // Example: type 3, position 2 maps to adapter item 0.
        if (1 == tvLives.getType() || 2 == tvLives.getType()) {
            if (position < 1) {
                return;
            }

            tvLiveItem = (TvLivesEntity.TvLiveItem) adapter.getItem(position - 1);
        } else {
            if (position < 2) {
                return;
            }

            tvLiveItem = (TvLivesEntity.TvLiveItem) adapter.getItem(position - 2);
        }

        // Live type 1 opens the live detail screen; other items pause radio audio and open the
        // broadcast detail screen, whose result returns the item to resume playing.
        if (tvLiveItem.getLive_type() == 1) {
            Intent intent = new Intent(currentActivity, BroadcastTvDetailLiveActivity.class);
            intent.putExtra("tvLiveItem", tvLiveItem);
            startActivityForResult(intent, 300);
        } else {
            pauseAudioService();
            Intent intent = new Intent(currentActivity, BroadcastDetailActivity.class);
            intent.putExtra("tvLiveItem", tvLiveItem);
            intent.putExtra("isFromTvb", true);
            startActivityForResult(intent, 301);
        }
    }

    /**
     * Sends a pause request to the audio service; nothing is done if no service is listening.
     */
    private void pauseAudioService() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // No action is taken on returning from the live detail screen.
        if (requestCode == 300) {
            /* tv view */
        } else if (requestCode == 301) {
            // The item chosen on the detail screen becomes the current radio item and starts
            // playing; a null item leaves the state unchanged.
            currentBroadcastItem = (TvLivesEntity.TvLiveItem) data.getSerializableExtra("tvLiveItem");
            if (currentBroadcastItem == null) {
                return;
            }
            broadcastView.adjustAspectRatio(currentBroadcastItem.getRate(), new Rate(16, 9));
            broadcastView.setAudioInfo(currentBroadcastItem.getThumb(), currentBroadcastItem.getVideo(), currentBroadcastItem.getName());
            playAudioItem(currentBroadcastItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For type 3, once the player header has scrolled out (first visible position 1 or more),
        // the floating group appears and copies the header selection, disabling the selected
        // button.
        if (listView.getFirstVisiblePosition() >= 1 && tvLives.getType() == 3) {
            if (headerBroadcastButton.isChecked()) {
                broadcastButton.setChecked(true);
                broadcastButton.setEnabled(false);
                tvButton.setEnabled(true);
            } else {
                tvButton.setChecked(true);
                tvButton.setEnabled(false);
                broadcastButton.setEnabled(true);
            }
            topRadioGroup.setVisibility(View.VISIBLE);
        } else {
            topRadioGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewzoom:
                // The zoom button toggles fullscreen in both directions.
                if (isFullscreen)
                    exitFullscreen();
                else
                    enterFullscreen();
                break;
            // Only the video player's back view is wired to this listener.
            case R.id.iv_videoback:
                exitFullscreen();
                break;
            // Floating TV button: selects TV in both copies, shows streams and swaps the video
            // player into the header.
            case R.id.tv_button:
                tvButton.setChecked(true);
                headerTvButton.setChecked(true);
                adapter.setList(tvLives.getStream());
                playerContainer.removeAllViews();
                playerContainer.addView(livePlayer);
                livePlayer.playVideo(currentTvItem.getVideo(),currentTvItem.getName());
                livePlayer.startIfUrlSet();
                // Pauses radio audio and disables both TV buttons so TV cannot be reselected while
                // active.
                if (tvButton.isChecked()) {
                    pauseAudioService();
                    tvButton.setEnabled(false);
                    headerTvButton.setEnabled(false);
                    broadcastButton.setEnabled(true);
                    headerBroadcastButton.setEnabled(true);
                }
                break;
            case R.id.broadcast_button:
                headerBroadcastButton.setChecked(true);
                broadcastButton.setChecked(true);
                // The floating group is hidden at once; onScroll shows it again on the next scroll
                // if the header is still off screen.
                topRadioGroup.setVisibility(View.GONE);
                adapter.setList(tvLives.getRadio());
                if (broadcastButton.isChecked()) {
                    // Switching to radio releases the video player.
                    livePlayer.onDestroy();
                    broadcastButton.setEnabled(false);
                    headerBroadcastButton.setEnabled(false);
                    headerTvButton.setEnabled(true);
                    tvButton.setEnabled(true);
                }
                playerContainer.removeAllViews();
                playerContainer.addView(broadcastView, 0);
                broadcastView.setAudioInfo(currentBroadcastItem.getThumb(), currentBroadcastItem.getVideo(), currentBroadcastItem.getName());
                playAudioItem(currentBroadcastItem);
                break;
            // Header TV button: same switch as the floating one, but only the header buttons
            // change here; the floating ones are synced by onScroll.
            case R.id.btn_tv:
                headerTvButton.setChecked(true);
                playerContainer.removeAllViews();
                playerContainer.addView(livePlayer);
                livePlayer.setVisibility(View.VISIBLE);
                if (headerTvButton.isChecked()) {
                    pauseAudioService();
                    headerTvButton.setEnabled(false);
                    headerBroadcastButton.setEnabled(true);
                }
                livePlayer.playVideo(currentTvItem.getVideo(), currentTvItem.getName());
                livePlayer.startIfUrlSet();
                adapter.setList(tvLives.getStream());
                break;
            // Header radio button: releases video, shows the radio list and plays the current
            // radio item.
            case R.id.btn_broadcast:
                headerBroadcastButton.setChecked(true);
                if (headerBroadcastButton.isChecked()) {
                    livePlayer.onDestroy();
                    headerTvButton.setEnabled(true);
                    headerBroadcastButton.setEnabled(false);
                }
                adapter.setList(tvLives.getRadio());
                playerContainer.removeAllViews();
                playerContainer.addView(broadcastView, 0);
                broadcastView.setAudioInfo(currentBroadcastItem.getThumb(), currentBroadcastItem.getVideo(), currentBroadcastItem.getName());
                playAudioItem(currentBroadcastItem);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the audio service to play the given item via a SERVICE_PLAY_NEXT event; it does not
     * start the service itself.
     */
    private void playAudioItem(TvLivesEntity.TvLiveItem tvLiveItem) {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(tvLiveItem)));
    }

    /**
     * Leaving the tab hides the video surface, ends any refresh indicator and pauses video.
     */
    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (null != surfaceContainer) {
            surfaceContainer.setVisibility(View.GONE);
        }
        onRefreshDone(true);
        // pauseLivePlayback then overwrites isTabPaused with whether the player was not playing,
        // so resume restarts only what was running.
        isTabPaused = true;
        isResumed = false;
        pauseLivePlayback();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (null != surfaceContainer) {
            surfaceContainer.setVisibility(View.VISIBLE);
        }
        isTabPaused = false;
        isResumed = true;
        // Only TV mode resumes: with no data yet a fetch starts, an idle player starts from its
        // source, otherwise paused playback resumes.
        if (headerTvButton.isChecked()) {
            if (null == tvLives) {
                requestTvData();
            } else if (livePlayer.isIdle()) {
                livePlayer.startIfUrlSet();
            } else {
                resumeLivePlayback();
            }
        }
    }

    /**
     * EventBus delivers audio service state here, and it is forwarded to the broadcast view.
     */
    public void onUpdateUI(final EBAudioUIEntity eventEntity) {
        if (null != broadcastView) {
            broadcastView.handleAudioEvent(eventEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request and drops the deferred play post before the player is
        // released and the receiver and EventBus registrations are undone.
        cancelApiRequest(requestClient);
        handler.removeCallbacksAndMessages(null);
        if (null != livePlayer) {
            livePlayer.onDestroy();
        }
        currentBroadcastItem = null;
        currentTvItem = null;
        currentActivity.unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only marks the fragment as shown; hiding is handled by the pause callbacks.
        if (isVisibleToUser) {
            isResumed = true;
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Releases the wake lock, marks the fragment hidden and pauses video.
        wakeLockManager.releaseWakeLock();
        isResumed = false;
        pauseLivePlayback();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Mirrors onTabResumeFragment but also reacquires the wake lock.
        wakeLockManager.acquireWakeLock();
        isResumed = true;
        if (headerTvButton.isChecked()) {
            if (null == tvLives) {
                requestTvData();
            } else if (livePlayer.isIdle()) {
                livePlayer.startIfUrlSet();
            } else {
                resumeLivePlayback();
            }
        }
    }

    private void pauseLivePlayback() {
        if (canPlayLive()) {
            // Records whether video should resume later: playing leaves isTabPaused false, so
            // resumeLivePlayback restarts it; not playing sets it true and resume does nothing.
            isTabPaused = !livePlayer.isPlaying();
            livePlayer.showPausedState();
        }
    }

    private void resumeLivePlayback() {
        if (!canPlayLive()) {
            return;
        }
        // Restarts only playback that was running at pause time.
        if (!isTabPaused) {
            livePlayer.startPlaybackWithNetworkCheck();
        }
    }


    private boolean canPlayLive() {
        // Video exists only for types 1 and 3 and only after data has arrived.
        return null != livePlayer
                && null != tvLives
                && (1 == tvLives.getType()
                || 3 == tvLives.getType());
    }

    private void onRefreshDone(boolean hasUpdated) {
        if (null == refreshListView) {
            return;
        }
        // Both indicators are ended; hasUpdated is also true for empty results and tab pauses,
        // which save a refresh time too.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (hasUpdated) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        // The label uses milliseconds while the stored value is in seconds, e.g. 125999 ms is
        // saved as 125, keyed by catId.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(catId, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * Pull-down re-requests the data; pull-up does nothing because pull loading is disabled in
     * initView.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Ignores refreshes once the fragment is no longer attached to an activity.
            if (null == TelevisionFragment.this.getActivity()) {
                return;
            }

            requestTvData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        }
    }

    /**
     * 启动广播服务
     */
    private void startAudioService() {
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        // The service is asked to show a notification; repeated calls send further start commands
        // to the same service.
        intent.putExtra("hasNotification", true);
        currentActivity.startService(intent);
    }

    /* full screen */
    private void enterFullscreen() {
        // Fullscreen turns to landscape, hides the host's chrome, empties the list and removes the
        // switch header so only the player remains, and disables pull refresh.
        isFullscreen = true;
        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        livePlayer.restoreRatioLayout();
        liveBackView.setVisibility(View.VISIBLE);
        setFullscreenLayout(View.GONE, false);
        zoomButton.setVisibility(View.GONE);
        adapter.setList(new ArrayList<TvLivesEntity.TvLiveItem>());
        refreshListView.setPullRefreshEnabled(false);
        listView.removeHeaderView(radioGroupHeader);
        currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        // Reverses enterFullscreen; the list is refilled with streams and the switch header is
        // re-added only for type 3.
        isFullscreen = false;
        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreenLayout(View.VISIBLE, true);
        refreshListView.setPullRefreshEnabled(true);
        liveBackView.setVisibility(View.GONE);
        zoomButton.setVisibility(View.VISIBLE);
        livePlayer.resetLayout();
        adapter.setList(tvLives.getStream());
        if (3 == tvLives.getType()) {
            listView.addHeaderView(radioGroupHeader);
        }
        // The mask covers only FLAG_FULLSCREEN, so this call clears the fullscreen flag.
        currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Each known host activity exposes its own title or header setter; for two hosts the top tabs
     * are hidden and pager swiping is turned off while isEnable is false. Other hosts are left
     * unchanged.
     */
    private void setFullscreenLayout(int state, boolean isEnable) {
        if (currentActivity instanceof HomeAppTabActivity) {
            final HomeAppTabActivity homeAppTabActivity = (HomeAppTabActivity) currentActivity;
            homeAppTabActivity.setHeaderVisibility(state);
            topTapLayout.setVisibility(state);
            slideViewPager.setScanScroll(isEnable);
        } else if (currentActivity instanceof PersonalToActivity) {
            final PersonalToActivity personalToActivity = (PersonalToActivity) currentActivity;
            personalToActivity.setTitleLayoutVisibility(state);
        } else if (currentActivity instanceof NewServiceActivity) {
            final NewServiceActivity newServiceActivity = (NewServiceActivity) currentActivity;
            newServiceActivity.setTitleVisibility(state);
        } else if (currentActivity instanceof FindNewsContainersActivity) {
            final FindNewsContainersActivity findNewsContainersActivity = (FindNewsContainersActivity) currentActivity;
            findNewsContainersActivity.setTitleVisibility(state);
        } else if (currentActivity instanceof HomeAppCardActivity) {
            final HomeAppCardActivity homeAppCardActivity = (HomeAppCardActivity) currentActivity;
            homeAppCardActivity.setHeaderVisibility(state);
            topTapLayout.setVisibility(state);
            slideViewPager.setScanScroll(isEnable);
        }
    }

    /**
     * Adapter callback: the chosen item becomes the current radio item, its ratio defaults to
     * 16:9, and it is sent to the audio service; video is not touched.
     */
    @Override
    public void onTvItemChanged(TvLivesEntity.TvLiveItem tvLiveItem) {
        currentBroadcastItem = tvLiveItem;
        broadcastView.adjustAspectRatio(currentBroadcastItem.getRate(), new Rate(16, 9));
        broadcastView.setAudioInfo(tvLiveItem.getThumb(), tvLiveItem.getVideo(), tvLiveItem.getName());
        playAudioItem(tvLiveItem);
    }

    /**
     * 网络状态发生变化
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // On a connectivity change, each player rechecks the network only when its mode is
        // selected and the data type includes that mode.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (livePlayer != null && tvLives != null && headerTvButton.isChecked()) {
                if (tvLives.getType() == 3 || tvLives.getType() == 1) {
                    livePlayer.checkPlayingNetwork();
                }
            }
            if (broadcastView != null && tvLives != null && headerBroadcastButton.isChecked()) {
                if (tvLives.getType() == 3 || tvLives.getType() == 2) {
                    broadcastView.checkNetworkAndPlay();
                }
            }
        }
    };
}
