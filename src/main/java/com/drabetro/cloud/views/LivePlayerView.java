/*
 * Wraps the player in BaseIjkVideoView in a view with its own overlay: loading, failure and replay
 * layers, top and bottom control bars, a percent-based seek bar and a danmaku layer over the
 * video. Callers first call setupVideo, or playVideo or playVideoLive, to store the path and
 * title, then startIfUrlSet, which checks the path and the network, may ask for confirmation off
 * Wi-Fi, and starts playback. The base class reports player states to changeUIWithState, which
 * either changes the overlay directly or posts a code to the private handler. The handler's
 * one-second tick moves the seek bar for videos with a known duration. The isLive, isDestroyed and
 * danmakuOn flags are shared by these paths and decide whether ticks run, whether playback may
 * restart and whether danmaku calls do anything.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import java.util.HashMap;

import app.utils.ScreenUtils;
import de.greenrobot.event.EventBus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LivePlayerView extends BaseIjkVideoView {
    private LinearLayout loadingLayout;
    private RelativeLayout failLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout topLayout;
    private RelativeLayout resumeLayout;
    private ImageView backBtn;
    private ImageView shareBtn;
    private TextView titleText;
    private ImageView playBtn;
    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView fullScreenBtn;
    private LinearLayout seekbarLayout;
    /**
     * Screen size in pixels, read once in initViews; every ratio layout below scales from these
     * values and does not re-read them after a rotation.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Gets onReset when playback fails or the network is lost, and onComplete when the video ends;
     * every use checks for null first.
     */
    private TvExoplayerView.PlaybackListener stateChangeListener;
    private FrameLayout videoFrame;
    private FrameLayout surfaceContainerFrame;
    /**
     * Video aspect ratio, used as x:y; setR(Rate) and setRatio store it, and restoreRatioLayout
     * and resetLayout read it.
     */
    private Rate rate;
    private IOSSwitchView danmakuSwitch;

    /**
     * Starts as true and is overwritten by setupVideo and again in changeUIWithState state 2 from
     * the duration; while true there are no progress ticks, no seek bar and no position restore.
     */
    private boolean isLive = true;
    /**
     * Set by onDestroy and cleared only by setupVideo; while it is true, checkPlayingState will
     * not start playback, so a failed video stays stopped until it is set up again.
     */
    private boolean isDestroyed = false;
    private String videoPath;
    /**
     * Passed with every play-status event so that listeners can tell which player started.
     */
    private String owner;

    private DanmakuView danmakuView;
    /**
     * The parser yields an empty collection, so the danmaku layer starts with nothing; every item
     * on it comes from addDanmaku at runtime.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };
    private DanmakuContext danmakuContext;
    /**
     * Gates pauseDanmaku, resumeDanmaku and addDanmaku; the on-screen switch changes only the
     * view's visibility, not this flag.
     */
    private boolean danmakuOn = false;

    public LivePlayerView(Context context) {
        super(context);
        initViews(context);
    }

    // Message codes: -2 no network, -1 no source or playback error, 1 preparing, 2 progress tick, 5 completed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure path: the listener is reset, ticks stop, and onDestroy sets isDestroyed,
                // so togglePlayback cannot restart until setupVideo runs again.
                case -1:
                    if (stateChangeListener != null) {
                        stateChangeListener.onReset();
                    }
                    stopProgressUpdates();
                    LivePlayerView.this.onDestroy();
                    failLayout.setVisibility(View.VISIBLE);
                    hideBottomLayout();
                    hideLoading();
                    break;
                // No-network path: as with -1, but it also shows a toast, pauses playback and
                // danmaku, and hides the top bar as well as the bottom one.
                case -2:
                    ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
                    failLayout.setVisibility(View.VISIBLE);
                    showPausedState();
                    LivePlayerView.this.onDestroy();
                    hideBottomLayout();
                    hideTopLayout();
                    hideLoading();
                    if (stateChangeListener != null) {
                        stateChangeListener.onReset();
                    }
                    break;
                case 1:
                    // Sent by checkSourceAndStart before the network check; the replay layer is
                    // hidden only for non-live videos, because hideResumeLayout checks isLive.
                    if (resumeLayout.getVisibility() == View.VISIBLE) {
                        hideResumeLayout();
                    }
                    failLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    updateProgress();
                    break;
                case 5:
                    // End of playback: calls ActivityUtils.getIntegarl with the "SYS_READ" key,
                    // then stops ticks, shows the replay layer and sets the seek bar and time text
                    // back to zero before telling the listener.
                    ActivityUtils.getIntegarl(getContext(), "SYS_READ");
                    stopProgressUpdates();
                    resumeLayout.setVisibility(View.VISIBLE);
                    setPlayBtnBack(R.drawable.video_pause);
                    resetProgressAndTime();
                    if (stateChangeListener != null) {
                        stateChangeListener.onComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from every constructor, after the field initializers have run, so touchListener,
     * seekBarListener and handler already exist when they are attached here.
     */
    private void initViews(Context context) {
        // Disables the base class's orientation helper and touch widgets; touches on the video are
        // handled by touchListener instead.
        orientationHelper.setEnable(false);
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        videoFrame = findViewById(R.id.video_frame);
        videoFrame.setOnTouchListener(touchListener);
        surfaceContainerFrame = findViewById(R.id.surface_container);
        surfaceContainerFrame.setOnTouchListener(touchListener);
        failLayout = findViewById(R.id.fail_layout);
        loadingLayout = findViewById(R.id.loading_progress_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        seekbarLayout = findViewById(R.id.ll_seekbar);
        topLayout = findViewById(R.id.top_layout);
        resumeLayout = findViewById(R.id.video_resume);
        resumeLayout.setOnClickListener(this);
        shareBtn = findViewById(R.id.video_share);
        backBtn = findViewById(R.id.iv_videoback);
        playBtn = findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        fullScreenBtn = findViewById(R.id.viewzoom);
        titleText = findViewById(R.id.videotitle);
        playTimeText = findViewById(R.id.play_time);
        totalTimeText = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The view ids looked up here must exist in live_player_view_layout; a missing one leaves
        // its field null and the next call that uses it fails.
        seekBar.setPressed(true);
        initDanmaku();
    }

    /**
     * Treats the seek bar's progress as a percent of the duration. Example: duration 200000 ms and
     * progress 40 seek to 200000 * 40 / 100 = 80000 ms, and loading shows if less than 40% is
     * buffered.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int duration = getDuration();
                int seekTo = duration * progress / 100;
                seekBar.setProgress(progress);
                seekTo(seekTo);
                if (getBufferedPercentage() < progress) {
                    showLoading();
                } else {
                    hideLoading();
                }
            } else {
                // Programmatic setProgress calls from updateProgress land here with fromUser
                // false, so each tick that moves the bar also hides the loading layer.
                hideLoading();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Consumes every event on the video frame and surface container; only ACTION_UP toggles the
     * bars, and not while the replay layer is showing.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (resumeLayout.getVisibility() != View.VISIBLE) {
                    toggleControls();
                }
            }
            return true;
        }
    };

    /**
     * Reposts itself every 1000 ms until stopProgressUpdates removes it; each run sends code 2, so
     * updateProgress runs on the handler's thread.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(2);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Only non-live videos get ticks. Each call posts its own chain, and stopProgressUpdates
     * removes every pending post of the runnable.
     */
    private void startProgressUpdates() {
        if (!isLive) {
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Maps the position to a percent of the duration. Example: 30000 ms of 120000 gives 30000 *
     * 100 / 120000 = 25. In the last 100 ms, or at position 0, the text and bar go back to zero.
     */
    private void updateProgress() {
        if (!isLive) {
            if (getCurrentPosition() > 0) {
                playTimeText.setText(CTUtils.stringForTime(getCurrentPosition()));
                int progress = getCurrentPosition() * 100 / getDuration();
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(getBufferedPercentage());
                if (getCurrentPosition() > getDuration() - 100) {
                    playTimeText.setText("00:00");
                    seekBar.setProgress(0);
                }
            } else {
                playTimeText.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    /**
     * One listener serves the full-screen, back and share buttons; it must tell them apart by view
     * id.
     */
    public void setClickListener(OnClickListener listener) {
        fullScreenBtn.setOnClickListener(listener);
        backBtn.setOnClickListener(listener);
        shareBtn.setOnClickListener(listener);
    }

    /**
     * With a rate whose x and y are both non-zero, the surface and the video frame get the full
     * screen width and a height of width * y / x, e.g. 16:9 on 1080 px gives 607 px. A null rate
     * gives the frame a fixed 200dp height instead.
     */
    public void setR(Rate rate) {
        if (rate != null) {
            this.rate = rate;
        } else {
            this.rate = null;
            ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoFrame.setLayoutParams(layoutParams);
            return;
        }
        int x = this.rate.getX();
        int y = this.rate.getY();
        // If x or y is zero the rate is stored but the layout is left as it is, which also avoids
        // dividing by zero.
        if (x != 0 && y != 0) {
            ViewGroup.LayoutParams layoutParams = surfaceContainerFrame.getLayoutParams();
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) (((float) y / (float) x) * screenWidth);
            surfaceContainerFrame.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = videoFrame.getLayoutParams();
            params.width = (int) screenWidth;
            params.height = (int) (((float) y / (float) x) * screenWidth);
            videoFrame.setLayoutParams(params);
            ViewGroup.LayoutParams playerParams = getLayoutParams();
            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            setLayoutParams(playerParams);
        }
    }

    @Override
    protected int getPlayBtnId() {
        return R.id.play_btn;
    }

    @Override
    protected int getFullScreenBtnId() {
        return R.id.viewzoom;
    }

    @Override
    protected int getBackBtnId() {
        return R.id.iv_videoback;
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    /**
     * Left empty; the secondary progress is set from getBufferedPercentage in updateProgress
     * instead.
     */
    @Override
    protected void setBufferProgress(int percentage) {
    }

    @Override
    public void changeToFullScreen() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getAllowPlayState() {
        return 0;
    }

    /**
     * Restores the size the base class recorded in originViewWidth and originViewHeight, undoing
     * changeToFullScreen.
     */
    @Override
    public void changeToNormalScreen() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = originViewWidth;
        layoutParams.height = originViewHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void showDisallowDialog() {
    }

    @Override
    protected void surfaceContainerClick() {
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the base handling first, then updates the overlay. Only states 3, 1, -1, 2 and 5 change
     * anything here; any other state leaves the overlay unchanged.
     */
    @Override
    protected void changeUIWithState(int state) {
        super.changeUIWithState(state);
        switch (state) {
            case 3:
                hideLoading();
                break;
            case 1:
                showLoading();
                break;
            case -1:
                // The failure UI is applied when the handler handles code -1, after this method
                // has returned; the surface is hidden right away.
                handler.sendEmptyMessage(-1);
                surfaceContainer.setVisibility(View.GONE);
                break;
            case 2:
                surfaceContainer.setVisibility(View.VISIBLE);
                // The duration decides live mode once the player reports state 2, overriding the
                // flag given to setupVideo: a duration of 0 or less means live, with no seek bar
                // and no ticks.
                isLive = getDuration() <= 0;
                updateSeekbarVisibility();
                startProgressUpdates();
                showControlsAndDuration();
                break;
            case 5:
                handler.sendEmptyMessage(5);
                break;
        }
    }

    private void updateSeekbarVisibility() {
        if (!isLive) {
            seekbarLayout.setVisibility(View.VISIBLE);
        } else {
            seekbarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_player_view_layout;
    }

    /**
     * Set by togglePlayback and read by startAndRestorePosition to decide whether to seek to the
     * saved percent.
     */
    boolean resumeOnStart = false;

    /**
     * An empty path sends code -1 and the failure layer; otherwise code 1 clears the old overlay
     * before the network check.
     */
    private void checkSourceAndStart() {
        if (!StringUtils.isEmpty(videoPath)) {
            handler.sendEmptyMessage(1);
            checkNetworkAndPlay();
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Replaces the internal touchListener on the surface, the video frame and the danmaku view, so
     * the built-in toggling of the bars stops.
     */
    public void setSurfaceViewListener(View.OnTouchListener touchListener) {
        surfaceContainer.setOnTouchListener(touchListener);
        videoFrame.setOnTouchListener(touchListener);
        danmakuView.setOnTouchListener(touchListener);
    }

    /**
     * Only stores the rate; the layout changes when restoreRatioLayout or resetLayout runs.
     */
    public void setRatio(Rate rate) {
        this.rate = rate;
    }

    /**
     * Shows the view-count area and writes the count as plain text; the icon comes from a
     * text-icon string resource.
     */
    public void setPvCount(int count) {
        findViewById(R.id.pv_layout).setVisibility(View.VISIBLE);
        TextView pvIcon = findViewById(R.id.pv_icon);
        BgTool.setTextColorAndIcon(getContext(), pvIcon, R.string.text_icon_percon, R.color.color_ffffff, true);
        TextView pvCount = findViewById(R.id.pv_count);
        pvCount.setText(count + "");
    }

    public void setOnStateChangeListener(TvExoplayerView.PlaybackListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Sets isDestroyed and drops the ticks before the base class tears the player down.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    /**
     * State 0 of the base class's mCurrentState counts as idle.
     */
    public boolean isIdle() {
        return mCurrentState == 0;
    }

    public void setVideoShareVisibility(int visibility) {
        shareBtn.setVisibility(visibility);
    }

    public void setVideoBackVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setVideoBackIcon(int resId) {
        backBtn.setImageResource(resId);
    }

    private void pausePlayback() {
        pause();
    }

    /**
     * Sets the play button drawable, starts the player and resumes danmaku if danmakuOn is set.
     */
    private void startPlayback() {
        setPlayBtnBack(R.drawable.video_paly);
        startAndRestorePosition();
        resumeDanmaku();
    }

    /**
     * The saved value under "videoPosition" is a percent, and -1, the default, means none is
     * stored. Example: 50 on a 600000 ms video seeks to 300000 ms. This runs only when
     * resumeOnStart is set and the video is not live.
     */
    private void startAndRestorePosition() {
        start();
        postPlayStatus();
        if (resumeOnStart && !isLive) {
            int videoPositionPercent = XmlUtils.getInstance(getContext()).getKeyIntValue("videoPosition", -1);
            if (videoPositionPercent != -1) {
                int position = getDuration() * videoPositionPercent / 100;
                seekBar.setProgress(videoPositionPercent);
                seekTo(position);
                if (getBufferedPercentage() < videoPositionPercent) {
                    showLoading();
                } else {
                    hideLoading();
                }
                seekBar.setProgress(videoPositionPercent);
            }
        }
    }

    /**
     * Posts an EBVideoPlayStatusEntity with the owner and true on the default EventBus each time
     * playback starts or reloads.
     */
    private void postPlayStatus() {
        EBVideoPlayStatusEntity statusEntity = new EBVideoPlayStatusEntity(owner, true);
        EventBus.getDefault().post(statusEntity);
    }

    /**
     * Makes togglePlayback a toggle: a player that is not playing starts, with the network check,
     * unless the view is destroyed; a playing one pauses.
     */
    private void checkPlayingState() {
        if (!isPlaying()) {
            if (!isDestroyed) {
                startPlaybackWithNetworkCheck();
            }
        } else {
            showPausedState();
        }
    }

    /**
     * The bottom bar's visibility is the only state checked, so the top bar is assumed to be shown
     * or hidden together with it.
     */
    private void toggleControls() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showAllControls();
        }
    }

    public void hideTopLayout() {
        topLayout.setVisibility(View.GONE);
    }

    public void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        hideBottomBar();
        hideTopBar();
    }

    private void showAllControls() {
        ViewUtil.setMarqueeText(titleText);
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    /**
     * Does nothing while the replay or failure layer is visible. The top bar's GONE state decides
     * the direction for both flags: if it is GONE, each true flag shows its bar, otherwise each
     * true flag hides it.
     */
    public void showHideControls(boolean showTop, boolean showBottom) {
        if (!((resumeLayout.getVisibility() == View.VISIBLE) || (failLayout.getVisibility() == View.VISIBLE))) {
            if (topLayout.getVisibility() == View.GONE) {
                if (showTop) {
                    showTopBar();
                }
                if (showBottom) {
                    showBottomBar();
                }
            } else {
                if (showTop) {
                    hideTopBar();
                }
                if (showBottom) {
                    hideBottomBar();
                }
            }
        }
    }

    private void showTopBar() {
        ViewUtil.setMarqueeText(titleText);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void hideBottomBar() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
    }

    private void hideTopBar() {
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void showBottomBar() {
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
    }

    /**
     * Sets the stored path on the player again and starts it through the base class's start-button
     * handling before posting the play status.
     */
    private void reloadVideo() {
        setVideoPath(videoPath);
        handleStartBtnClick();
        postPlayStatus();
    }

    /**
     * Live streams keep the replay layer as it is; only non-live videos hide it here.
     */
    private void hideResumeLayout() {
        if (!isLive) {
            resumeLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setPlayBtnBack(int resId) {
        playBtn.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                togglePlayback(false);
                break;
            // Replay: hides the layer, seeks to 0 and starts again without restoring the saved
            // position, then restarts the ticks that code 5 stopped.
            case R.id.video_resume:
                resumeLayout.setVisibility(View.INVISIBLE);
                seekToPosition(0);
                togglePlayback(false);
                startProgressUpdates();
                break;
            default:
                break;
        }
    }

    /**
     * Used for every pause in this class: sets the pause drawable on the play button, pauses the
     * player and pauses danmaku.
     */
    public void showPausedState() {
        setPlayBtnBack(R.drawable.video_pause);
        pausePlayback();
        pauseDanmaku();
    }

    private void seekToPosition(int position) {
        seekTo(position);
    }

    /**
     * The switch is shown whenever danmaku is enabled, but the danmaku view is shown only when it
     * is enabled and the switch is on.
     */
    private void setDanmakuVisi(boolean visible) {
        danmakuSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility(visible && danmakuSwitch.getSwitchState() ? View.VISIBLE : View.GONE);
    }

    /**
     * With a rate this uses the reversed layout of setR(true); without one the frame takes the
     * screen height as its width and the screen width as its height, both read at construction.
     */
    public void restoreRatioLayout() {
        if (rate != null) {
            setR(true);
        } else {
            ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
            layoutParams.width = (int) screenHeight;
            layoutParams.height = (int) screenWidth;
            videoFrame.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both branches need non-zero x and y and a surface container inside a FrameLayout, because of
     * the cast below. Reversed: height = screen width and width = width * x / y, e.g. 16:9 on 1080
     * px gives 1920 x 1080. Otherwise it matches setR(Rate).
     */
    public void setR(boolean reverse) {
        if (rate != null) {
            int x = rate.getX();
            int y = rate.getY();
            if (x != 0 && y != 0) {
                ViewGroup.LayoutParams videoFrameParams = videoFrame.getLayoutParams();
                FrameLayout.LayoutParams surfaceContainerParams = (FrameLayout.LayoutParams) surfaceContainerFrame.getLayoutParams();
                if (reverse) {
                    surfaceContainerParams.width = (int) ((float) x / y * screenWidth);
                    surfaceContainerParams.height = (int) screenWidth;
                    surfaceContainerParams.gravity = Gravity.CENTER;
                    surfaceContainerFrame.setLayoutParams(surfaceContainerParams);
                    videoFrameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoFrameParams.height = (int) screenWidth;
                    videoFrame.setLayoutParams(videoFrameParams);
                } else {
                    surfaceContainerParams.width = (int) screenWidth;
                    surfaceContainerParams.height = (int) (((float) y / (float) x) * screenWidth);
                    surfaceContainerParams.gravity = Gravity.CENTER;
                    surfaceContainerFrame.setLayoutParams(surfaceContainerParams);
                    videoFrameParams.width = (int) screenWidth;
                    videoFrameParams.height = (int) (((float) y / (float) x) * screenWidth);
                    videoFrame.setLayoutParams(videoFrameParams);
                }
            }
        }
    }

    /**
     * Loads the image from the URL into the surface container with the no-disk-cache option from
     * ImageOptionsUtils.
     */
    public void setSurfaceViewBackground(String backImageUrl) {
        AppImageUtils.setImageForView(surfaceContainer, backImageUrl, ImageOptionsUtils.getNoDiskCacheOption());
    }

    public void setVideoStatusVisi(int visi) {
        findViewById(R.id.video_status).setVisibility(visi);
    }

    /**
     * Stores the flag and updates the switch and danmaku view visibility at once; it does not
     * prepare or start the danmaku view.
     */
    public void setDanmakuOn(boolean isVisi) {
        this.danmakuOn = isVisi;
        setDanmakuVisi(danmakuOn);
    }

    /**
     * Shorthand for a live video with danmaku off; like setupVideo, it does not start playback.
     */
    public void playVideo(String uri, String title) {
        playVideoLive(uri, title, true);
    }

    public void playVideoLive(String uri, String title, boolean isLive) {
        setupVideo(uri, title, isLive, false);
    }

    /**
     * Only prepares state: stores the path and title, hides the replay layer, clears isDestroyed
     * and sets the flags. Playback starts later through startIfUrlSet or togglePlayback.
     */
    public void setupVideo(String uri, String title, boolean isLive, boolean danmakuOn) {
        this.videoPath = uri;
        resumeLayout.setVisibility(View.GONE);
        setPlayBtnBack(R.drawable.video_paly);
        isDestroyed = false;
        titleText.setText(title);
        this.isLive = isLive;
        this.danmakuOn = danmakuOn;
        setDanmakuVisi(danmakuOn);
        // Prepares the danmaku view once; the prepared callback from initDanmaku then starts it.
        if (!danmakuView.isPrepared()) {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void togglePlayback(boolean resumeStart) {
        resumeOnStart = resumeStart;
        checkPlayingState();
    }

    /**
     * Falls back to defaultRate when rate is null; if both are null, setR(null) gives the fixed
     * 200dp frame.
     */
    public void applyRateOrDefault(Rate rate, Rate defaultRate) {
        if (rate == null) {
            rate = defaultRate;
        }
        setR(rate);
    }

    /**
     * No network sends code -2. On a network other than Wi-Fi, the dialog's first listener starts
     * playback and the second only dismisses; on Wi-Fi playback starts at once.
     */
    public void startPlaybackWithNetworkCheck() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(-2);
            return;
        }

        if (!AppUtil.isWifi(getContext())) {
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startPlayback();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            startPlayback();
        }
    }

    /**
     * Sets the play button drawable, then reloads the stored path and starts it.
     */
    private void reloadAndPlay() {
        setPlayBtnBack(R.drawable.video_paly);
        reloadVideo();
    }

    /**
     * Acts only while playing. Losing the network sends code -2. Off Wi-Fi it pauses first, then
     * the first dialog listener resumes playback and the second hides the loading layer.
     */
    public void checkPlayingNetwork() {
        if (isPlaying() && !AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(-2);
            return;
        }

        if (isPlaying() && !AppUtil.isWifi(getContext())) {
            showPausedState();
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startPlayback();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            hideLoadingLayout();
                        }
                    }
            );
        }
    }

    /**
     * Same checks as startPlaybackWithNetworkCheck, but it reloads the path through reloadAndPlay
     * instead of resuming the current player.
     */
    private void checkNetworkAndPlay() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            handler.sendEmptyMessage(-2);
            return;
        }
        if (!AppUtil.isWifi(getContext())) {
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            reloadAndPlay();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            reloadAndPlay();
        }
    }

    public void hideLoadingLayout() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Pauses the player and danmaku, then seeks to position 0.
     */
    public void pauseAndRewind() {
        showPausedState();
        seekToPosition(0);
    }

    public void startIfUrlSet() {
        checkSourceAndStart();
    }

    /**
     * With a rate this uses the normal setR(false) layout; without one the frame gets new
     * LinearLayout params, full width and 200dp tall.
     */
    public void resetLayout() {
        if (rate != null) {
            setR(false);
        } else {
            videoFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP)));
        }
    }

    /**
     * Sets up the switch and the danmaku view and its context; setupVideo later prepares the view
     * with this context and the empty parser.
     */
    private void initDanmaku() {
        danmakuSwitch = findViewById(R.id.danmaku_switch);
        // The toggle shows or hides the danmaku view only; danmakuOn stays as it is, so pause,
        // resume and add still act while the view is hidden.
        danmakuSwitch.setOnToggleListener(new IOSSwitchView.ToggleListener() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    danmakuView.setVisibility(View.VISIBLE);
                } else {
                    danmakuView.setVisibility(View.GONE);
                }
            }
        });
        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        // The keys of both maps are danmaku type codes as the library defines them; type 1 here is
        // the same type that addDanmaku creates.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f);
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(2.0f);
        danmakuContext.setScaleTextSize(1.2f);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        danmakuContext.setDanmakuMargin(40);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
            }
        });
    }

    /**
     * Resumes only a prepared, paused view, and only while danmakuOn is set.
     */
    public void resumeDanmaku() {
        if (danmakuOn) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                if (danmakuView.isPaused()) {
                    danmakuView.resume();
                }
            }
        }
    }

    /**
     * Returns without adding anything when danmaku is off, the view is released, the text is empty
     * or the factory gives null.
     */
    public void addDanmaku(String text, boolean self) {
        if (!danmakuOn || danmakuView == null || danmakuContext == null || StringUtils.isEmpty(text)) {
            return;
        }
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.textSize = getResources().getDimensionPixelSize(com.drabetro.wnnews.R.dimen.DIMEN_14DP);
        // -1 is the same int as Color.WHITE. The time is set to the view's current time so the
        // item appears at once; the user's own items get a green border.
        danmaku.textColor = -1;
        danmaku.setTime(danmakuView.getCurrentTime());
        if (self) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Pauses only when danmakuOn is set and the view is prepared; otherwise it does nothing.
     */
    public void pauseDanmaku() {
        if (danmakuOn) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        }
    }

    public void releaseDanmaku() {
        // Releases whether or not danmaku is enabled. The view reference is dropped afterwards, and the
        // pause, resume and add methods check for that.
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Registers onVoiceReadStateChanged for VoiceReadStateEntity events, and restarts ticks if
     * playback is running, since detaching stopped them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        if (isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Pauses playback and danmaku when the event's state is 1; other states are ignored.
     */
    public void onVoiceReadStateChanged(VoiceReadStateEntity state) {
        if (state.state == 1) {
            showPausedState();
        }
    }

    /**
     * Undoes onAttachedToWindow: unregisters from the bus and stops the ticks, so nothing posts to
     * a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        stopProgressUpdates();
    }

    /**
     * Used by code 5 after completion; the total-time text stays as it is.
     */
    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        playTimeText.setText("00:00");
    }

    /**
     * Shows both bars directly, without the ViewUtil transitions, and writes " / " plus the
     * duration only for non-live videos.
     */
    private void showControlsAndDuration() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (!isLive) {
            String time = " / " + CTUtils.stringForTime(this.getDuration());
            totalTimeText.setText(time);
        }
    }
}
