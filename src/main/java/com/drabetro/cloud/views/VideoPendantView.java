/*
 * Wraps the live player for an article's inline video with sharing hidden. One click listener
 * handles the player's buttons: the zoom button enters full screen when not already there, and
 * while in full screen any reported click leaves it. Entering asks the activity for landscape,
 * saves the view's layout width and height into the parent's origin fields, calls
 * changeToFullScreen and tells the LandViewCallback; exitFullScreen asks for portrait and reverses
 * the rest, and is public so the page can call it too.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.drabetro.wnnews.R;

/**
 * The video attached to an article, played inline. Its full-screen button turns the screen to
 * landscape and tells the page to hide everything else; back or the button again returns.
 */
public class VideoPendantView extends LivePlayerView {
    public interface LandViewCallback {
        void onEnterLandscape();

        void onExitLandscape();
    }

    private LandViewCallback landViewCallback;
    private boolean fullScreen;

    public VideoPendantView(Context context) {
        super(context);
        setVideoShareVisibility(GONE);
        setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside full screen any button other than zoom does nothing here.
                if (v.getId() == R.id.viewzoom && !fullScreen) {
                    enterFullScreen();
                } else if (fullScreen) {
                    exitFullScreen();
                }
            }
        });
    }

    public void setLandViewCallback(LandViewCallback callback) {
        this.landViewCallback = callback;
    }

    public void setVideo(String title, String url, String thumb) {
        playVideoLive(url, title, false);
        setSurfaceViewBackground(thumb);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The casts here and in exitFullScreen need the view to be created with an Activity context.
     */
    private void enterFullScreen() {
        fullScreen = true;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Taken before changeToFullScreen, so they hold the inline size.
        originViewWidth = getLayoutParams().width;
        originViewHeight = getLayoutParams().height;
        changeToFullScreen();
        if (landViewCallback != null) {
            landViewCallback.onEnterLandscape();
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changeToNormalScreen();
        if (landViewCallback != null) {
            landViewCallback.onExitLandscape();
        }
    }

    public void release() {
        onDestroy();
    }
}
