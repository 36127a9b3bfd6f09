// Stand-in for the ExoPlayer-TextureView library's player (no ExoPlayer v1 is served), on the platform MediaPlayer.
package jp.satorufujiwara.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer.ExoPlaybackException;

import java.util.Collections;

/** Plays a VideoSource into a VideoTextureView, reporting ExoPlayer v1 states: 2 preparing, 3 buffering, 4 ready, 5 ended. */
public class VideoTexturePresenter implements TextureView.SurfaceTextureListener {
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface OnStateChangedListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface OnErrorListener {
        void onError(Exception e);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    private final VideoTextureView view;
    private MediaPlayer player;
    private Surface surface;
    private VideoSource source;
    private boolean prepared;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private OnStateChangedListener stateListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;

    public VideoTexturePresenter(VideoTextureView view) {
        this.view = view;
        view.setSurfaceTextureListener(this);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) { stateListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { sizeListener = listener; }

    /** Replaces the source; the old stream is dropped. */
    public void setSource(VideoSource source) {
        release();
        this.source = source;
    }

    /** Starts, preparing the source first when needed. */
    public void play() {
        playWhenReady = true;
        if (prepared) {
            player.start();
            state(STATE_READY);
        } else if (player == null && source != null) {
            prepare();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared) player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() { return prepared ? player.getDuration() : 0; }
    public long getCurrentPosition() { return prepared ? player.getCurrentPosition() : 0; }
    public int getBufferedPercentage() { return bufferedPercentage; }

    public void seekTo(long position) {
        if (prepared) player.seekTo((int) position);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercentage = 0;
    }

    private void prepare() {
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) mp.start();
            state(STATE_READY);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) state(STATE_BUFFERING);
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) state(STATE_READY);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            // The pixel ratio is always 1 here. ExoPlayer reports the stream's own pixel aspect
            // ratio, which is not 1 for anamorphic video.
            if (sizeListener != null) sizeListener.onVideoSizeChanged(width, height, 1f);
        });
        player.setOnCompletionListener(mp -> state(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException(new RuntimeException("MediaPlayer error " + what + "/" + extra)));
            return true;
        });
        try {
            player.setDataSource(view.getContext(), source.uri, Collections.singletonMap("User-Agent", source.userAgent));
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
            state(STATE_PREPARING);
        } catch (Exception e) {
            fail(new ExoPlaybackException(e));
        }
    }

    private void fail(Exception e) {
        release();
        if (errorListener != null) errorListener.onError(e);
    }

    private void state(int state) {
        if (stateListener != null) stateListener.onStateChanged(playWhenReady, state);
    }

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
}
