/*
 * Plays one item's audio clip in a list, showing a remaining-seconds label, a loading spinner and
 * a voice animation, through a MediaPlayer handed in by bindPlayer. The first click calls playUrl,
 * which resets the player, sets the source and calls prepareAsync. onPrepared sets prepared and
 * posts message 100, whose handler hides the spinner, reports status 1 and calls restartPlayback
 * to start from zero. Later clicks pause other players kept in AppData's shared maps (any key not
 * ending in url + index), then toggle pause and resume. A PlaybackCallback hears about clicks and
 * about status changes (1 ready, -1 failed).
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.BrokeItemMediaData;
import com.drabetro.cloud.entities.BrokeMedia;
import app.utils.LogUtil2;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 音频播放控件
 */
public class BrokeAudioView extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    //稿件索引
    private int index = 0;

    private Context context;

    //文本显示框
    private TextView itemText;

    //音频地址
    private String url = "";

    //是否第一次播放
    boolean firstPlay = true;
    /**
     * True only after onPrepared or syncPlayState. It gates resume, restart and the progress
     * updater's self-rescheduling.
     */
    private boolean prepared = false;
    //是否播放完成
    boolean completed;
    //loading图标
    private ImageView itemLoading;
    //圆形图标
    private ImageView itemImage;

    /**
     * Created lazily from the text view's background in startPlayAnimation; resetView and
     * syncPlayState replace it, so the next start picks up the current background.
     */
    private AnimationDrawable playAnimation;
    private AnimationDrawable loadingAnimation;

    /**
     * Not created here; bindPlayer must supply it before any click, since playUrl and onClick call
     * it without a null check.
     */
    private MediaPlayer mediaPlayer;
    private PlaybackCallback callback;
    //是否跳过其它播放器的停止
    private boolean skipOthers = false;
    private String playtime;

    public class PlaybackInfo {
        public int index = -1;
        public MediaPlayer player;
        public int status = -1;// 1:准备完成,-1:准备失败
    }

    public interface PlaybackCallback {
        void onPlayClicked(PlaybackInfo playbackInfo);

        void onStatusChanged(PlaybackInfo playbackInfo);
    }

    public BrokeAudioView(Context context, int index) {
        this(context, index, false);
    }

    public BrokeAudioView(Context context, int index, boolean skipOthers) {
        super(context);
        this.context = context;
        this.index = index;
        this.skipOthers = skipOthers;
        initViews();
    }

    public BrokeAudioView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * The callback hears about the click before playback state changes, with status left at its
     * default -1.
     */
    @Override
    public void onClick(View v) {
        notifyCallback();
        // 第一次播放不暂停其它播放器
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else {
            pauseOtherPlayers();
            if (isPlayingNow()) {
                stopPlayAnimation();
                mediaPlayer.pause();
            } else if (prepared) {
                startPlayAnimation();
                handler.post(progressUpdater);
                mediaPlayer.start();
            }
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.broke_audio_play, null);
        itemText = (TextView) view.findViewById(R.id.broke_audio_text);
        itemLoading = (ImageView) view.findViewById(R.id.broke_audio_loading);
        // The loading image's drawable must be an AnimationDrawable or this cast throws; it is
        // stopped so it only runs after message 101.
        loadingAnimation = (AnimationDrawable) itemLoading.getDrawable();
        loadingAnimation.stop();
        itemImage = (ImageView) view.findViewById(R.id.broke_audio_circle);
        // Tints the circle icon with the theme colour; SRC_ATOP keeps the icon's shape and
        // replaces its colour.
        itemImage.getDrawable().setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
        addView(view);
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 101 comes from playUrl and message 100 from onPrepared's delayed task.
            switch (msg.what) {
                case 100: // 隐藏loading，开始播放
                    itemLoading.setVisibility(View.INVISIBLE);
                    notifyStatus(1);
                    // firstPlay is already false here, so restartPlayback takes its prepared
                    // branch: it pauses other players, seeks to 0 and starts.
                    restartPlayback();
                    break;
                case 101: // 显示loading，开启动画
                    itemLoading.setVisibility(ImageView.VISIBLE);
                    loadingAnimation.start();
                    break;
            }
        }
    };
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                // Shows whole seconds left, rounded down by integer division; for example duration
                // 65000 ms and position 12000 ms give 53.
                itemText.setText(String.format(getResources().getString(R.string.s), (duration - position) / 1000));
                // Reschedules itself each second, and the chain stops on the first run after
                // prepared turns false.
                handler.postDelayed(progressUpdater, 1000);
            }
        }
    };

    private void pauseOtherPlayers() {
        if (skipOthers) {
            return;
        }
        //暂停其它列表项
        Map<String, MediaPlayer> playerMap = AppData.getInstance().getPlayerMap();
        // Keys are matched by suffix; for url "a.mp3" and index 3, any key not ending in "a.mp33"
        // counts as another player.
        for (String myerKey : playerMap.keySet()) {
            //通过url和index区分当前播放器
            //确认不是当前播放器就暂停
            if (!myerKey.endsWith(url + index)) {
                // Null entries are skipped, and only players that are actually playing get paused.
                if (playerMap.get(myerKey) != null && playerMap.get(myerKey).isPlaying()) {
                    playerMap.get(myerKey).pause();
                }
            }
        }
        //暂停其它列表项的图标动画
        Map<String, BrokeAudioView> itemViewMap = AppData.getInstance().getBrokeAudioViewMap();
        for (String useview : itemViewMap.keySet()) {
            if (!useview.endsWith(url + index)) {
                // Other views have their spinner hidden and voice animation stopped.
                itemViewMap.get(useview).stopLoading();
            }
        }
    }

    // 隐藏loading并停止播放动画
    public void stopLoading() {
        itemLoading.setVisibility(View.INVISIBLE);
        stopPlayAnimation();
    }

    private synchronized boolean isPlayingNow() {
        // prepared is checked before isPlaying, so an unprepared or missing player reads as not
        // playing.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void playUrl(String url) {

        try {
            Uri uri = Uri.parse(url);
            // Registered before reset so it is in place for this load. A completion while prepared
            // is a normal end: rewind, pause, show 0 and restore the idle view. A completion while
            // not prepared follows onError returning false, so it is reported as a load failure.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (prepared && mediaPlayer != null) {
                        completed = true;
                        mediaPlayer.seekTo(0);
                        mediaPlayer.pause();
                        itemText.setText(String.format(getResources().getString(R.string.s), 0));
                        resetView();
                    } else {
                        resetView();
                        notifyStatus(-1);
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                    }

                }
            });
            // reset() first returns the shared player to idle, where setDataSource is allowed,
            // whatever state a previous item left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            // Returns at once; the result arrives later through onPrepared or onError.
            mediaPlayer.prepareAsync();
            // While prepared is false this first run updates nothing and does not reschedule.
            handler.post(progressUpdater);
            AppUtil.SendMessage(handler, 101);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onLoadFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            onLoadFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onLoadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    /**
     * Restores firstPlay so the next click calls playUrl again instead of toggling a player that
     * never prepared.
     */
    private void onLoadFailed() {
        firstPlay = true;
        resetView();
        notifyStatus(-1);
        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
    }

    private void startPlayAnimation() {
        // The first start swaps in the animated background and keeps its AnimationDrawable; later
        // starts reuse it until resetView clears it.
        if (playAnimation == null) {
            itemText.setBackgroundResource(R.drawable.broke_voice_anim);
            playAnimation = (AnimationDrawable) itemText.getBackground();
            playAnimation.start();
        } else {
            playAnimation.start();
        }
    }

    private void stopPlayAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
    }

    public void showStatus(String msg) {
        itemText.setBackgroundResource(R.drawable.broke_voice);
        itemText.setText(String.format(getResources().getString(R.string.s_s), msg));
        itemText.setGravity(Gravity.CENTER);
        itemText.setPadding(0,0,0,0);
    }

    /**
     * A transcode value of "0" shows the transcoding background and adds no click listener, so the
     * clip cannot be played. Otherwise a non-empty address enables clicks. The address played is
     * still the one given to bindPlayer, not this one.
     */
    public void setMediaData(BrokeItemMediaData data) {
        if (data == null) {
            return;
        }
        String url = data.getAudio();
        String transcode = data.getTranscode();
        playtime = data.getPlaytime();
        if ("0".equals(transcode)) {
            itemText.setBackgroundResource(R.drawable.broke_audio_transcoding);
        } else if (!TextUtils.isEmpty(url)) {
            itemText.setBackgroundResource(R.drawable.broke_voice);
            itemText.setText(String.format(getResources().getString(R.string.s_s), playtime));
            itemText.setOnClickListener(this);
        }
    }

    /**
     * Same as setMediaData, reading from media.getData(), which must not be null.
     */
    public void setMedia(BrokeMedia media) {
        if (media == null) {
            return;
        }
        String url = media.getData().getUrl();
        String transcode = media.getData().getTranscode();
        playtime = media.getData().getPlaytime();
        if ("0".equals(transcode)) {
            itemText.setBackgroundResource(R.drawable.broke_audio_transcoding);
        } else if (!TextUtils.isEmpty(url)) {
            itemText.setBackgroundResource(R.drawable.broke_voice);
            itemText.setText(String.format(getResources().getString(R.string.s_s), playtime));
            itemText.setOnClickListener(this);
        }
    }

    public void resetView() {
        itemText.setBackgroundResource(R.drawable.broke_voice);
        itemText.setText(String.format(getResources().getString(R.string.s_s), playtime));
        itemLoading.setVisibility(View.INVISIBLE);
        // Clearing the animation makes the next startPlayAnimation reinstall the animated
        // background that this method just replaced.
        playAnimation = null;
    }

    /**
     * Restores this view's look for a player that may already be running: if playing, it animates
     * and restarts the progress updater. If not, it shows frame 2 of the animation as a still
     * image plus the seconds left; for example 30000 ms duration at 10000 ms gives 20. prepared
     * and firstPlay are set either way, so the next click toggles instead of reloading.
     */
    public void syncPlayState(PlaybackInfo playbackInfo) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                startPlayAnimation();
                handler.post(progressUpdater);
            } else {
                itemText.setBackgroundResource(R.drawable.broke_voice_anim);
                playAnimation = (AnimationDrawable) itemText.getBackground();
                playAnimation.selectDrawable(2);
                stopPlayAnimation();
                int duration =  (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                itemText.setText(String.format(getResources().getString(R.string.s), duration));
            }
        }
        prepared = true;
        firstPlay = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // firstPlay goes back to true so the next click reloads. Returning false makes MediaPlayer
        // call the completion listener, which sees prepared false and shows the failure toast.
        prepared = false;
        firstPlay = true;
        mediaPlayer.reset();
        if (!prepared) {
            LogUtil2.log("BrokeAudioView", "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        itemLoading.setVisibility(View.INVISIBLE);
        notifyStatus(-1);
        return false;
    }

    /**
     * Each call builds a new PlaybackInfo with this view's index and player; nothing happens
     * without a callback.
     */
    private void notifyStatus(int status) {
        if (callback != null) {
            PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.index = index;
            playbackInfo.player = mediaPlayer;
            playbackInfo.status = status;
            callback.onStatusChanged(playbackInfo);
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.index = index;
            playbackInfo.player = mediaPlayer;
            callback.onPlayClicked(playbackInfo);
        }
    }

    /**
     * Must run before the first click; url also forms the suffix used to tell this item apart in
     * AppData's maps.
     */
    public void bindPlayer(MediaPlayer mediaPlayer, String url) {
        this.mediaPlayer = mediaPlayer;
        this.url = url;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Shares the monitor with isPlayingNow, so a concurrent check sees prepared and the player
        // together.
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
                //准备就绪后延迟一点时间再通知开始播放
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 100);
                    }
                }, 1);
            }
        }

    }

    /**
     * On first use it loads the clip; otherwise, only once prepared, it plays from position 0. If
     * the clip is still loading, nothing happens.
     */
    public void restartPlayback() {
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else if (prepared) {
            pauseOtherPlayers();
            handler.post(progressUpdater);
            mediaPlayer.seekTo(0);
            startPlayAnimation();
            mediaPlayer.start();
        }
    }

    // 根据状态显示或隐藏loading图标
    public void handlePlayEvent(PlaybackInfo playbackInfo) {
        // Status 0 shows and animates the spinner; any other value hides it without stopping the
        // animation.
        if (playbackInfo.status == 0) {
            itemLoading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            itemLoading.setVisibility(View.INVISIBLE);
        }
    }
}
