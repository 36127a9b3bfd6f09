// Stand-in for the ijk player library's BaseIjkVideoView (no ijkplayer is served), on the platform MediaPlayer.
package com.zt.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Plays its path in a TextureView inside the subclass's surface container and reports its states to the subclass. */
public abstract class BaseIjkVideoView extends FrameLayout implements View.OnClickListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    protected int mCurrentState = STATE_IDLE;
    protected OrientationHelper orientationHelper;
    protected ViewGroup surfaceContainer;
    /** The size the view had before going full screen. */
    protected int originViewWidth;
    protected int originViewHeight;
    protected boolean isFullScreen;

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int bufferedPercentage;

    public BaseIjkVideoView(Context context) {
        this(context, null);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        surfaceContainer = findViewById(getSurfaceContainerId());
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) player.setSurface(null);
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int id : new int[]{getPlayBtnId(), getFullScreenBtnId(), getBackBtnId(), getSurfaceContainerId()}) {
            View v = findViewById(id);
            if (v != null) v.setOnClickListener(this);
        }
        orientationHelper = new OrientationHelper(this);
        orientationHelper.setEnable(true);
    }

    protected abstract int getLayoutId();

    protected abstract int getPlayBtnId();

    protected abstract int getFullScreenBtnId();

    protected abstract int getBackBtnId();

    protected abstract int getSurfaceContainerId();

    protected abstract void setBufferProgress(int percentage);

    public abstract void changeToFullScreen();

    public abstract void changeToNormalScreen();

    /** 0: plays on any network; 1: only on Wi-Fi, else showDisallowDialog. */
    protected abstract int getAllowPlayState();

    protected abstract void showDisallowDialog();

    protected abstract void surfaceContainerClick();

    public abstract void resetProgressAndTime();

    /** Called after every state change, with the new state. */
    protected void changeUIWithState(int state) {
    }

    /** The gesture widgets (seek and volume by swiping) are not part of this stand-in; the switches are accepted. */
    public void setIsTouchWiget(boolean enable) {
    }

    public void setIsTouchWigetFull(boolean enable) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getPlayBtnId()) {
            handleStartBtnClick();
        } else if (id == getFullScreenBtnId()) {
            setFullScreen(!isFullScreen);
        } else if (id == getBackBtnId()) {
            setFullScreen(false);
        } else if (id == getSurfaceContainerId()) {
            surfaceContainerClick();
        }
    }

    void setFullScreen(boolean full) {
        if (full == isFullScreen) return;
        isFullScreen = full;
        if (full) {
            originViewWidth = getLayoutParams().width;
            originViewHeight = getLayoutParams().height;
            changeToFullScreen();
        } else {
            changeToNormalScreen();
        }
    }

    /** A new path: the old stream is dropped and the view goes back to idle. */
    public void setVideoPath(String path) {
        this.path = path;
        preparePlayback();
        resetProgressAndTime();
    }

    /** Drops any stream and goes back to idle, ready for a new start. */
    public void preparePlayback() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    /** Plays from idle, pauses while playing, resumes when paused. */
    public void handleStartBtnClick() {
        if (mCurrentState == STATE_PLAYING) {
            pause();
            return;
        }
        if (getAllowPlayState() == 1 && !onWifi()) {
            showDisallowDialog();
            return;
        }
        start();
    }

    public void start() {
        startWhenPrepared = true;
        if (player == null) {
            if (path != null) open();
        } else if (prepared) {
            player.start();
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mCurrentState == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public void seekTo(int position) {
        if (hasStream()) player.seekTo(position);
    }

    public int getDuration() {
        return hasStream() ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return hasStream() ? player.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void onDestroy() {
        releasePlayer();
        orientationHelper.setEnable(false);
        setState(STATE_IDLE);
    }

    private boolean hasStream() {
        return player != null && prepared;
    }

    private void open() {
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setState(STATE_PREPARED);
            if (startWhenPrepared) {
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferedPercentage = percent;
            setBufferProgress(percent);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_PREPARING);
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            return false;
        });
        player.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            setState(STATE_ERROR);
            return true;
        });
        try {
            // The path goes to the platform MediaPlayer, which lacks some formats that ijkplayer's
            // FFmpeg core plays, RTMP among them. Such a path ends in STATE_ERROR here, either
            // through the catch below or through the error listener.
            player.setDataSource(getContext(), android.net.Uri.parse(path));
            if (surface != null) player.setSurface(surface);
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setState(STATE_ERROR);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercentage = 0;
    }

    private void setState(int state) {
        mCurrentState = state;
        changeUIWithState(state);
    }

    private boolean onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }
}
