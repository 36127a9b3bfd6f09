/*
 * Plays a live video from the url and title in the launching intent. initView finds the player
 * view. afterViewInit prepares it, hands it the stream, hides the zoom and lock controls, and then
 * announces on EventBus that this class has entered playing state. Leaving by the back icon or the
 * back key stops playback through controlPlayer before the screen finishes.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.VideoDetailView;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

/***直播视频播放界面***/
public class LiveVideoPalyActivity extends BaseActivity {
    private String title;
    private String url;
    private VideoDetailView videoView;

    @Override
    protected void afterViewInit() {
        videoView.prepareView();
        videoView.setVideoInfo(url, title, this);
        findView(R.id.viewzoom).setVisibility(View.INVISIBLE);
        findView(R.id.ib_lock_button).setVisibility(View.INVISIBLE);
        /** 通过事件总线通知视频进入播放状态 **/
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(LiveVideoPalyActivity.class.getName(), true));
    }

    /**
     * 控制视频播放状态
     *
     * @param status 播放状态
     */

    public void controlPlayer(int status) {

        if (videoView != null) {
            // Status codes: 0 resumes, 1 pauses and 2 stops. Any other value, or a null player,
            // does nothing.
            if (status == 0) {
                videoView.resumePlay();
            } else if (status == 1) {
                videoView.pausePlay();
            } else if (status == 2) {
                videoView.stopPlay();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        videoView = (VideoDetailView) findView(R.id.live_videoplayview);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videoback:
                // Stops playback before finishing, so it does not keep running after the screen
                // closes.
                controlPlayer(2);
                finishActi(this, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Stops and finishes on back, yet still returns the result of the default key
                // handling.
                controlPlayer(2);
                finishActi(this, 1);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_livevideoplay;
    }

}
