/*
 * Plays a consultation voice clip inside a bubble whose width shrinks for short clips and whose
 * label shows minutes and seconds. It drives a MediaPlayer supplied by bindPlayer: the first tap
 * runs playUrl and prepareAsync. onPrepared waits 500 ms and posts message 997, which the handler
 * turns into restartPlayback from position 0. Later taps pause other players in AppData's shared
 * maps (keys not ending in url + index), then toggle pause and resume. firstPlay and prepared
 * together decide whether a tap loads, toggles or does nothing.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import app.utils.LogUtil2;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DensityUtil;
import com.cytero.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class ConsultAudioView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = ConsultAudioView.class.getName();
    private LinearLayout container;
    private ImageView playIcon;
    MediaPlayer mediaPlayer;

    private TextView timeText;
    private boolean prepared = false;
    //音频地址
    private String url = "";
    private int index = 0;

    //是否第一次播放
    boolean firstPlay = true;

    // 播放图标动画
    private AnimationDrawable playAnimation;

    // The constructor replaces this plain handler with one that handles message 997, before any
    // message is sent.
    private Handler handler = new Handler();

    boolean completed;

    Context context;

    public ConsultAudioView(Context context, boolean clickable, int itemIndex, int duration) {
        this(context, null, clickable, itemIndex, duration);
    }

    @SuppressWarnings("unchecked")
    private void pauseOtherPlayers() {
        //暂停其它列表项
        Map<String, MediaPlayer> entries = AppData.getInstance().getPlayerMap();
        // A key not ending in url + index, for example "x.aac" with index 2 giving "x.aac2", marks
        // another item; only non-null players that are playing get paused.
        for (String key : entries.keySet()) {
            //通过url和index区分当前播放器
            //确认不是当前播放器就暂停
            if (!key.endsWith(url + index)) {
                MediaPlayer m = entries.get(key);
                if (m != null && m.isPlaying()) {
                    m.pause();
                }
            }
        }
        //暂停其它列表项的图标动画
        Map<String, ConsultAudioView> views = AppData.getInstance().getConsultTwoDetailAudioViewMap();
        for (String key : views.keySet()) {
            if (!key.endsWith(url + index)) {
                // Stops the play-icon animation of every other registered view.
                views.get(key).stopAnimation();
            }
        }

    }

    private synchronized boolean isPlayingNow() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    // Sets firstPlay back to true so the next tap reloads. Returning false makes MediaPlayer call
    // the completion listener, which sees prepared false and shows the failure toast.
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        firstPlay = true;
        mediaPlayer.reset();
        if (!prepared) {
            LogUtil2.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Same monitor as isPlayingNow; the 500 ms delay comes before the 997 message that starts
        // playback.
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }
        }

    }

    @SuppressWarnings("deprecation")
    public ConsultAudioView(Context context, AttributeSet attrs, boolean clickable, int itemIndex, int duration) {
        super(context, attrs);
        // Only 997 triggers anything; message 998 from playUrl reaches this handler and is
        // ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 997) {
                    restartPlayback();
                }
            }
        };

        this.index = itemIndex;
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        View view = LayoutInflater.from(context).inflate(R.layout.view_consult_audio, null, true);
        container = (LinearLayout) view.findViewById(R.id.consult_audio_ll);
        playIcon = (ImageView) view.findViewById(R.id.consult_audio_iv);
        // The icon's drawable must be an AnimationDrawable; it is stopped so it only runs while
        // playing.
        playAnimation = (AnimationDrawable) playIcon.getDrawable();
        playAnimation.stop();
        timeText = (TextView) view.findViewById(com.drabetro.wnnews.R.id.time);

        // duration is in seconds; for example 135 gives 2 minutes 15 seconds and the two-part
        // format, while 45 uses the seconds-only format.
        int minute = duration / 60;
        int second = duration - (minute * 60);
        if (minute > 0) {
            timeText.setText(String.format(getResources().getString(R.string.time_two_format), minute, second));
        } else {
            timeText.setText(String.format(getResources().getString(R.string.time_second_format), second));
        }
        // 根据音频时长来更改父布局的宽度。
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Clips of 20 s or less get a third of the layout width and clips of 21 to 90 s get half;
        // longer clips keep the full width.
        if (duration <= 20) {
            layoutParams.width /= 3;
        } else if (duration <= 90) {
            layoutParams.width /= 2;
        }
        container.setLayoutParams(layoutParams);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the finished flag before each toggle.
                completed = false;
                togglePlayback();
            }
        });

        // Must stay after setOnClickListener, which turns clickable on; setting false here still
        // disables taps on a non-clickable item.
        if (clickable) {
            container.setClickable(true);
        } else {
            container.setClickable(false);
        }

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_30));
        params.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        params.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        params.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        view.setLayoutParams(params);

        addView(view);
    }

    // If a tap arrives while the first load is still preparing, nothing happens.
    public void togglePlayback() {
        //第一次点击加载播放，否则切换暂停/播放
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else {
            pauseOtherPlayers();
            if (isPlayingNow()) {
                mediaPlayer.pause();
                playAnimation.stop();
            } else if (prepared) {
                playAnimation.start();
                mediaPlayer.start();
            }
        }
    }

    // Called on message 997 after preparation; firstPlay is false by then, so it rewinds and
    // plays.
    public void restartPlayback() {
        //从头播放
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else if (prepared) {
            pauseOtherPlayers();
            mediaPlayer.seekTo(0);
            playAnimation.start();
            mediaPlayer.start();
        }
    }

    public void stopAnimation() {
        playAnimation.stop();
    }

    // Must run before the first tap; url also forms the key suffix used by pauseOtherPlayers.
    public void bindPlayer(MediaPlayer player, String url) {
        mediaPlayer = player;
        this.url = url;
    }

    /**
     * 加载音频
     *
     * @param url
     */
    @SuppressWarnings("deprecation")
    public void playUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // On a normal end it rewinds, stops the animation and pauses so the next tap replays.
            // A completion while not prepared comes after an error and only shows a failure toast.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!prepared || mediaPlayer == null) {
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                        return;
                    }
                    completed = true;
                    mediaPlayer.seekTo(0);
                    playAnimation.stop();
                    mediaPlayer.pause();
                }
            });
            // reset() first so setDataSource is legal whatever state the shared player is in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(false);
            AppUtil.SendMessage(handler, 998);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // Restores firstPlay so the next tap retries loading; no message or toast is shown for
            // these failures.
            firstPlay = true;
            e.printStackTrace();
        } catch (SecurityException e) {
            firstPlay = true;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            firstPlay = true;
            e.printStackTrace();
        } catch (IOException e) {
            firstPlay = true;
            e.printStackTrace();
        }
    }
}
