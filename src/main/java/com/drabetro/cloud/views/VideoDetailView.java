package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.Rate;

/**
 * Player of an uploaded video on a detail page, and of a live stream on its own screen: the live
 * player's controls with the detail page's controls wired to them.
 */
public class VideoDetailView extends LivePlayerView {

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The back, full-screen and share buttons report to the detail page. */
    public void setOnViewListenter(OnClickListener listener) {
        setClickListener(listener);
    }

    public void setAspectRatio(int x, int y) {
        setR(new Rate(x, y));
    }

    /** 沉浸样式(3)页面无顶栏，分享放在播放器上 */
    public void setnavType(int navType) {
        setVideoShareVisibility(navType == 3 ? VISIBLE : GONE);
    }

    /** Plays the item's video from position (ms), which is where a previous player left off. */
    public void bindData(NewsDetailEntity entity, AdEntity adEntity, OnClickListener listener, int position) {
        setClickListener(listener);
        playVideoLive(entity.getVideo(), entity.getTitle(), false);
        startIfUrlSet();
        if (position > 0) {
            seekTo(position);
        }
    }

    public void onDescribeHidden() {
        resetLayout();
    }

    public void onDescribeShown() {
        resetLayout();
    }

    public void resume() {
        start();
    }

    public void releasePlayer() {
        onDestroy();
    }

    public void destroy() {
        onDestroy();
    }

    /** Live screen: no share, no danmaku. */
    public void prepareView() {
        setVideoShareVisibility(GONE);
        setDanmakuOn(false);
    }

    public void setVideoInfo(String url, String title, OnClickListener listener) {
        setClickListener(listener);
        playVideo(url, title);
        startIfUrlSet();
    }

    public void resumePlay() {
        start();
    }

    public void pausePlay() {
        pause();
    }

    public void stopPlay() {
        onDestroy();
    }
}
