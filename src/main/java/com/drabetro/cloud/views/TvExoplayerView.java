/*
 * Wraps a VideoTexturePresenter in an inflated player layout with a title bar, control bar, seek
 * bar, loading, failure and replay overlays, and a danmaku overlay. Callers first call play() to
 * store the URI, title, live flag and danmaku flag, then call loadVideo() to start. loadVideo()
 * checks the network, may ask the user to confirm playback off Wi-Fi, and then builds an HLS or
 * extractor source in preparePlayer(). Player callbacks and the once-a-second progress runnable
 * send small integer messages to one Handler, which changes the overlays and informs the
 * PlaybackListener. The fields isLive, autoPlay, paused and rate are shared across these paths and
 * decide whether seeking, position saving, restarting and aspect-ratio sizing take place.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import jp.satorufujiwara.player.VideoTextureView;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;
import app.utils.ScreenUtils;
import media.core.support.utils.renderer.CallbackRendererBuilder;
import media.core.support.utils.renderer.CredentialCallback;
import media.core.support.utils.renderer.CredentialRendererBuilder;
import media.core.support.utils.renderer.DefaultRendererCallback;
import media.core.support.utils.renderer.RendererBuilder;
import media.core.support.utils.renderer.UriRendererBuilder;
import media.core.support.utils.renderer.UrlRendererBuilder;

public class TvExoplayerView extends LinearLayout implements jp.satorufujiwara.player.VideoTexturePresenter.OnStateChangedListener, jp.satorufujiwara.player.VideoTexturePresenter.OnErrorListener, jp.satorufujiwara.player.VideoTexturePresenter.OnVideoSizeChangedListener, View.OnClickListener
{
    /**
     * One cookie store shared by every instance of this view; initView installs it as the
     * process-wide default CookieHandler so the player's HTTP requests send and keep cookies.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static
    {
        // Cookies are accepted only from the server that sent them, following the standard
        // CookiePolicy rule.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Picks the media source: value 2 builds an HLS source in preparePlayer and any other value
     * builds an extractor source. getRendererBuilder maps 0 to 3 to builder classes and throws for
     * anything else. Must be set before loadVideo.
     */
    private int videoType = 2;

    private Context context;

    private float screenWidth;

    private AspectRatioFrameLayout videoFrame;

    private VideoTextureView videoTextureView;

    private AspectRatioFrameLayout surfaceFrame;

    private SeekBar seekBar;

    private ImageView playButton;

    private TextView titleView;

    private TextView playTimeView;

    private TextView totalTimeView;

    private LinearLayout seekBarLayout;

    private RelativeLayout topLayout;

    private LinearLayout bottomLayout;

    private LinearLayout loadingProgressLayout;

    private RelativeLayout failLayout;

    private RelativeLayout videoResumeLayout;

    private ImageView videoShareButton;

    private ImageView videoBackButton;

    private ImageView viewZoomButton;

    /**
     * Set only by play() when its path is non-null, so a null path keeps the previous URI.
     */
    private Uri videoUri;

    /**
     * Sent with every play-status event that postPlayStatus posts.
     */
    private String owner;

    private String password;

    private String username;

    /**
     * Defaults to true. While true, the seek bar is hidden, progress ticks never run, no total
     * time is shown, the replay overlay is not hidden, and no position is saved.
     */
    private boolean isLive = true;

    /**
     * When false, onStateChanged does not show the control bars once the player reaches state 4.
     */
    private boolean showInfo = true;

    /**
     * Set by markEndedAndPause and cleared by play(). While it is true, setAutoPlay will not start
     * playback.
     */
    private boolean paused = false;

    /**
     * Optional aspect ratio. When it is non-null, restoreLayoutSize and resetLayoutSize size the
     * views from it through setR(boolean) instead of using fixed sizes.
     */
    private Rate rate;

    private float screenHeight;

    /**
     * Chooses between fitting surfaceFrame to the reported video aspect ratio and stretching it to
     * fill its parent.
     */
    private boolean autoDetectSize = false;

    private DanmakuView danmakuView;

    private DanmakuContext danmakuContext;

    /**
     * Parser that returns an empty collection, so prepare() succeeds and the danmaku view starts
     * with no items of its own.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser()
    {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse()
        {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };

    private IOSSwitchView danmakuSwitch;

    /**
     * Set from play(). pauseDanmaku and playVideo only pause or resume the danmaku view while this
     * is true.
     */
    private boolean danmakuOn = false;

    /**
     * Tapping the video toggles the control bars, except while the replay overlay is showing. The
     * listener returns true for every event so it keeps the whole gesture and receives the
     * ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (videoResumeLayout.getVisibility() == View.INVISIBLE || videoResumeLayout.getVisibility() == View.GONE)
                {
                    toggleControls();
                }
            }
            return true;
        }
    };

    /**
     * Message codes: -2 means no network, -1 means playback failed, 1 means a load is starting, 2
     * is a progress tick and 3 means playback completed. Player callbacks go through here so that
     * their UI changes run on this Handler's looper thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // No network: shows a toast, shows the failure overlay, pauses, releases the
                // player, hides both bars and the spinner, then tells the listener.
                case -2:
                    ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
                    failLayout.setVisibility(View.VISIBLE);
                    pauseVideo();
                    stopPlayer();
                    hideBottomLayout();
                    hideTopLayout();
                    hideLoading();
                    if (stateListener != null)
                    {
                        stateListener.onReset();
                    }
                    break;
                // Failure: the same as -2 but with no toast, and the top bar stays as it was.
                // Progress ticks are stopped first so that no tick runs against the released
                // player.
                case -1:
                    if (stateListener != null)
                    {
                        stateListener.onReset();
                    }
                    stopProgressUpdates();
                    stopPlayer();
                    failLayout.setVisibility(View.VISIBLE);
                    hideBottomLayout();
                    hideLoading();
                    break;
                case 2:
                    updateProgress();
                    break;
                // Completion: stops the ticks, shows the replay overlay, switches the button to
                // the paused icon and returns the bar and time to zero before calling onComplete.
                case 3:
                    ActivityUtils.getIntegarl(context, "SYS_READ");
                    stopProgressUpdates();
                    videoResumeLayout.setVisibility(VISIBLE);
                    setPlayBtnBack(R.drawable.video_pause);
                    resetProgress();
                    if (stateListener != null)
                    {
                        stateListener.onComplete();
                    }
                    break;
                // Sent by prepareVideo before the network check. Because messages are queued, this
                // runs before any -2 that the check sends, so the failure overlay cleared here can
                // still be shown again.
                case 1:
                    if (videoResumeLayout.getVisibility() == VISIBLE)
                    {
                        hideResumeButton();
                    }

                    failLayout.setVisibility(View.INVISIBLE);
                    toggleSeekBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created once in initVideoTextureView. stopPlayer releases it, and later loads reuse the same
     * instance through preparePlayer.
     */
    private jp.satorufujiwara.player.VideoTexturePresenter player;

    public TvExoplayerView(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * The total time is written only for non-live content, so live content keeps whatever text was
     * there before.
     */
    private void showControls()
    {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        if (!isLive)
        {
            totalTimeView.setText(" / " + formatTime(player.getDuration()));
        }
    }

    /**
     * Shared by both constructors. Field initializers have already run, so touchListener and
     * seekBarListener are non-null when they are attached here. initVideoTextureView needs the
     * layout inflated first.
     */
    private void initView(Context context)
    {
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.tv_exoplayer_layout, this, true);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        videoFrame.setOnTouchListener(touchListener);
        initVideoTextureView();
        surfaceFrame = (AspectRatioFrameLayout) findViewById(R.id.surface_frame);
        failLayout = (RelativeLayout) rootView.findViewById(R.id.fail_layout);
        loadingProgressLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        videoResumeLayout = (RelativeLayout) rootView.findViewById(R.id.video_resume);
        videoResumeLayout.setOnClickListener(this);
        videoShareButton = (ImageView) findViewById(R.id.video_share);
        videoBackButton = (ImageView) rootView.findViewById(R.id.iv_videoback);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        viewZoomButton = (ImageView) rootView.findViewById(R.id.viewzoom);
        titleView = (TextView) rootView.findViewById(R.id.videotitle);
        playTimeView = (TextView) rootView.findViewById(R.id.play_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setPressed(true);

        // cookie manager
        if (CookieHandler.getDefault() != cookieManager)
        {
            CookieHandler.setDefault(cookieManager);
        }

        initDanmaku(rootView);
    }

    /**
     * For live content the seek bar is made INVISIBLE rather than GONE, so the control bar keeps
     * its layout.
     */
    private void toggleSeekBar()
    {
        if (!isLive)
        {
            seekBarLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            seekBarLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * The presenter is bound to the texture view once. Every later source is set on this same
     * presenter.
     */
    private void initVideoTextureView()
    {
        videoTextureView = (VideoTextureView) findViewById(R.id.video_textureview);
        videoTextureView.setOnTouchListener(touchListener);
        player = new jp.satorufujiwara.player.VideoTexturePresenter(videoTextureView);
    }

    /**
     * The username and password are read only by the type-0 renderer builder. The spinner shown
     * here stays up until onStateChanged sees state 4 or a failure message hides it.
     */
    private void startPlayback()
    {
        username = "demo_user";
        password = "";
        setPlayBtnBack(R.drawable.video_paly);
        preparePlayer();
        showLoading();
    }

    private void hideLoading()
    {
        loadingProgressLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading()
    {
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * play() must have set a URI first. A missing URI or one with an empty path ends at the
     * failure message without touching the player.
     */
    private void prepareVideo()
    {

        if (videoUri == null || StringUtils.isEmpty(videoUri.getPath()))
        {
            handler.sendEmptyMessage(-1);
            return;
        }
        handler.sendEmptyMessage(1);
        checkNetworkAndStart();
    }

    /**
     * The first tick comes after 1000 ms, and the runnable then re-posts itself. Each call starts
     * another chain of ticks, and removeCallbacks cancels every pending one.
     */
    private void startProgressUpdates()
    {
        if (!isLive)
        {
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * Does nothing for live content, because no ticks were started for it. onDetachedFromWindow
     * removes ticks without checking this flag.
     */
    private void stopProgressUpdates()
    {
        if (!isLive)
        {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Pauses only a danmaku view that is enabled and already prepared. Calling prepare() starts it
     * through the prepared callback.
     */
    public void pauseDanmaku()
    {
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared())
        {
            danmakuView.pause();
        }
    }

    private void updateProgress()
    {
        if (player == null || isLive)
        {
            return;
        }

        if (player.getCurrentPosition() > 0)
        {
            playTimeView.setText(formatTime(player.getCurrentPosition()));
            // Percentage for a 0 to 100 bar. For example, position 30000 and duration 120000 gives 25.
            // The long product is cast back to int only after dividing.
            int progress = (int) (player.getCurrentPosition() * 100 / player.getDuration());
            seekBar.setProgress(progress);
            // The buffered percentage is on the same 0 to 100 scale as the bar, so the two can be
            // drawn together.
            seekBar.setSecondaryProgress(player.getBufferedPercentage());

            // Within 100 of the duration, the display snaps back to "00:00" and 0 instead of showing a
            // nearly full bar.
            if (player.getCurrentPosition() > player.getDuration() - 100)
            {
                playTimeView.setText("00:00");
                seekBar.setProgress(0);
            }
        }
        else
        {
            playTimeView.setText("00:00");
            seekBar.setProgress(0);
        }
    }


    /**
     * Maps videoType to a renderer builder: 0 sends credentials, 1 sends a default callback, 2
     * passes the URL string and 3 passes the Uri. Any other value throws IllegalStateException.
     */
    private RendererBuilder getRendererBuilder()
    {
        String userAgent = Util.getUserAgent(context, "ExampleApp");
        switch (videoType)
        {
            case 0:
                return new CredentialRendererBuilder(context, userAgent, videoUri.toString(),
                        new CredentialCallback(username, password));
            case 1:
                return new CallbackRendererBuilder(context, userAgent, videoUri.toString(),
                        new DefaultRendererCallback());
            case 2:
                return new UrlRendererBuilder(context, userAgent, videoUri.toString());
            case 3:
                return new UriRendererBuilder(context, userAgent, videoUri);
            default:
                throw new IllegalStateException("Unsupported type: " + videoType);
        }
    }

    /**
     * When true and the content is not live, pausing saves the bar position under "videoPosition"
     * and playAndRestorePosition seeks back to it.
     */
    boolean autoPlay = false;

    /**
     * Does nothing unless the player is playing. The saved value is the bar's 0 to 100 percentage,
     * not milliseconds: a bar at 25 is stored as 25.
     */
    private void pausePlayer()
    {
        if (player != null && player.isPlaying())
        {
            player.pause();
            if (autoPlay && !isLive)
            {
                XmlUtils.getInstance(context).saveKey("videoPosition", seekBar.getProgress());
            }
        }
    }

    /**
     * The danmaku view is shown only when danmaku is enabled and the switch is on. Disabling
     * danmaku hides both the switch and the view.
     */
    private void setDanmakuVisi(boolean visi)
    {
        this.danmakuSwitch.setVisibility(visi ? VISIBLE : GONE);
        this.danmakuView.setVisibility(!visi || !this.danmakuSwitch.getSwitchState() ? GONE : VISIBLE);
    }

    private void setPlayBtnBack(int resId)
    {
        playButton.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * Both source types use 512 segments of 65536 bytes, a buffer of 33554432 bytes. The listeners
     * are set again on each call, and the play-status event is posted right after play().
     */
    private void preparePlayer()
    {
        jp.satorufujiwara.player.VideoSource source;
        if (videoType == 2)
        {
            jp.satorufujiwara.player.hls.HlsVideoSource.Builder builder = jp.satorufujiwara.player.hls.HlsVideoSource.newBuilder(videoUri, Util.getUserAgent(context,
                    "com.drabetro.wnnews"));
            builder.bufferSegmentSize(65536);
            builder.bufferSegmentCount(512);
            source = builder.build();
        }
        else
        {
            jp.satorufujiwara.player.extractor.ExtractorVideoSource.Builder builder = jp.satorufujiwara.player.extractor.ExtractorVideoSource.newBuilder(videoUri, Util.getUserAgent(context,
                    "com.drabetro.wnnews"));
            builder.bufferSegmentSize(65536);
            builder.bufferSegmentCount(512);
            source = builder.build();
        }

        player.setOnStateChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setSource(source);
        player.play();
        postPlayStatus();
    }

    /**
     * Releases the presenter, guarded only by a null check. The field keeps pointing at the
     * released instance.
     */
    public void stopPlayer()
    {
        if (player != null)
        {
            player.release();
        }
    }

    /**
     * Treats the content as live and turns danmaku off. None of the play overloads starts the
     * player; loadVideo or setAutoPlay does that.
     */
    public void play(String path, String title)
    {
        play(path, title, true);
    }

    public void play(String path, String title, boolean isLive)
    {
        play(path, title, isLive, false);
    }

    public void play(String path, String title, boolean isLive, boolean danmaku)
    {
        videoResumeLayout.setVisibility(GONE);
        setPlayBtnBack(R.drawable.video_paly);
        paused = false;
        // A null path leaves videoUri unchanged, so the previous URI is loaded again.
        if (path != null)
        {
            this.videoUri = Uri.parse(path);
        }
        this.titleView.setText(title);
        this.isLive = isLive;
        this.danmakuOn = danmaku;
        setDanmakuVisi(danmaku);
        // Prepares the danmaku view only once. Its prepared callback then starts it.
        if (!danmakuView.isPrepared())
        {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
    }

    /**
     * With auto-detect on, the ratio is width times pixel ratio over height: 1920x1080 with pixel
     * ratio 1 gives about 1.78. A height of 0 falls back to 1 so that nothing divides by zero.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio)
    {
        if (autoDetectSize)
        {
            surfaceFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            ViewGroup.LayoutParams params = videoTextureView.getLayoutParams();
            params.width = params.height = LayoutParams.MATCH_PARENT;
            videoTextureView.setLayoutParams(params);
        }
        else
        {
            ViewGroup.LayoutParams params = surfaceFrame.getLayoutParams();
            params.width = params.height = LayoutParams.MATCH_PARENT;
            surfaceFrame.setLayoutParams(params);
        }

    }

    /**
     * Works as a toggle. When not playing and not paused, it starts playback after a network
     * check. When playing, it pauses. The play button calls it with false.
     */
    public void setAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
        if (!isPlaying())
        {
            if (!paused)
            {
                playWithNetworkCheck();
            }
        }
        else
        {
            pauseVideo();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (player != null && fromUser)
            {
                // The bar runs 0 to 100, so it is scaled back by player.getDuration(): progress 25 with getDuration()
                // = 120000 seeks to 30000. Only user drags are acted on, so the setProgress calls
                // in updateProgress and playAndRestorePosition cannot trigger a seek.
                int seekPosition = (int) (progress * player.getDuration() / 100);
                TvExoplayerView.this.seekBar.setProgress(progress);
                seekTo(seekPosition);
                // When the target is past the buffered percentage, the spinner is shown until the
                // player reaches state 4 again.
                if (player.getBufferedPercentage() < progress)
                {
                    showLoading();
                }
            }
        }
    };

    /**
     * Sends tick message 2 and reschedules itself every 1000 ms until removeCallbacks stops it.
     */
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            handler.sendEmptyMessage(2);
            handler.postDelayed(this, 1000);
        }
    };

    private void seekTo(int position)
    {
        if (player != null)
        {
            player.seekTo(position);
        }
    }

    /**
     * Formats in UTC so that a millisecond count read as an epoch Date shows elapsed time with no
     * zone offset. Hours are dropped: 3725000 ms, which is 1 h 2 min 5 s, shows as "02:05".
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long mills)
    {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(mills));
    }

    public boolean isPlaying()
    {
        return player != null && player.isPlaying();
    }

    /**
     * Differs from checkNetworkAndStart in two ways: it returns early while already playing, and
     * on confirmation it resumes the existing player instead of preparing a new source. Declining
     * the mobile-data dialog only dismisses it.
     */
    public void playWithNetworkCheck()
    {
        if (!AppUtil.isNetworkAvailable(getContext()))
        {
            handler.sendEmptyMessage(-2);
            return;
        }

        if (isPlaying())
        {
            return;
        }
        //wifi下自动播放
        if (!AppUtil.isWifi(getContext()))
        {
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener()
            {


                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    playVideo();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            playVideo();
        }

    }

    /**
     * Resumes the danmaku view only if it is enabled and prepared, which mirrors pauseDanmaku.
     */
    private void playVideo()
    {
        setPlayBtnBack(R.drawable.video_paly);
        playAndRestorePosition();
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared())
        {
            danmakuView.resume();
        }
    }

    /**
     * Restores the saved bar percentage into milliseconds: 25 with a duration of 120000 seeks to
     * 30000. A stored -1, the default, means nothing was saved and no seek happens.
     */
    private void playAndRestorePosition()
    {
        if (player == null)
        {
            return;
        }

        player.play();
        postPlayStatus();
        if (autoPlay && !isLive)
        {
            int position = XmlUtils.getInstance(context).getKeyIntValue("videoPosition", -1);
            if (position != -1)
            {
                int seekPosition = (int) (position * player.getDuration() / 100);
                seekBar.setProgress(position);
                player.seekTo(seekPosition);
                if (player.getBufferedPercentage() < position)
                {
                    showLoading();
                }
                seekBar.setProgress(position);
            }
        }
    }

    /**
     * The paused icon is set even when nothing was playing. pausePlayer itself skips a player that
     * is not playing.
     */
    public void pauseVideo()
    {
        setPlayBtnBack(R.drawable.video_pause);
        pausePlayer();
        pauseDanmaku();
    }

    public void hideBottomLayout()
    {
        bottomLayout.setVisibility(View.GONE);
    }

    public void hideTopLayout()
    {
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Public entry point that starts loading the URI stored by play().
     */
    public void loadVideo()
    {
        prepareVideo();
    }

    /**
     * With no ratio set, the screen dimensions measured at init are swapped: a 1080x1920 portrait
     * screen gives a frame 1920 wide and 1080 tall. With a ratio set, setR(true) sizes the views
     * instead.
     */
    public void restoreLayoutSize()
    {
        if (rate != null)
        {
            setR(true);
        }
        else
        {
            ViewGroup.LayoutParams params = videoFrame.getLayoutParams();
            params.width = (int) screenHeight;
            params.height = (int) screenWidth;
            videoFrame.setLayoutParams(params);
        }
    }

    /**
     * With no ratio, the frame gets new params: full width and the 200dp dimension for height.
     */
    public void resetLayoutSize()
    {
        if (rate != null)
        {
            setR(false);
        }
        else
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
            videoFrame.setLayoutParams(params);
        }
    }

    public void resetProgress()
    {
        seekBar.setProgress(0);
        playTimeView.setText("00:00");
    }

    /**
     * Releases the player and sets paused, so setAutoPlay will not restart playback until play()
     * is called again.
     */
    public void markEndedAndPause()
    {
        paused = true;
        stopPlayer();
    }

    /**
     * The replay overlay seeks to 0, toggles playback through setAutoPlay and restarts the
     * progress ticks that completion stopped.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.play_btn:
                setAutoPlay(false);
                break;
            case R.id.video_resume:
                hideResumeButton();
                seekTo(0);
                setAutoPlay(false);
                startProgressUpdates();
                break;
        }
    }

    /**
     * Registers onVoiceReadStateChanged for VoiceReadStateEntity events; onDetachedFromWindow
     * unregisters it. Ticks are restarted only if playback is running, and the danmaku view is
     * prepared again because detaching releases it.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        if (isPlaying())
        {
            startProgressUpdates();
        }
        if (danmakuView != null && !danmakuView.isPrepared())
        {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
    }

    /**
     * Cancels every pending tick whether or not the content is live, and releases the danmaku
     * view. The player itself is not released here.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressRunnable);
        if (danmakuView != null)
        {
            danmakuView.release();
        }
    }

    /**
     * An event whose state is 1 pauses the video, danmaku included.
     */
    public void onVoiceReadStateChanged(VoiceReadStateEntity entity)
    {
        if (entity.state == 1)
        {
            pauseVideo();
        }
    }

    /**
     * Also restarts the title marquee each time the bars slide in.
     */
    private void showControlsAnimated()
    {
        ViewUtil.setMarqueeText(titleView);
        ViewUtil.EntryFromButtom(context, bottomLayout);
        ViewUtil.EntryFromTop(context, topLayout);
    }

    private void hideControlsAnimated()
    {
        ViewUtil.LeaveFromButtom(context, bottomLayout);
        ViewUtil.LeaveFromTop(context, topLayout);
    }

    /**
     * Only the bottom bar's visibility decides whether both bars slide in or out.
     */
    private void toggleControls()
    {
        if (bottomLayout.getVisibility() == VISIBLE)
        {
            hideControlsAnimated();
        }
        else
        {
            showControlsAnimated();
        }
    }

    /**
     * For live content the replay overlay is left as it is.
     */
    private void hideResumeButton()
    {
        if (!isLive)
        {
            videoResumeLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only DRM errors and decoder-initialization errors produce a toast text. Every error still
     * sends failure message -1 and hides the texture; state 4 in onStateChanged makes it visible
     * again.
     */
    @Override
    public void onError(Exception e)
    {
        String errorMessage = null;
        if (e instanceof UnsupportedDrmException)
        {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below SDK level 18 the not-supported text is used whatever the reason. Otherwise the
            // unsupported-scheme reason gets its own text and any other reason gets the unknown
            // text.
            errorMessage = context.getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        }
        else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException)
        {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // With no decoder name, the text depends on the cause: a failed decoder query, a
            // required secure decoder, or no decoder for the MIME type. With a name, the named
            // decoder failed to instantiate.
            if (decoderInitializationException.decoderName == null)
            {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException)
                {
                    errorMessage = context.getString(R.string.error_querying_decoders);
                }
                else if (decoderInitializationException.secureDecoderRequired)
                {
                    errorMessage = context.getString(R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType);
                }
                else
                {
                    errorMessage = context.getString(R.string.error_no_decoder,
                            decoderInitializationException.mimeType);
                }
            }
            else
            {
                errorMessage = context.getString(R.string.error_instantiating_decoder,
                        decoderInitializationException.decoderName);
            }
        }
        if (errorMessage != null)
        {
            Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
        handler.sendEmptyMessage(-1);
        videoTextureView.setVisibility(GONE);
    }


    /**
     * Only states 4 and 5 are handled. State 5 goes through handler message 3 so that the
     * completion UI runs on the handler's thread.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState)
    {
        switch (playbackState)
        {
            case 4:
                videoTextureView.setVisibility(VISIBLE);
                hideLoading();
                startProgressUpdates();
                if (showInfo)
                {
                    showControls();
                }
                break;
            case 5:
                handler.sendEmptyMessage(3);
                break;
            default:
                break;
        }
    }

    /**
     * onComplete is called from completion message 3, and onReset from failure messages -1 and -2.
     */
    public interface PlaybackListener
    {
        void onComplete();

        void onReset();
    }

    private PlaybackListener stateListener;

    public void setOnStateChangeListener(PlaybackListener listener)
    {
        this.stateListener = listener;
    }

    public TvExoplayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public void setSurfaceViewBackground(String imgUrl)
    {
        AppImageUtils.setImageForView(videoTextureView, imgUrl, ImageOptionsUtils.getNoDiskCacheOption());
    }

    /**
     * Replaces the built-in tap listener on both the texture and the frame, so taps no longer
     * toggle the bars unless the given listener does so.
     */
    public void setSurfaceViewListener(View.OnTouchListener listener)
    {
        videoTextureView.setOnTouchListener(listener);
        videoFrame.setOnTouchListener(listener);
        danmakuView.setOnTouchListener(listener);
    }

    /**
     * One listener serves the zoom, back and share buttons, which it can tell apart by view id.
     */
    public void setClickListener(View.OnClickListener listener)
    {
        viewZoomButton.setOnClickListener(listener);
        videoBackButton.setOnClickListener(listener);
        videoShareButton.setOnClickListener(listener);
    }

    /**
     * Sizes the texture and frame to the screen width with height width*y/x: 16:9 on a 1080 px
     * screen gives 1080x607. A zero x or y stores the ratio but changes no layout. A null ratio
     * clears it and uses the 200dp height.
     */
    public void setR(Rate r)
    {
        if (r != null)
        {
            this.rate = r;

            int x = r.getX();
            int y = r.getY();
            if (x == 0 || y == 0) return;

            ViewGroup.LayoutParams textureViewParams = videoTextureView.getLayoutParams();
            textureViewParams.width = (int) screenWidth;
            textureViewParams.height = (int) (screenWidth * ((float) y / x));
            videoTextureView.setLayoutParams(textureViewParams);

            ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) (screenWidth * ((float) y / x));
            videoFrame.setLayoutParams(layoutParams);

            // This view's own layout params are changed in place, so it must already have them,
            // which it does once it has been added to a parent.
            ViewGroup.LayoutParams linearLayoutParams = getLayoutParams();
            linearLayoutParams.width = LayoutParams.MATCH_PARENT;
            linearLayoutParams.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(linearLayoutParams);
        }
        else
        {
            this.rate = null;
            ViewGroup.LayoutParams videoFrameLayoutParams = videoFrame.getLayoutParams();
            videoFrameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
            videoFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFrame.setLayoutParams(videoFrameLayoutParams);
        }
    }

    /**
     * Stores the ratio without any layout change. It takes effect on the next restoreLayoutSize or
     * resetLayoutSize.
     */
    public void setRatio(Rate r)
    {
        this.rate = r;
    }

    public void setAutoDetectedVideoSize(boolean autoDetected)
    {
        this.autoDetectSize = autoDetected;
    }

    /**
     * Only the flag depends on show. The rest always applies: the texture loses its tap listener
     * while videoFrame keeps it, the seek bar, top bar and zoom button are hidden, and the bottom
     * bar and play button are shown.
     */
    public void setInfoMode(boolean show)
    {
        this.showInfo = show;
        videoTextureView.setOnTouchListener(null);
        seekBarLayout.setVisibility(GONE);
        bottomLayout.setVisibility(VISIBLE);
        topLayout.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        viewZoomButton.setVisibility(GONE);
    }

    public void setVideoType(int videoType)
    {
        this.videoType = videoType;
    }


    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setVideoBackVisibility(int visi)
    {
        this.videoBackButton.setVisibility(visi);
    }

    public void setVideoShareVisibility(int visi)
    {
        this.videoShareButton.setVisibility(visi);
    }

    public void setVideoBackIcon(int icon)
    {
        videoBackButton.setImageResource(icon);
    }

    /**
     * Full screen uses screenWidth as the height and scales the width by x/y: 16:9 with 1080 gives
     * a texture 1920 wide and 1080 tall, centered in a full-width frame. Otherwise the sizes match
     * setR(Rate). The cast requires the texture's parent to use FrameLayout params.
     */
    public void setR(boolean isFullSckreen)
    {
        if (rate != null)
        {
            int x = rate.getX();
            int y = rate.getY();
            if (x == 0 || y == 0)
            {
                return;
            }
            ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();

            if (isFullSckreen)
            {
                videoParams.width = (int) ((float) x / y * screenWidth);
                videoParams.height = (int) (screenWidth);
                videoParams.gravity = Gravity.CENTER;
                videoTextureView.setLayoutParams(videoParams);

                frameParams.width = LayoutParams.MATCH_PARENT;
                frameParams.height = (int) screenWidth;
                videoFrame.setLayoutParams(frameParams);
            }
            else
            {
                videoParams.width = (int) screenWidth;
                videoParams.height = (int) (screenWidth * ((float) y / x));
                videoParams.gravity = Gravity.CENTER;
                videoTextureView.setLayoutParams(videoParams);

                frameParams.width = (int) screenWidth;
                frameParams.height = (int) (screenWidth * ((float) y / x));
                videoFrame.setLayoutParams(frameParams);
            }
        }
    }

    /**
     * Shows the view-count row with its icon and writes the count as plain decimal text.
     */
    public void setPvCount(int count)
    {
        View pvLayout = findViewById(R.id.pv_layout);
        pvLayout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.pv_icon);
        BgTool.setTextColorAndIcon(context, textView, R.string.text_icon_percon, R.color.color_ffffff, true);
        TextView pvText = (TextView) findViewById(R.id.pv_count);
        pvText.setText(count + "");
    }

    public void setVideoStatusVisi(int videoStatusVisi)
    {
        findViewById(R.id.video_status).setVisibility(videoStatusVisi);
    }

    /**
     * Called from prepareVideo. On confirmation, or directly on Wi-Fi, it calls startPlayback,
     * which sets a new source on the player. Declining the dialog leaves the player unstarted with
     * no overlay change.
     */
    private void checkNetworkAndStart()
    {
        // 先判断网络状态，如果无网络 提示
        if (!AppUtil.isNetworkAvailable(getContext()))
        {
            handler.sendEmptyMessage(-2);
            return;
        }

        //wifi下自动播放
        if (!AppUtil.isWifi(getContext()))
        {
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    startPlayback();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            startPlayback();
        }
    }

    /**
     * Posted on every start: after preparePlayer and after each resume in playAndRestorePosition.
     */
    private void postPlayStatus()
    {
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(owner, true));
    }

    /**
     * The switch shows or hides the danmaku view directly, without changing danmakuOn. Type key 1
     * is limited to 5 lines, and keys 1 and 5 both map to true in the map passed to
     * preventOverlapping.
     */
    private void initDanmaku(View rootView)
    {
        danmakuSwitch = (IOSSwitchView) rootView.findViewById(R.id.danmaku_switch);
        danmakuSwitch.setOnToggleListener(new IOSSwitchView.ToggleListener()
        {
            @Override
            public void onToggle(boolean manuallyChecked)
            {
                if (manuallyChecked)
                {
                    danmakuView.setVisibility(View.VISIBLE);
                }
                else
                {
                    danmakuView.setVisibility(View.GONE);
                }
            }
        });
        danmakuView = (DanmakuView) rootView.findViewById(R.id.danmuku_view);

        danmakuView.enableDanmakuDrawingCache(true);

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0F);
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(2.0F);
        danmakuContext.setScaleTextSize(1.2F);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        danmakuContext.setDanmakuMargin(40);

        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback()
        {
            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku)
            {

            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer)
            {

            }

            // Fires after prepare() in play() or onAttachedToWindow, so the danmaku view starts
            // only once it is ready.
            @Override
            public void prepared()
            {
                danmakuView.start();
            }

            @Override
            public void drawingFinished()
            {

            }
        });
    }
}
