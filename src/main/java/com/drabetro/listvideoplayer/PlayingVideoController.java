/*
 * Process-wide holder of the single MediaPlayer and the list view it plays for, created lazily by
 * an unsynchronized getInstance. play always releases first, so one video plays at a time. The
 * player prepares asynchronously, and onPrepared starts it and marks the view prepared.
 * Completion, errors and explicit calls all end in release, which frees the MediaPlayer and resets
 * the last view's flag and controls.
 */
package com.drabetro.listvideoplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Holds the one MediaPlayer of the list videos and the player view it plays for.
 */
public class PlayingVideoController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static PlayingVideoController instance;
    private MediaPlayer mediaPlayer;
    private ListVideoPlayer player;

    public static PlayingVideoController getInstance() {
        if (instance == null) {
            instance = new PlayingVideoController();
        }
        return instance;
    }

    /** Stops what plays now and starts preparing url for player; it starts once prepared. */
    public void play(ListVideoPlayer player, String url, SurfaceHolder holder) {
        // Releasing first resets the previous view, so switching rows leaves no old video running.
        release();
        this.player = player;
        player.setPrepared(false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(holder);
            // prepareAsync returns at once and playback starts in onPrepared. An exception from
            // setDataSource or setDisplay drops back to the released state.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void setDisplay(ListVideoPlayer player, SurfaceHolder holder) {
        // Only the view now playing may change the display, so surface events from another row
        // leave this video alone.
        if (mediaPlayer != null && this.player == player) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (player != null) {
            player.setPrepared(true);
            player.onStateChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            // No prepared check is made here; ListVideoPlayer calls resume only after its prepared
            // flag is true.
            mediaPlayer.start();
        }
    }

    public int getCurrentPosition() {
        return isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // mediaPlayer is already null at this point, so the view's onStateChanged sees isPlaying
        // false and shows the thumbnail and the play icon.
        ListVideoPlayer last = player;
        player = null;
        if (last != null) {
            last.setPrepared(false);
            last.onStateChanged();
        }
    }
}
