/*
 * Shows the detail screen of one live item: it reads a NewItem from the launching intent, fetches
 * the live detail through CTMediaCloudRequest, and redraws the player or cover image, the
 * counters, the description and the tabs from the status that comes back. loadLiveDetail and
 * refreshLiveView form a polling loop. After a fetch, the shared handler posts another fetch ten
 * seconds later, unless the very first fetch returned no data. onResume restarts the loop, and
 * onPause removes every pending callback. The fields firstLoad, statusChanging, waitingForUrl,
 * currentUrl and playStarted carry state between refreshes, so the player is rebuilt only when the
 * status or the playing address changes. Counts and share data leave through EventBus events,
 * while the tab fragments, shot views and player report back through the listener interfaces the
 * activity implements.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.LikesCache;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.fragments.LiveFragment;
import com.drabetro.cloud.fragments.LiveRelatedContent;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LiveShotView;
import com.drabetro.cloud.views.LiveTabLayout;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the listener of the player (initView), the tab layout
 * (initTabs), each LiveFragment (LivePagerAdapter) and the shot views (showVerticalShots,
 * showHorizontalShots), so all those callbacks land on this one instance and share its fields.
 */
public class DetailLiveActivity extends BaseFragmentActivity implements LiveFragment.LiveTabListener,
        TvExoplayerView.PlaybackListener, LiveShotView.ShotSelectListener, LiveTabLayout.TabLayoutListener {
    /**
     * Set in initDimens from DIMEN_110DP. It is the distance the related-video layout slides in
     * animateBottomOffset and the negative offset exitFullscreen scales the video layout by. Being
     * static, it holds whatever value the most recently initialised instance wrote.
     */
    public static int slideOffset;
    private TextView imagePvCountView;
    private NewsDetailBottomViewNew bottomView;
    private WakeLockManager wakeLockManager;
    /**
     * Despite the name, it holds the screen width in pixels, set in initDimens. It serves as the
     * width of the cover image and player, the pivot for scaleVideoLayout and the base of the
     * description length check in refreshLiveView.
     */
    private float descExpanded;
    private TextView userCountView;
    private TextView likeCountView;
    private TextView shareCountView;
    private LiveDetailItem liveItem;
    private OpenCmsClient detailRequest;
    private Rate videoRate;
    private LiveTabLayout tabLayout;
    private LinearLayout otherVideoLayout;
    private View videoLayout;
    private ImageView descSpreadIcon;
    private ImageView liveImageView;
    private ImageView backButton;
    private BaseFragment firstTabFragment;
    private ImageView shareButton;
    private BaseFragment secondTabFragment;
    private TextView descText;
    private BaseFragment relatedFragment;
    private View imageLayout;
    private LivePlayerView playerView;
    private View statusBottomView;
    /**
     * Recorded on ACTION_DOWN in dispatchTouchEvent together with touchDownY. It is compared on
     * ACTION_UP to detect a rightward swipe.
     */
    private float touchDownX;
    private View imageTopLayout;
    private float touchDownY;
    private TextView startInfoText;
    /**
     * Horizontal distance in pixels that an unconsumed rightward swipe must exceed before
     * dispatchTouchEvent finishes the activity.
     */
    private int swipeThreshold = 200;
    private TextView startTimeText;
    private TextView titleText;
    private ScrollView verticalShotScroll;
    private HorizontalScrollView horizontalShotScroll;
    private LoadingView loadingView;
    private TextView tinyTitleText;
    private TextView tagNameText;
    private TextView tagIconText;
    private TextView pvIconText;
    private TextView pvCountView;
    private View tagLayout;
    private View tinyLayout;
    private TextView imagePvIconView;
    /**
     * Supplies the content id and site id for every request this screen sends. It stays null if
     * the intent carried no "entity" extra.
     */
    private NewItem newsItem = null;
    /**
     * Toggled by the description spread button. When true, the next click removes the line limit;
     * when false, the next click clamps the text to two lines. refreshLiveView sets it to true on
     * the first load when the text is long.
     */
    private boolean descExpandedFlag = false;
    /**
     * When true, refreshLiveView only stores the newly found address in currentUrl and returns
     * before rebuilding the player. In the code shown it is only ever assigned false.
     */
    private boolean waitingForUrl = false;
    private boolean fullscreen = false;
    /**
     * Address the player was last set up with. It is written by the shot views through setupShots
     * and by onShotSelected. containsUrl checks it against the fresh stream or video list to
     * decide whether the player must be rebuilt.
     */
    private String currentUrl = null;
    private int shareCount = 0;
    /**
     * Copied from the detail on every refresh. A like raises it locally before the server answers,
     * and a failed like resets it from liveItem.
     */
    private int diggCount = 0;
    /**
     * True until refreshLiveView first handles a status. While true, a fetch shows the full
     * loading view, the start statistic is reported, the audio service is started and the cover's
     * top layout is shown.
     */
    private boolean firstLoad = true;
    /**
     * Set to true only for the duration of the refreshLiveView call that follows a status change.
     * It forces the player to be rebuilt even when the current address still appears in the new
     * list.
     */
    private boolean statusChanging = false;
    /**
     * True between onPause and onResume. It stops loadLiveDetail from fetching and stops the
     * network receiver from poking the player.
     */
    private boolean paused = false;
    /**
     * Cleared by setupPlayer and set by the onReset callback. While it is true, a refresh with an
     * unchanged address still re-runs setupPlayer, and hideControlsRunnable leaves the player's
     * top layout visible.
     */
    private boolean playStarted = false;
    private boolean wasPlayingBeforePause = false;
    private boolean liked = false;
    /**
     * Left drawable of the like counter, saved just before the checked icon replaces it, so that a
     * failed like can put it back.
     */
    private Drawable unlikedIcon;
    /**
     * Copied from liveItem.style_type on each refresh. Zero shows camera shots in the vertical
     * scroll; any other value uses the horizontal scroll.
     */
    private int styleType = 0;
    /**
     * Tab that the bottom bar's comment button jumps to in interceptComment.
     */
    private int defaultTabIndex = 1;
    /**
     * One-shot flags that make refreshTab ignore the first request for a tab type. firstTabReady
     * pairs with type 2 and secondTabReady with type 1, both here and in onPageSelected, where
     * selecting the tab also clears the flag.
     */
    private boolean firstTabReady = true;
    private boolean secondTabReady = true;
    /**
     * Set when the reply screen is launched, so that onPause leaves the player's display alone.
     * onResume and initDimens reset it.
     */
    private boolean commentOpen = false;
    /**
     * Registered for connectivity broadcasts in initData and unregistered in onDestroy. It asks
     * the player to recheck the network only for statuses 3 and 5, which are the statuses that set
     * up playback, and only while the screen is not paused.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playerView != null && liveItem != null && (liveItem.getStatus() == 3 || liveItem.getStatus() == 5)
                    && !paused) {
                playerView.checkPlayingNetwork();
            }
        }
    };
    // Receives the cached like state of this live item.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 102 is handled, and its obj must be a Boolean or the cast throws.
            // A false value leaves the current icon as it is.
            if (msg.what == 102) {
                liked = (Boolean) msg.obj;
                if (liked && likeCountView != null) {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.all_media_live_like_checked), null, null, null);
                }
            }
        }
    };
    /**
     * Posted by scheduleHideControls five seconds after the last tap. It hides the player's bottom
     * controls, slides the cover's top layout out and hides the vertical shot scroll.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                playerView.hideBottomLayout();
                // Once onReset has set playStarted, the player's top layout is no longer hidden by
                // the timer.
                if (!playStarted)
                    playerView.hideTopLayout();
            }
            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
            verticalShotScroll.setVisibility(View.GONE);
        }
    };
    /**
     * Attached to the cover image layout and to the player surface by refreshLiveView. It consumes
     * every event, and acts only on ACTION_UP, when it toggles the overlay that suits the current
     * status.
     */
    private View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before the first detail arrives there is no status to act on, so touches are
            // swallowed without effect.
            if (liveItem == null) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (liveItem.getStatus()) {
                    // Statuses 1, 4 and 2 show a cover image, so a tap toggles its top layout.
                    // Statuses 3 and 5 show the player, so a tap reveals its controls, plus the
                    // vertical shots in style 0. Status 0 matches no case, so a tap only restarts
                    // the hide timer.
                    case 1:
                    case 4:
                        if (imageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.setMarqueeText(titleText);
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, imageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
                        }
                        break;
                    case 3:
                        playerView.showHideControls(true, true);
                        if (styleType == 0) {
                            verticalShotScroll.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (imageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.setMarqueeText(titleText);
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, imageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
                        }
                        break;
                    case 5:
                        playerView.showHideControls(true, true);
                        if (styleType == 0) {
                            verticalShotScroll.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Every tap restarts the five-second timer, so the overlay disappears five seconds
                // after the last tap, not after the first.
                scheduleHideControls();
            }
            return true;
        }
    };
    /**
     * Posted by scheduleRefresh. It re-enters loadLiveDetail, which itself checks the loading and
     * paused guards.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadLiveDetail();
        }
    };

    /**
     * Implements swipe-to-close on top of normal dispatch. For example, a down event at x=50
     * followed by an up event at x=300 with a vertical drift of 40 gives dx=250. That is larger
     * than 40 and larger than 200, so the activity finishes, but only if no child consumed the up
     * event. ACTION_UP returns early so super is not called twice; ACTION_DOWN records the point
     * and falls through to the final call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                result = super.dispatchTouchEvent(ev);
                if (!result && Math.abs(ev.getX() - touchDownX) > Math.abs(ev.getY() - touchDownY)
                        && ev.getX() - touchDownX > swipeThreshold) {
                    finishActi(this, 1);
                    AnimationUtil.setAcitiityAnimation(this, 1);
                }
                return result;
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * EventBus handler registered by name in registerEventBus for EBLiveShareEntity. It does
     * nothing until a detail with a share URL has arrived. Otherwise it rebinds the share data
     * using the summary from the event, opens the share menu and reports the share to the server.
     */
    public void getShareInfo(EBLiveShareEntity shareEntity) {
        if (liveItem == null || StringUtils.isEmpty(liveItem.getShareurl())) {
            return;
        }
        bottomView.updateDetail(buildShareEntity(shareEntity.summary), newsItem.getAppid());
        bottomView.showShareMenu();
        reportShare();
    }

    /**
     * Runs before the views are found. initDimens must come first because the screen width it
     * stores is used by the later layout code.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initDimens();
        newsItem = (NewItem) getIntent().getSerializableExtra("entity");
        // Without a content id the activity is asked to finish, but the method keeps running. That
        // is why the like lookup below repeats the same check.
        if (newsItem == null || StringUtils.isEmpty(newsItem.getContentid())) {
            finishActi(this, 1);
        }
        registerEventBus();
        IntentFilter networkChangedInf = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkChangedInf);
        wakeLockManager = new WakeLockManager(this);
        // The cached like state comes back asynchronously as a message to handler.
        if (newsItem != null && !StringUtils.isEmpty(newsItem.getContentid()))
            checkLikeStatus();
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // A failed load can be retried by hand. This goes through the same guards as the timed
        // refresh.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadLiveDetail();
            }
        });
        playerView = (LivePlayerView) findView(R.id.live_player);
        // The owner name is what updateState compares against. Another player that reports playing
        // under a different owner pauses this one.
        playerView.setOwner(DetailLiveActivity.class.getName());
        playerView.showTopLayout();
        playerView.setVideoShareVisibility(View.GONE);
        // The activity receives the player's control clicks, such as viewzoom, video_share and the
        // back icons handled in onClick, as well as its playback callbacks.
        playerView.setClickListener(this);
        playerView.setOnStateChangeListener(this);
        verticalShotScroll = (ScrollView) findView(R.id.live_shot_vertical_scroll);
        horizontalShotScroll = (HorizontalScrollView) findView(R.id.live_shot_horizontal_scroll);
        userCountView = (TextView) findView(R.id.live_user_count);
        likeCountView = (TextView) findView(R.id.live_like_count);
        likeCountView.setOnClickListener(this);
        shareCountView = (TextView) findView(R.id.live_share_count);
        shareCountView.setOnClickListener(this);
        tabLayout = (LiveTabLayout) findView(R.id.live_tab_layout);
        descSpreadIcon = (ImageView) findView(R.id.allmedialive_desc_spread);
        descText = (TextView) findView(R.id.allmedialive_desc);
        ImageView videoSpreadIcon = (ImageView) findView(R.id.allmedialive_video_spread);
        otherVideoLayout = (LinearLayout) findView(R.id.live_video_other);
        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        // The bottom bar is bound only when the intent supplied an entity.
        if (newsItem != null)
            bottomView.bindModeAndItem(4, newsItem);
        initCommentView();
        videoLayout = findView(R.id.live_video_layout);
        initImageViews();
        initTagViews();
    }

    /**
     * Request code 500 is the reply screen launched from interceptWrite. A toast appears only when
     * that screen returns RESULT_OK with "isState" set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 500 && data != null && data.getBooleanExtra("isState", false)) {
            ToastUtils.show(this, getResources().getString(R.string.broke_comment_commit));
        }
    }

    /**
     * The three share ids share one path, as do the three back ids, so any of them behaves the
     * same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_share_count:
            case R.id.live_share:
            case R.id.video_share:
                // Sharing stays inactive until a detail with a share URL has been loaded.
                if (liveItem != null && !StringUtils.isEmpty(liveItem.getShareurl())) {
                    bottomView.showShareMenu();
                    reportShare();
                }
                break;
            case R.id.live_like_count:
                // A like is applied optimistically and can happen only once. For example, with
                // diggCount at 41 the counter shows 42 at once, the server call and the local
                // cache follow, and a failure in sendDigg restores the icon and the count from
                // liveItem. A visitor who is not logged in gets the login dialog instead.
                if (liked) {
                    ToastUtils.show(this, getResources().getString(R.string.live_no_more_digg));
                } else if (ActivityUtils.isLogin(this)) {
                    liked = true;
                    unlikedIcon = likeCountView.getCompoundDrawables()[0];
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.all_media_live_like_checked), null, null, null);
                    likeCountView.setText(++diggCount + "");
                    sendDigg();
                    updateLikeState();
                } else {
                    showLoginDialog();
                }
                break;
            // setFullscreenMode(0) enters full screen and setFullscreenMode(1) leaves it, so this
            // click toggles between the two.
            case R.id.viewzoom:
                if (fullscreen) {
                    setFullscreenMode(1);
                } else {
                    setFullscreenMode(0);
                }
                break;
            case R.id.allmedialive_desc_spread_layout:
                // A true flag means the text is clamped, so this click expands it and swaps the
                // icon.
                if (descExpandedFlag) {
                    descExpandedFlag = false;
                    descText.setMaxLines(Integer.MAX_VALUE);
                    descSpreadIcon.setImageResource(R.drawable.all_media_live_spread);
                } else {
                    descExpandedFlag = true;
                    descText.setMaxLines(2);
                    descSpreadIcon.setImageResource(R.drawable.all_media_live_expand);
                }
                break;
            case R.id.iv_fail_videoback:
            case R.id.iv_videoback:
            case R.id.live_back:
                // In full screen, back controls first return to portrait; a second press closes
                // the screen.
                if (fullscreen) {
                    setFullscreenMode(1);
                } else {
                    finishActi(this, 1);
                }
                break;
        }
    }

    /**
     * Playback completion callback. It rewinds the player instead of leaving it at the end.
     */
    @Override
    public void onComplete() {
        if (playerView != null) {
            playerView.pauseAndRewind();
        }
    }

    /**
     * Reverses what initData and the first refresh set up. It clears the audio service's player,
     * releases the player and danmaku, and cancels the detail request. It then removes every
     * handler callback so no refresh or hide runs afterwards, and unregisters the receiver and
     * EventBus subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (playerView != null) {
            playerView.onDestroy();
            playerView.releaseDanmaku();
        }
        cancelApiRequest(detailRequest);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        unregisterReceiver(networkReceiver);
        stopService(new Intent(this, AudioPlayerService.class));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true for every key code, not only back. Back leaves full screen first, otherwise it
     * finishes with the same transition as the other exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                exitFullscreen();
            } else {
                finishActi(this, 1);
            }
        }
        return true;
    }

    /**
     * Records whether the player was running so onResume can restart it. The paused display is
     * skipped while the reply screen is open. Removing all handler callbacks stops both the
     * ten-second refresh loop and the pending hide timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        wakeLockManager.releaseWakeLock();
        if (playerView != null) {
            wasPlayingBeforePause = playerView.isPlaying();
            if (!commentOpen)
                playerView.showPausedState();
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        if (firstTabFragment != null)
            firstTabFragment.onTabPauseFragment();
        if (secondTabFragment != null)
            secondTabFragment.onTabPauseFragment();
        if (relatedFragment != null)
            relatedFragment.onFragmentPause();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts playback only if it was running at pause time. loadLiveDetail restarts the refresh
     * loop that onPause stopped. The tab fragments are told to resume in the same order they were
     * paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        wakeLockManager.acquireWakeLock();
        commentOpen = false;
        if (playerView != null && wasPlayingBeforePause)
            playerView.startPlaybackWithNetworkCheck();
        if (playerView != null)
            playerView.resumeDanmaku();
        loadLiveDetail();
        if (firstTabFragment != null)
            firstTabFragment.onTabResumeFragment();
        if (secondTabFragment != null)
            secondTabFragment.onTabResumeFragment();
        if (relatedFragment != null)
            relatedFragment.onFragmentResume();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detaillive;
    }

    /**
     * EventBus handler for EBLiveStateEntity. For status 3 it posts a count event with share -1
     * and digg one above the item's count (41 gives 42). For status 1 it shows the player's paused
     * state. Other statuses are ignored.
     */
    public void updateLiveStatus(EBLiveStateEntity liveState) {
        switch (liveState.liveStatus) {
            case 3:
                reportLiveCount(-1, liveItem.getDigg() + 1);
                break;
            case 1:
                if (playerView != null)
                    playerView.showPausedState();
                break;
        }
    }

    /**
     * EventBus handler. It pauses this screen's player when a player with a different owner name
     * reports that it is playing, so two players do not run at once.
     */
    public void updateState(EBVideoPlayStatusEntity videoStatus) {
        if (videoStatus != null && videoStatus.isPlaying && !DetailLiveActivity.class.getName().equals(videoStatus.owner)) {
            if (playerView != null)
                playerView.showPausedState();
        }
    }

    /**
     * Requires both liveItem and newsItem. The adapter that calls it is only built by initTabs,
     * after the first detail has been stored.
     */
    private BaseFragment createTabFragment(int type) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("liveId", liveItem.getLiveid());
        args.putString("title", liveItem.getTitle());
        args.putString("contentid", liveItem.getContentid());
        args.putString("shareSiteId", newsItem.getSiteid());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removing before posting keeps at most one pending hide, so the delay always counts from the
     * latest call.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5000);
    }

    /**
     * Runs once, when the first detail arrives. The offscreen limit of 3 keeps the tab fragments
     * alive while the user switches pages.
     */
    private void initTabs() {
        if (liveItem == null)
            return;
        tabLayout.setOffscreenPageLimit(3);
        tabLayout.setViewPagerAdapter(new LivePagerAdapter(getSupportFragmentManager(), liveItem.tag));
        tabLayout.setLiveTabCallback(this);
        tabLayout.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // Selecting a tab consumes its one-shot flag, so later refreshTab calls for that type
            // move the indicator.
            @Override
            public void onPageSelected(int position) {
                if (getTabType(position) == 2)
                    firstTabReady = false;
                if (getTabType(position) == 1)
                    secondTabReady = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Posts the initial share and digg counts so the new fragments can show them.
        reportLiveCount(liveItem.getShare(), liveItem.getDigg());
    }

    /**
     * Same remove-then-post pattern as scheduleHideControls, with a ten-second delay, so
     * overlapping calls from onSuccess, onFailure and onResume never stack up refreshes.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }

    private void initImageViews() {
        liveImageView = (ImageView) findView(R.id.live_image);
        imageTopLayout = findView(R.id.live_image_top_layout);
        titleText = (TextView) findView(R.id.live_title);
        titleText.setOnClickListener(this);
        shareButton = (ImageView) findView(R.id.live_share);
        shareButton.setOnClickListener(this);
        // The share icon on the cover stays hidden; sharing goes through the counter and the
        // bottom bar.
        shareButton.setVisibility(View.GONE);
        backButton = (ImageView) findView(R.id.live_back);
        backButton.setOnClickListener(this);
        statusBottomView = findView(R.id.live_status_bottom);
        startTimeText = (TextView) findView(R.id.live_start_time);
        startInfoText = (TextView) findView(R.id.live_start_info);
        imageLayout = findView(R.id.live_image_layout);
        imagePvIconView = (TextView) imageLayout.findViewById(R.id.pv_icon);
        BgTool.setTextColorAndIcon(this, imagePvIconView, R.string.text_icon_percon, R.color.color_ffffff, true);
        imagePvCountView = (TextView) imageLayout.findViewById(R.id.pv_count);
    }

    /**
     * Status 3 picks camera addresses from the stream list and every other status from the video
     * list. A null list leaves currentUrl untouched. The shot view chosen by styleType decides
     * which address becomes current.
     */
    private void setupShots() {
        List<LiveCommonEntity> video;
        if (liveItem.getStatus() == 3)
            video = liveItem.getStream();
        else
            video = liveItem.getVideo();

        if (video == null)
            return;
        if (styleType == 0) {
            showVerticalShots(video);
        } else {
            showHorizontalShots(video);
        }
    }

    private void refreshLiveView() {
        if (liveItem == null)
            return;

        // Done once per screen. The start statistic is reported, any other audio is released for
        // playable statuses, and the audio service is started.
        if (firstLoad) {
            reportStart(liveItem.getStaturl());
            if (liveItem.getStatus() == 3 || liveItem.getStatus() == 5) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            }
            startService(new Intent(this, AudioPlayerService.class));
        }
        // Counts, page views and titles are rewritten on every refresh, whatever the status.
        reportLiveCount(liveItem.getShare(), liveItem.getDigg());
        userCountView.setText(liveItem.getPv() + "");
        shareCount = liveItem.getShare();
        diggCount = liveItem.getDigg();
        likeCountView.setText(liveItem.getDigg() + "");
        shareCountView.setText(shareCount + "");
        pvCountView.setText(liveItem.getPv() + "");
        imagePvCountView.setText(liveItem.getPv() + "");
        View descSpreadButton = findView(R.id.allmedialive_desc_spread_layout);
        descSpreadButton.setOnClickListener(this);
        String intry = getResources().getString(R.string.live_introduction);
        // The description is measured together with its HTML bold tags. If the screen is 1080 px
        // and DIMEN_25DP resolves to 75 px, text narrower than 2 × (1080 − 75) = 2010 px fits in
        // about two lines, so the spread button is hidden.
        String desc = "<b>" + intry + "</b>" + (TextUtils.isEmpty(liveItem.getDesc()) ? "" : liveItem.getDesc());
        float descWidth = descText.getPaint().measureText(desc);
        if (descWidth < 2 * (descExpanded - getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP))) {
            descSpreadButton.setVisibility(View.GONE);
        } else if (firstLoad) {
            descExpandedFlag = true;
        }
        descText.setText(Html.fromHtml(desc));
        titleText.setText(liveItem.getTitle());
        tinyTitleText.setText(liveItem.getTitle());
        // These views are reset here and turned back on only by the statuses that need them, so
        // leaving a playable status hides them.
        tagLayout.setVisibility(View.GONE);
        tabLayout.setSpreadButtonVisi(View.GONE);
        playerView.setVideoStatusVisi(View.GONE);
        playerView.setPvCount(liveItem.getPv());
        tinyLayout.setVisibility(View.GONE);
        // Must be updated before setupShots, which chooses the vertical or horizontal picker from
        // it.
        styleType = liveItem.style_type;
        switch (liveItem.getStatus()) {
            // Statuses 0 and 1 show the cover image with the not-started text and the formatted
            // start time. Any running player is destroyed, and full screen is left.
            case 0:
            case 1:
                waitingForUrl = false;
                currentUrl = null;
                if (fullscreen)
                    setFullscreenMode(1);
                verticalShotScroll.setVisibility(View.GONE);
                horizontalShotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfoText.setText(R.string.live_not_start);
                startTimeText.setText(liveItem.getStarttimeformat() + getResources().getString(R.string.start));
                // The top layout is shown only on the first load, and hides itself after five
                // seconds.
                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                imageLayout.setOnTouchListener(surfaceTouchListener);
                // The cover keeps a width-to-height ratio of three to one, for example 1080 by 360
                // px.
                ViewUtil.setLayoutParams(imageLayout, (int) descExpanded, (int) (descExpanded / 3));
                // The view tag remembers the last thumbnail URL loaded, so the ten-second refresh
                // only reloads the image when the thumbnail changes.
                String url = (String) imageLayout.getTag(R.id.live_image_layout);
                if (url == null || !url.equals(liveItem.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveItem.getThumb(), liveImageView, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                    imageLayout.setTag(R.id.live_image_layout, liveItem.getThumb());
                }
                firstLoad = false;
                break;
            // Status 3 plays from the stream list and can show danmaku. Danmaku is switched on
            // only when barrage equals 1.
            case 3:
                playerView.setDanmakuOn(liveItem.getBarrage() == 1);
                tagLayout.setVisibility(View.VISIBLE);
                tabLayout.setSpreadButtonVisi(View.VISIBLE);
                playerView.setVideoStatusVisi(View.VISIBLE);
                if (!fullscreen) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }
                List<LiveCommonEntity> stream = liveItem.getStream();
                // The first stream's m3u8 address, or null when the list is empty. It is used only
                // for the waitingForUrl branch.
                String streamUrl = (stream == null || stream.size() == 0) ? null : stream.get(0).getM3u8();
                // setupShots runs first, so containsUrl compares against the address the shot view
                // has just reported.
                setupShots();
                if (firstLoad && styleType == 0)
                    verticalShotScroll.setVisibility(View.VISIBLE);
                // The player is rebuilt when the current address is missing from the new list, on
                // the first load, or right after a status change. Otherwise a refresh only re-runs
                // setupPlayer if onReset has fired since the last setup.
                if (!containsUrl(stream, currentUrl) || firstLoad || statusChanging) {
                    firstLoad = false;
                    // Returning here skips the rest of refreshLiveView, including the player
                    // rebuild and the hide timer.
                    if (waitingForUrl) {
                        currentUrl = streamUrl;
                        return;
                    }
                    statusBottomView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    imageTopLayout.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setSurfaceViewListener(surfaceTouchListener);
                    playerView.setSurfaceViewBackground(null);
                    playerView.showBottomLayout();
                    playerView.setR(null);
                    setupPlayer();
                    scheduleHideControls();
                } else {
                    if (playStarted)
                        setupPlayer();
                }
                break;
            // Status 2 also shows the cover, but without the start text block.
            case 2:
                waitingForUrl = false;
                currentUrl = null;
                if (fullscreen)
                    setFullscreenMode(1);
                verticalShotScroll.setVisibility(View.GONE);
                horizontalShotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.GONE);
                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setOnTouchListener(surfaceTouchListener);
                imageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(imageLayout, (int) descExpanded, (int) (descExpanded / 3));
                url = (String) imageLayout.getTag(R.id.live_image_layout);
                if (url == null || !url.equals(liveItem.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveItem.getThumb(), liveImageView, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                    imageLayout.setTag(R.id.live_image_layout, liveItem.getThumb());
                }
                firstLoad = false;
                break;
            // Status 4 shows the already-ended text and hides the whole start-time row.
            case 4:
                waitingForUrl = false;
                currentUrl = null;
                if (fullscreen)
                    setFullscreenMode(1);
                verticalShotScroll.setVisibility(View.GONE);
                horizontalShotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                // The start-time row is hidden through its parent view, not through the text
                // itself.
                startInfoText.setText(R.string.live_already_end);
                ((View) startTimeText.getParent()).setVisibility(View.GONE);
                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setOnTouchListener(surfaceTouchListener);
                imageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(imageLayout, (int) descExpanded, (int) (descExpanded / 3));
                url = (String) imageLayout.getTag(R.id.live_image_layout);
                if (url == null || !url.equals(liveItem.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveItem.getThumb(), liveImageView, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                    imageLayout.setTag(R.id.live_image_layout, liveItem.getThumb());
                }
                firstLoad = false;
                break;
            // Status 5 plays the first recorded video instead of a stream, and prepares the player
            // before setting it up.
            case 5:
                List<LiveCommonEntity> video = liveItem.getVideo();
                String videoUrl = (video == null || video.size() == 0) ? null : video.get(0).getVideo();
                tabLayout.setSpreadButtonVisi(View.VISIBLE);
                if (!fullscreen) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }
                setupShots();
                if (firstLoad && styleType == 0)
                    verticalShotScroll.setVisibility(View.VISIBLE);
                if (!containsUrl(video, currentUrl) || firstLoad || statusChanging) {
                    firstLoad = false;
                    if (waitingForUrl) {
                        currentUrl = videoUrl;
                        return;
                    }
                    statusBottomView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    imageTopLayout.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.preparePlayback();
                    playerView.setSurfaceViewListener(surfaceTouchListener);
                    playerView.setSurfaceViewBackground(null);
                    playerView.showBottomLayout();
                    playerView.setR(null);
                    setupPlayer();
                    scheduleHideControls();
                } else {
                    if (playStarted)
                        setupPlayer();
                }
                break;
            // Any other status only clears the first-load and address state. The views keep the
            // reset applied above.
            default:
                firstLoad = false;
                waitingForUrl = false;
                currentUrl = null;
                break;
        }
    }

    /**
     * Danmaku is enabled only for status 3 with barrage equal to 1. playStarted stays false until
     * the player calls onReset, which controls whether later refreshes re-run this setup.
     */
    private void setupPlayer() {
        playerView.setupVideo(currentUrl, liveItem.getTitle(), liveItem.getStatus() == 3, liveItem.getBarrage() == 1
                && liveItem.getStatus() == 3);
        playStarted = false;
        playerView.startIfUrlSet();
    }

    private void initTagViews() {
        tinyTitleText = (TextView) findView(R.id.live_tiny_title);
        tagNameText = (TextView) findView(R.id.live_tag_name);
        tagNameText.setText(R.string.live);
        tagIconText = (TextView) findView(R.id.live_tag_icon);
        BgTool.setTextColorAndIcon(this, tagIconText, R.string.text_icon_live2, R.color.color_ffffff, true);
        pvIconText = (TextView) findView(R.id.live_pv_icon);
        BgTool.setTextColorAndIcon(this, pvIconText, R.string.text_icon_percon, R.color.color_999999, true);
        pvCountView = (TextView) findView(R.id.live_pv_count);
        tagLayout = findView(R.id.live_tag_layout);
        tinyLayout = findViewById(R.id.tiny_layout);
    }

    /**
     * The screen width is read once, so rotation does not change the width stored in descExpanded.
     */
    private void initDimens() {
        commentOpen = false;
        descExpanded = ScreenUtils.getScreenWidth(this);
        slideOffset = getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
    }

    /**
     * Switches to landscape with the player filling its parent and the bottom bar hidden. When the
     * tab layout is not expanded, the video layout is scaled back to 1 and the horizontal shot
     * scroll's visibility is saved in its tag, so exitFullscreen can restore it.
     */
    private void enterFullscreen() {
        fullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        bottomView.setVisibility(View.GONE);
        tinyLayout.setVisibility(View.GONE);
        if (!tabLayout.isExpanded()) {
            scaleVideoLayout(0);
            horizontalShotScroll.setTag(horizontalShotScroll.getVisibility());
            horizontalShotScroll.setVisibility(View.GONE);
        }
        otherVideoLayout.setVisibility(View.GONE);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        playerView.restoreRatioLayout();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Skips a fetch while one is running or while the screen is paused. Only the first load covers
     * the screen with the loading view; later polls just mark it busy so the content stays
     * visible.
     */
    private void loadLiveDetail() {
        if (loadingView.isLoading() || paused)
            return;
        if (firstLoad)
            loadingView.showLoading();
        else
            loadingView.setIsLoading(true);
        detailRequest = CTMediaCloudRequest.getInstance().requestLiveVideoDetail(
                newsItem.getContentid(), newsItem.getSiteid(), LiveDetailItem.class, new CmsSubscriber<LiveDetailItem>(this) {
                    @Override
                    public void onSuccess(LiveDetailItem data) {
                        // An empty first answer shows the empty view and schedules no retry. An
                        // empty later answer falls through and keeps the old item.
                        if (data == null && firstLoad) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.hide();
                            // The first detail fills the screen and builds the tabs. A changed
                            // status redraws with statusChanging set. An unchanged status redraws
                            // only for 2, 3 and 5, so items still at 0, 1 or 4 keep their old
                            // data.
                            if (liveItem == null) {
                                liveItem = data;
                                refreshLiveView();
                                initTabs();
                            } else if (data != null && liveItem.getStatus() != data.getStatus()) {
                                liveItem = data;

                                statusChanging = true;
                                refreshLiveView();
                                statusChanging = false;
                            } else if (data != null && data.getStatus() == 2) {
                                liveItem = data;
                                refreshLiveView();
                            } else if (data != null && (data.getStatus() == 3
                                    || data.getStatus() == 5)) {
                                liveItem = data;
                                refreshLiveView();
                            }
                            // Share data is rebound after each successful poll, using the item's
                            // description as the summary.
                            bottomView.bindDetail(null, buildShareEntity(liveItem == null ? "" : liveItem.getDesc()), (View) otherVideoLayout.getParent());
                            scheduleRefresh();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed poll only clears the busy flag and tries again ten seconds
                        // later; the current content stays as it is.
                        boolean wasFirst = firstLoad;
                        loadingView.setIsLoading(false);
                        scheduleRefresh();
                    }
                });
    }

    private void showLoginDialog() {
        // The dialog has no title and no negative label. The positive button opens the login
        // screen with LoginType.LOGIN.
        DialogUtils.getInstance(this).createAlertDialog(null, this.getString(R.string.please_login),
                this.getString(R.string.login), null,
                new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(DetailLiveActivity.this, LoginType.LOGIN);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Returns to portrait and reverses enterFullscreen. When the tab layout is not expanded, the
     * video layout is shrunk again and the shot scroll gets back the visibility saved in its tag.
     */
    private void exitFullscreen() {
        fullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bottomView.setVisibility(View.VISIBLE);
        tinyLayout.setVisibility(View.VISIBLE);
        if (!tabLayout.isExpanded()) {
            // Scale is 1 − slideOffset / DIMEN_180DP, which is 1 − 110/180 ≈ 0.39 in dp, matching
            // the state animateBottomOffset leaves behind.
            scaleVideoLayout(-slideOffset);
            horizontalShotScroll.setVisibility((Integer) horizontalShotScroll.getTag());
        }
        otherVideoLayout.setVisibility(View.VISIBLE);
        if (videoRate != null) {
            playerView.setLayoutParams(new RelativeLayout.LayoutParams((int) descExpanded, (int) (1f * descExpanded * ((float) videoRate.getY() / (float) videoRate.getX()))));
        } else {
            playerView.setLayoutParams(new RelativeLayout.LayoutParams((int) descExpanded, (int) getResources().getDimension(R.dimen.DIMEN_200DP)));
        }
        playerView.resetLayout();
        // Window.setFlags only changes the bits in the mask, so this clears FLAG_FULLSCREEN;
        // FLAG_LAYOUT_NO_LIMITS lies outside the mask and is not set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only a logged-in member has a cached like state. The result arrives later as a message to
     * handler.
     */
    private void checkLikeStatus() {
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(this)))
            LikesCache.readSingleLikesCache(DetailLiveActivity.this, newsItem.getSiteid(), AccountUtils.getMemberId(this), newsItem.getContentid(), handler);
    }

    /**
     * The handler method names are passed as strings, so renaming updateLiveStatus, updateState or
     * getShareInfo silently stops event delivery.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this, "updateLiveStatus", EBLiveStateEntity.class);
        EventBus.getDefault().register(this,"updateState", EBVideoPlayStatusEntity.class);
        EventBus.getDefault().register(this, "getShareInfo", EBLiveShareEntity.class);
    }

    /**
     * Records the like locally under site, member and content id, so the checked icon returns
     * through checkLikeStatus on the next visit.
     */
    private void updateLikeState() {
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(this)))
            LikesCache.saveSingleLikesCache(this, newsItem.getSiteid(), AccountUtils.getMemberId(this), newsItem.getContentid(), true);
    }

    /**
     * Both hooks return true, taking over the bottom bar's own handling. Before the first detail
     * they do nothing else. Comment jumps to the tab at defaultTabIndex, and write opens the reply
     * screen with request code 500.
     */
    private void initCommentView() {
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {
            @Override
            public boolean interceptComment() {
                if (liveItem == null) {
                    return true;
                }
                tabLayout.setCurrentItem(defaultTabIndex);
                return true;
            }

            @Override
            public boolean interceptWrite() {
                if (liveItem == null) {
                    return true;
                }
                // Setting this before launching the reply screen keeps onPause from changing the
                // player while the reply screen covers it.
                commentOpen = true;
                Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveItem.getLiveid());
                intent.putExtra("shareSiteId", newsItem.getSiteid());
                startActivityForResult(intent, 500);
                return true;
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Animates the related-video layout's top margin over 300 ms, from 0 to −slideOffset when up
     * is true and back otherwise. It rescales the video layout on every frame, so the video
     * shrinks toward its top-right corner as the list slides up.
     */
    private void animateBottomOffset(final boolean up) {
        ValueAnimator animator;
        if (up) {
            animator = ValueAnimator.ofInt(0, -slideOffset);
        } else {
            animator = ValueAnimator.ofInt(-slideOffset, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) otherVideoLayout.getLayoutParams();
                params.setMargins(0, offset, 0, 0);
                otherVideoLayout.setLayoutParams(params);
                scaleVideoLayout(offset);
            }
        });
        animator.setDuration(300);
        animator.setTarget(otherVideoLayout);
        animator.start();
    }

    /**
     * Tells the server about a share. Only a reply with a stat URL triggers a count event, with
     * share set to the item's share count plus one, for example 7 becomes 8.
     */
    public void reportShare() {
        CTMediaCloudRequest.getInstance().liveShare(newsItem.getContentid(), liveItem.getLiveid() + "", newsItem.getSiteid(), LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(this) {

                    @Override
                    public void onSuccess(LiveCommonEntity data) {
                        if (data != null && data.getStaturl() != null) {
                            reportLiveCount(liveItem.getShare() + 1, -1);
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Returns the index of the first tab of the given type. It falls back to 0 when the tag list
     * is null or has no such type.
     */
    private int findTabIndex(int tabType) {
        for (int i = 0; liveItem.tag != null && i < liveItem.tag.size(); i++) {
            if (liveItem.tag.get(i).type == tabType) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scale is offset / DIMEN_180DP + 1, so 0 gives full size and a negative offset shrinks the
     * layout. The pivot sits 10 dp in from the top-right corner, which keeps that corner in place
     * while the rest of the layout shrinks.
     */
    private void scaleVideoLayout(int offset) {
        videoLayout.setPivotX(descExpanded - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setPivotY(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setScaleY((float) offset / getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP) + 1);
        videoLayout.setScaleX(videoLayout.getScaleY());
    }

    /**
     * With fewer than two shots the vertical scroll is hidden, but the shot view is still bound so
     * that it supplies the address to play. The horizontal picker is always hidden in this style.
     */
    private void showVerticalShots(List<LiveCommonEntity> videos) {
        if (videos == null || videos.size() < 2) {
            verticalShotScroll.setVisibility(View.GONE);
        }
        horizontalShotScroll.setVisibility(View.GONE);
        LiveShotView shotsView = (LiveShotView) verticalShotScroll.findViewById(R.id.live_shot_views);
        shotsView.setCallback(this);
        shotsView.bind(liveItem);
        currentUrl = shotsView.getCurrentShotUrl();
    }

    /**
     * Returns null until a detail has been loaded. The content id is parsed with Integer.parseInt,
     * so a non-numeric id throws NumberFormatException.
     */
    private NewsDetailEntity buildShareEntity(String desc) {
        NewsDetailEntity shareEntity = null;
        if (liveItem != null) {
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(liveItem.getTitle());
            shareEntity.setContentid(Integer.parseInt(newsItem.getContentid()));
            shareEntity.setShare_url(liveItem.getShareurl());
            shareEntity.setSummary(desc);
            shareEntity.setShare_image(liveItem.getThumb());
        }
        return shareEntity;
    }

    /**
     * Returns type 0 when the item has no tags. A position outside the tag list throws.
     */
    private int getTabType(int position) {
        return liveItem.tag != null ? liveItem.tag.get(position).type : 0;
    }

    /**
     * Re-tapping the current tab scrolls its list back to the top. Type 2 maps to
     * secondTabFragment and type 1 to firstTabFragment, matching the fields set in
     * LivePagerAdapter.
     */
    @Override
    public void onTabSelected(int position) {
        switch (getTabType(position)) {
            case 2:
                ((LiveFragment) secondTabFragment).scrollToTop();
                break;
            case 1:
                ((LiveFragment) firstTabFragment).scrollToTop();
                break;
            case 3:
            default:
                break;
        }
    }

    /**
     * Sends the like with the member id. A reply carrying a stat URL is reported like the start
     * statistic. A failure undoes everything the click did: flag, icon, count and cached state.
     */
    public void sendDigg() {
        CTMediaCloudRequest.getInstance().liveDigg(newsItem.getSiteid(), newsItem.getContentid(), liveItem.getLiveid(), AccountUtils.getMemberId(this), "", true,
                LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this) {
                    @Override
                    public void onSuccess(LiveCommonEntity data) {
                        if (data != null && !StringUtils.isEmpty(data.getStaturl())) {
                            reportStart(data.getStaturl());
                        }
                    }

                    public void onFailure(String error) {
                        liked = false;
                        likeCountView.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon, null, null, null);
                        diggCount = liveItem.getDigg();
                        likeCountView.setText(diggCount + "");
                        if (!StringUtils.isEmpty(AccountUtils.getMemberId(DetailLiveActivity.this)))
                            LikesCache.saveSingleLikesCache(DetailLiveActivity.this, newsItem.getSiteid(), AccountUtils.getMemberId(DetailLiveActivity.this), newsItem.getContentid(), false);
                    }
                });
    }

    /**
     * Status 3 compares m3u8 addresses and every other status compares video addresses. A null url
     * never matches, because equals(null) is false, so a null currentUrl always counts as missing
     * and forces a rebuild.
     */
    private boolean containsUrl(List<LiveCommonEntity> streams, String url) {
        int status = liveItem.getStatus();
        for (int i = 0; streams != null && i < streams.size(); i++) {
            String streamUrl;
            if (status == 3)
                streamUrl = streams.get(i).getM3u8();
            else
                streamUrl = streams.get(i).getVideo();
            if (streamUrl != null && streamUrl.equals(url))
                return true;
        }
        return false;
    }

    public void reportStart(String url) {
        CTMediaCloudRequest.getInstance().requestStartTJ(url);
    }

    /**
     * True slides the related videos up and shrinks the video; false reverses both.
     */
    @Override
    public void onSpreadChanged(boolean visible) {
        animateBottomOffset(visible);
    }

    /**
     * Shows the new comment count in the bottom bar and posts it with share and digg both -1.
     */
    @Override
    public void setLastPublishId(int lastId) {
        bottomView.setCommentNums(lastId);
        EventBus.getDefault().post(new EBLiveCountEntity(-1, -1, lastId));
    }

    /**
     * The horizontal picker shows only with two or more shots and outside full screen. It is still
     * bound in the other cases so that currentUrl comes from it.
     */
    private void showHorizontalShots(List<LiveCommonEntity> videos) {
        if (videos == null || videos.size() < 2 || fullscreen) {
            horizontalShotScroll.setVisibility(View.GONE);
        } else {
            horizontalShotScroll.setVisibility(View.VISIBLE);
        }
        verticalShotScroll.setVisibility(View.GONE);
        LiveShotView shotsView = (LiveShotView) horizontalShotScroll.findViewById(R.id.live_shot_views);
        shotsView.setCallback(this);
        shotsView.bind(liveItem);
        currentUrl = shotsView.getCurrentShotUrl();
    }

    /**
     * Type 0 enters full screen and type 1 leaves it; any other value is ignored.
     */
    private void setFullscreenMode(int type) {
        if (type == 0) {
            enterFullscreen();
        } else if (type == 1) {
            exitFullscreen();
        }
    }

    /**
     * Starts a ShotSequencer on the player's message queue, so the lines are added on the UI
     * thread.
     */
    @Override
    public void showTexts(String[] arrLine) {
        if (playerView == null || arrLine == null)
            return;
        playerView.post(new ShotSequencer(arrLine));
    }

    /**
     * The first request for each type is consumed without moving the indicator. After that, each
     * request moves the indicator to that type's tab, or to tab 0 when the type is absent.
     */
    @Override
    public void refreshTab(int type, boolean refreshPage) {
        if (type == 1 && secondTabReady) {
            secondTabReady = false;
            return;
        }
        if (type == 2 && firstTabReady) {
            firstTabReady = false;
            return;
        }
        int tabIndex = findTabIndex(type);
        tabLayout.setTabIndicator(tabIndex, refreshPage);
    }

    /**
     * Player callback. Setting the flag lets later refreshes with an unchanged address re-run
     * setupPlayer.
     */
    @Override
    public void onReset() {
        playStarted = true;
    }

    /**
     * The old player is destroyed before the chosen address is set up, so only one source plays.
     */
    @Override
    public void onShotSelected(String shot) {
        currentUrl = shot;
        playerView.onDestroy();
        setupPlayer();
    }

    // Adds the lines to the danmaku one by one, every two seconds.
    class ShotSequencer implements Runnable {
        private String[] shotUrls;
        private int shotIndex = 0;

        public ShotSequencer(String[] urls) {
            shotUrls = urls;
            shotIndex = 0;
        }

        /**
         * Each run adds the next line and reposts itself, so three lines are added at 0, 2 and 4
         * seconds. The fourth run finds the index equal to the length and stops.
         */
        @Override
        public void run() {
            if (shotUrls == null || playerView == null || shotIndex == shotUrls.length)
                return;
            playerView.addDanmaku(shotUrls[shotIndex++], false);
            playerView.postDelayed(this, 2000);
        }
    }

    /**
     * Posts counts with the comment count set to -1. setLastPublishId uses the third slot for the
     * comment count.
     */
    private void reportLiveCount(int share, int digg) {
        EventBus.getDefault().post(new EBLiveCountEntity(share, digg, -1));
    }

    /**
     * Builds every tab fragment eagerly in its constructor. It also stores the type 1, type 2 and
     * related fragments in the activity's fields, so the lifecycle methods can forward pause and
     * resume to them.
     */
    public class LivePagerAdapter extends FragmentPagerAdapter {
        private List<LiveDetailItem.LiveTab> tabs;
        private List<BaseFragment> fragments;

        public LivePagerAdapter(FragmentManager fm, List<LiveDetailItem.LiveTab> tabs) {
            super(fm);
            this.tabs = tabs;
            fragments = new ArrayList<>();
            loadFragments();
        }

        private void loadFragments() {
            fragments.clear();
            int count = tabs == null ? 0 : tabs.size();
            for (int i = 0; i < count; i++) {
                BaseFragment fragment = null;
                // Types 1 and 2 become LiveFragments with the activity as listener. Type 3 becomes
                // the related-content page. Any other type adds no fragment.
                switch (tabs.get(i).type) {
                    case 2:
                        fragment = createTabFragment(2);
                        LiveFragment liveFragment = (LiveFragment) fragment;
                        liveFragment.setLiveTabListener(DetailLiveActivity.this);
                        secondTabFragment = liveFragment;
                        break;
                    case 1:
                        fragment = createTabFragment(1);
                        liveFragment = (LiveFragment) fragment;
                        liveFragment.setLiveTabListener(DetailLiveActivity.this);
                        firstTabFragment = liveFragment;
                        break;
                    case 3:
                        LiveRelatedContent relatedContent = new LiveRelatedContent();
                        Bundle args = new Bundle();
                        args.putString("shareSiteId", newsItem.getSiteid());
                        args.putInt("liveId", liveItem.getLiveid());
                        relatedContent.setArguments(args);
                        relatedFragment = relatedContent;
                        fragment = (BaseFragment) relatedContent;
                        // A non-empty related title from the detail replaces the tab's own title,
                        // which getPageTitle then returns.
                        if (!StringUtils.isEmpty(liveItem.getRelated()))
                            liveItem.tag.get(i).title = liveItem.getRelated();
                        break;
                }
                if (fragment != null)
                    fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }
    }
}
