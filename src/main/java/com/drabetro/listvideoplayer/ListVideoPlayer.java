/*
 * A list-row video view built in code: a SurfaceView, a thumbnail covering it, and a centred start
 * button, stacked in that order in a FrameLayout. Playback lives in the shared
 * PlayingVideoController. The view keeps only the url, the title and a prepared flag, which the
 * controller sets true once the video starts and false on release. onStateChanged rebuilds the
 * thumbnail visibility and button icon from that flag and the controller's playing state, so it
 * runs after every change. The surface callbacks pass the current surface to the controller, which
 * ignores them unless this view is the one playing.
 */
package com.drabetro.listvideoplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabetro.wnnews.R;

/**
 * A video player that moves between list rows: a thumbnail over the video surface and a start
 * button that starts, pauses or resumes the video through PlayingVideoController.
 */
public class ListVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public final ImageView thumbImageView;
    public final ImageView startButton;
    protected final SurfaceView surfaceView;
    protected String url;
    protected String title;
    /**
     * Decides what a tap does: unprepared starts playback, while prepared pauses or resumes.
     */
    private boolean prepared;

    public ListVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(0xff000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayingVideoController controller = PlayingVideoController.getInstance();
                // Tapping an unprepared view, even one still preparing, calls play. play first
                // releases whatever is playing, in this or another row, then starts over with this
                // url.
                if (!prepared) {
                    controller.play(ListVideoPlayer.this, url, surfaceView.getHolder());
                } else if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    controller.resume();
                }
                // Right after play the icon still shows play, because prepared turns true only
                // later, in onPrepared.
                onStateChanged();
            }
        });
        onStateChanged();
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
        onStateChanged();
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /** The back button shows only in full screen; the standard player has one. */
    public void setBackButtonVisibility(int visibility) {
    }

    public int getCurrentPositionWhenPlaying() {
        // Returns 0 for an unprepared view. The controller also returns 0 while the video is
        // paused.
        return prepared ? PlayingVideoController.getInstance().getCurrentPosition() : 0;
    }

    public void pause() {
        PlayingVideoController.getInstance().pause();
        onStateChanged();
    }

    public void release() {
        PlayingVideoController.getInstance().release();
        // The controller releases whichever view it plays for, which may be another row, so this
        // view is reset here as well.
        prepared = false;
        onStateChanged();
    }

    /** Thumbnail until the video plays; the start button shows play or pause. */
    protected void onStateChanged() {
        boolean playing = prepared && PlayingVideoController.getInstance().isPlaying();
        // The thumbnail stays over the surface until onPrepared marks the view prepared.
        thumbImageView.setVisibility(prepared ? GONE : VISIBLE);
        startButton.setImageResource(playing ? R.drawable.video_pause : R.drawable.video_paly);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reattaches a newly created surface, but only if this view is the one the controller
        // plays for.
        PlayingVideoController.getInstance().setDisplay(this, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface when it is destroyed, so the player stops drawing into it.
        PlayingVideoController.getInstance().setDisplay(this, null);
    }
}
