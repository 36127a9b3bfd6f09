/*
 * Shows an audio broadcast card with a background image, a title, a loading indicator and one play
 * button, and drives a playback service it never calls directly. Every command goes out as an
 * EBAudioServiceEntity on the default EventBus, and the service reports back through
 * handleAudioEvent. Two flags, isStarted and isPaused, are shared by the click handler, the
 * network check and the incoming events; isStarted decides whether a tap sends the url and title
 * or only a bare resume or pause. setAudioInfo has to run before a tap, since an empty url only
 * shows a toast. Tapping the background image slides the top and bottom control bars in or out.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;

import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;
import de.greenrobot.event.EventBus;

public class BroadcastView extends LinearLayout implements View.OnClickListener {
    private View contentView;
    /**
     * Screen width in pixels, read only in initView; adjustAspectRatio sizes the view from it, so
     * a later change of screen width is not picked up by this instance.
     */
    private float screenWidth;

    private Context context;

    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;

    private ImageView bgImage;
    private TextView titleText;
    private TextView loadingText;
    private ImageView playBtn;
    private ProgressBar loadingProgress;
    /**
     * Tracks whether playback is paused from this view's side; local actions set it before the
     * service confirms, and service events overwrite it again.
     */
    private boolean isPaused = false;
    /**
     * False until the first tap has sent the url and title; release and SERVICE_UNAVAILABLE set it
     * back to false, so the next tap sends them again.
     */
    public boolean isStarted = false;
    private String audioUrl;
    private String audioTitle;

    private void hideControls() {
        ViewUtil.LeaveFromButtom(context, this.bottomLayout);
        ViewUtil.LeaveFromTop(context, this.topLayout);
    }

    private void initViews() {
        titleText = findView(R.id.videotitle);
        loadingText = findView(R.id.tv_loading);

        playBtn = findView(R.id.play_btn);
        playBtn.setOnClickListener(this);
        bgImage = findView(R.id.iv_rl_bg);
        // The background image, not the whole view, receives the touches that toggle the control
        // bars.
        bgImage.setOnTouchListener(touchListener);
        loadingProgress = findView(R.id.loading_progress);
        bottomLayout = findView(R.id.bottom_layout);
        topLayout = findView(R.id.top_layout);

    }

    private void pauseForPrompt() {
        this.isPaused = true;
        pause();
    }

    private void showControls() {
        ViewUtil.EntryFromButtom(context, this.bottomLayout);
        ViewUtil.EntryFromTop(context, this.topLayout);
    }

    private void toggleControls() {
        // A visibility of 0 is View.VISIBLE, so the bottom bar alone decides the direction and the
        // top bar just follows it.
        if (this.bottomLayout.getVisibility() == 0) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void setPlayBtnBack(int int_res) {
        playBtn.setImageDrawable(getResources().getDrawable(int_res));
    }

    /**
     * Sends a resume only when isPaused is set; it clears the flag and shows the video_paly icon
     * before the service answers.
     */
    public void resumeIfPaused() {
        if (isPaused) {
            updatePlayState(false, R.drawable.video_paly, AudioPlayerType.SERVICE_RESUME_PLAYING);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Toggles only on ACTION_UP; returning true for every action keeps the DOWN, which is
            // what lets the UP reach this listener at all.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleControls();
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
            // An empty url ends in the error toast below, so setAudioInfo must have been called
            // first.
            if (!StringUtils.isEmpty(audioUrl)) {
                // Once started, a tap only flips between resume and pause based on the current
                // isPaused value.
                if (isStarted) {
                    if (isPaused) {
                        updatePlayState(false, R.drawable.broadcast_playing, AudioPlayerType.SERVICE_RESUME_PLAYING);
                    } else {
                        updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                    }
                } else {
                    // First tap only: the url and title reach the service here, and nowhere else.
                    // Later taps post bare resume or pause commands. Like later taps, it resumes a
                    // paused stream and pauses a playing one.
                    isStarted = true;
                    boolean wasPlaying = !isPaused;
                    isPaused = false;
                    playBtn.setImageResource(R.drawable.broadcast_playing);
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING, new EBAudioItemEntity
                            (audioUrl, audioTitle)));
                    if (wasPlaying) {
                        updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                    }
                }
            } else {
                ToastUtils.show(context, getResources().getString(R.string.erroradress));
            }
        }
    }

    /**
     * Marks the view as not started and paused, then asks the service to release; a later tap
     * therefore goes through the first-tap branch and resends the url and title.
     */
    public void release() {
        isStarted = false;
        isPaused = true;
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    /**
     * These two guards let updateHandler act only on the first update of each kind, over and not
     * over; no code here sets them back to false.
     */
    private boolean isPlayStateHandled = false;

    private boolean isOverHandled = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the view; handleAudioEvent passes SERVICE_UPDATE_NAME entities here as msg.obj, so
     * the flags change later on that thread, not inside the event call.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            EBAudioUIEntity states = (EBAudioUIEntity) msg.obj;
            // An over report leaves the view started and paused, which routes the next tap to the
            // bare resume branch, and posts SERVICE_NOTI_PAUSE.
            if (states.isOver) {
                if (!isOverHandled) {
                    isOverHandled = true;
                    isStarted = true;
                    isPaused = true;
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_NOTI_PAUSE));
                }
            } else {
                if (!isPlayStateHandled) {
                    isPlayStateHandled = true;
                    // A first non-over report copies the service's isPlaying into isPaused and
                    // marks the stream as started, so later taps send bare commands.
                    if (!states.isPlaying) {
                        isPaused = true;
                        isStarted = true;
                    } else {
                        isPaused = false;
                        isStarted = true;
                    }
                }
            }
        }
    };

    private Handler errorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only what == -2 is handled; checkNetworkAndPlay sends it when no network is
                // available, and it toasts and then pauses through updatePlayState. Other codes
                // are ignored.
                case -2:
                    ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
                    updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                    break;
            }
        }
    };

    /**
     * Runs two checks in order: while not paused, a missing network posts the -2 error, which
     * pauses playback; otherwise, before the first tap and off wifi, it pauses at once and shows a
     * prompt dialog.
     */
    public void checkNetworkAndPlay() {
        if (!isPaused && !AppUtil.isNetworkAvailable(getContext())) {
            errorHandler.sendEmptyMessage(-2);
        } else if (!isStarted && !AppUtil.isWifi(getContext())) {
            // 非 wifi 网络下先暂停并提示用户
            pauseForPrompt();
            // The first listener dismisses and calls applyPausedState(true), which ends in a
            // resume command; the second only dismisses, so playback stays paused from
            // pauseForPrompt.
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.warm_prompt)
                    , getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            applyPausedState(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }


    /**
     * Does nothing unless isPaused is already true, so callers set the flag first, as
     * pauseForPrompt does; when it acts it posts SERVICE_PAUSE and shows the video_pause icon.
     */
    public void pause() {
        if (isPaused) {
            updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
        }
    }

    private void initView(Context context) {
        removeAllViews();
        this.context = context;

        screenWidth = ScreenUtils.getScreenWidth(context);
        this.setVisibility(View.VISIBLE);
        // Inflating with this as root attaches the layout and returns the root, so contentView is
        // this view itself and adjustAspectRatio resizes this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.broadcast_view, this);
        initViews();
    }

    public BroadcastView(Context context) {
        super(context);
        initView(context);
    }

    public BroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setAudioInfo(String imgUrl, String url, String title) {
        audioTitle = title;
        audioUrl = url;
        titleText.setText(title);
        ImageLoaderUtils.loadImage(this.getContext(), imgUrl, bgImage, R.drawable.album_bg, ImageOptionsUtils.getListOptions(5));
    }

    /**
     * Shared by every local play or pause action: it sets isPaused and the icon right away, then
     * posts the command, so the UI shows the request before any service event arrives.
     */
    private void updatePlayState(boolean isPause, int drawable, AudioPlayerType audioPlayerType) {
        this.isPaused = isPause;
        playBtn.setImageResource(drawable);
        EventBus.getDefault().post(new EBAudioServiceEntity(audioPlayerType));
    }

    /**
     * Applies a state report from the playback service to the flags and widgets; it touches views
     * directly, so it has to run on the UI thread.
     */
    public void handleAudioEvent(EBAudioUIEntity entity) {
        switch (entity.cmdType) {
            case SERVICE_UNAVAILABLE:
                // Clearing isStarted makes the next tap resend the url and title.
                isStarted = false;
                loadingText.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.INVISIBLE);
                playBtn.setImageResource(R.drawable.video_pause);
                ToastUtils.show(context, getContext().getString(R.string.stateError));
                break;

            case SERVICE_UPDATE_NAME:
                // Deferred to updateHandler, which acts only on the first such update of each
                // kind.
                updateHandler.obtainMessage(0, entity).sendToTarget();
                break;

            case SERVICE_PREPARING:
                loadingText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                break;

            case SERVICE_PREPARED:
                loadingText.setVisibility(View.GONE);
                playBtn.setImageResource(R.drawable.video_paly);
                loadingProgress.setVisibility(View.INVISIBLE);
                break;

            case SERVICE_RESUME_PLAYING:
                isPaused = false;
                loadingText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.INVISIBLE);
                playBtn.setImageResource(R.drawable.video_paly);
                break;

            case SERVICE_PAUSE:
                isPaused = true;
                loadingProgress.setVisibility(View.INVISIBLE);
                playBtn.setImageResource(R.drawable.video_pause);
                break;

            case SERVICE_AUDIO_OVER:
                // Started and paused together route the next tap to the bare resume command.
                isStarted = true;
                isPaused = true;
                loadingText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.INVISIBLE);
                playBtn.setImageResource(R.drawable.video_pause);
                break;

            case SERVICE_NOTI_ONDESTORY:
                // release also posts SERVICE_RELEASE back to the service, besides resetting the
                // flags.
                release();
                break;

            default:
                break;
        }
    }

    /**
     * Unchecked cast: a wrong view type for the id fails with ClassCastException at the caller's
     * assignment, not here.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public boolean isPaused() {
        return isPaused;
    }


    /**
     * Sizes this view to the full screen width and the height that keeps the rate's proportion.
     * videoRate is preferred and imgRate is the fallback, so imgRate must not be null when
     * videoRate is. Example: screen width 1080 and a 16:9 rate give 1080 * 9 / 16 = 607.5,
     * truncated to 607.
     */
    public void adjustAspectRatio(Rate videoRate, Rate imgRate) {
        int videoWidth = videoRate == null ? imgRate.getX() : videoRate.getX();
        int videoHeight = videoRate == null ? imgRate.getY() : videoRate.getY();
        // A zero width or height leaves the current size unchanged.
        if (videoWidth != 0 && videoHeight != 0) {
            int width = (int) this.screenWidth;
            int height = (int) (this.screenWidth * ((float) videoHeight / videoWidth));
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // Existing params are edited in place; new ones are created only when none are set
            // yet.
            if (params == null) {
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            setLayoutParams(params);
        }
    }

    /**
     * Used by the wifi prompt: forcing isPaused to true makes resumeIfPaused send
     * SERVICE_RESUME_PLAYING, so the net effect is a resume, and resumeIfPaused sets the same icon
     * again.
     */
    private void applyPausedState(boolean isPaused) {
        this.isPaused = isPaused;
        setPlayBtnBack(R.drawable.video_paly);
        resumeIfPaused();
    }
}
