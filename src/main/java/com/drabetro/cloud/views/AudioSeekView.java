/*
 * Wraps a MediaPlayer's buffering, error, prepared and seek-complete callbacks for a linear
 * layout. The buffering percentage is copied to a seek bar's secondary progress. Prepare and seek
 * completion are each passed on, after a 500 ms delay, as message 997 or 996 on the view's
 * handler. The prepared flag is set in onPrepared, cleared in onError, and decides whether a real
 * position can be read. suppressSeekMessage lets one seek completion end without a message.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.utils.LogUtil2;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class AudioSeekView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
{
    private static final String TAG = AudioSeekView.class.getName();
    private SeekBar seekBar;
    private ImageView playIcon;
    MediaPlayer mediaPlayer;
    private boolean prepared;
    // When true, the next delayed seek-complete task clears the flag and sends no 996 message, so
    // each setting swallows exactly one completion.
    boolean suppressSeekMessage;

    protected AudioSeekView()
    {
        super(null);
    }

    // Gives the current position in milliseconds once prepared, and 0 before preparation or after
    // onError has cleared the flag; synchronized like onPrepared's block that sets the flag.
    private synchronized int getPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private Handler handler;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent runs 0 to 100, so the secondary progress only lines up with the bar when the
        // bar's maximum is 100.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clears the flag before reset() puts the player back into its idle state, so position
        // reads fall back to 0; returning false lets MediaPlayer go on to call its completion
        // listener.
        prepared = false;
        mediaPlayer.reset();
        if (!prepared) {
            LogUtil2.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mediaPlayer != null) {
                // Set before the delayed message is posted, so anything handling 997 already sees
                // real positions.
                prepared = true;
                //准备就绪后延迟0.5秒再发送消息
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        //延迟0.5秒处理跳转完成
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 只清除标记，不发送消息
                if (suppressSeekMessage) {
                    suppressSeekMessage = false;
                    return;
                }
                AppUtil.SendMessage(handler, 996);
            }
        }, 500);
    }

    public void showPlayIcon() {
        playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
    }
}
