/*
 * Runs one MediaPlayer as a background service that takes commands over EventBus and reports its
 * state back over the same bus. Commands arrive in onSetMediaAudio, and notification button taps
 * arrive as start intents in handleIntent. Both lead to the play, pause, resume, seek and release
 * helpers. Playback is asynchronous: prepareAudio calls prepareAsync, then onPrepared marks the
 * player as prepared and either applies a pending seek or starts progress updates, and
 * onSeekComplete starts them once the seek is done. A HandlerThread posts position and buffer
 * progress every 500 ms, while phone calls, voice reading and other players can pause playback.
 */
package com.drabetro.cloud.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import app.utils.NotificationUtils;

import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.AudioManagerProxy;
import com.drabetro.ctmediacloud.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class AudioPlayerService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, // seek完成监听
        MediaPlayer.OnBufferingUpdateListener, // 缓冲状态更新监听
        MediaPlayer.OnCompletionListener, // 播放完成监听
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    private MediaPlayer mediaPlayer; // player实例
    private boolean playing = false; // playing状态
    /**
     * Set once start() has been called; onDestroy uses it to choose between releasePlayer, which
     * saves the position and posts a release status, and a quiet release with detached listeners.
     */
    private boolean hasStarted = false;
    /**
     * Seeded by playCurrentItem and multiplied by 5 after each failed prepare, capped at 30000.
     */
    private int retryDelay; // 错误重试延长
    private EBAudioItemEntity currentItem = null; // 当前播放节目实例
    private int duration; // 媒体时长
    private int progress; // 缓冲进度
    /**
     * Seek target in milliseconds, kept while the player is not prepared; onPrepared applies it
     * when it is above 0, and onSeekComplete resets it to 0.
     */
    private int pendingSeek; // 调整播放位置
    private AudioManagerProxy audioManagerProxy;
    private TelephonyManager telephonyManager;
    /**
     * Marks a pause caused by a ringing or active call, so that only those pauses are undone when
     * the call ends.
     */
    private boolean pausedByCall = false; // 是否被中断

    /**
     * Latest buffering percentage, 0 to 100, reported by onBufferingUpdate.
     */
    private int bufferPercent = 0; //缓冲百分比
    /**
     * Extras from the latest start intent; a notification button sets isNoti together with either
     * clickNotiPlay or cancel.
     */
    private boolean isNoti;
    private boolean clickNotiPlay;
    private boolean cancel;
    /**
     * Read only from a non-notification intent; while it is false, notification actions are
     * ignored and no notification is shown or updated.
     */
    private boolean hasNotification;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Enables forwarding of status to AudioHelper, auto-play of the next album on completion, and
     * the isAutoPlay extra in the notification tap target.
     */
    private boolean isContinue;
    private boolean completed = false; // 是否播放完成
    private HandlerThread updateThread; // 进度更新线程
    private Handler updateHandler; // 进度更新handler
    /**
     * Starts true, but each non-notification start intent overwrites it with its extra, which
     * defaults to false; while it is false, no progress loop runs and updateProgress returns at
     * once.
     */
    private boolean isUpdateProgress = true; // 是否要更新进度
    public static String ACTION_KEEP_AUDIO_FOCUS = "drabetro.cloud.KEEP_AUDIO_FOCUS";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients drive the service through EventBus events and start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    private void initPlayer() {
        // Handlers are registered by method name, so renaming onSetMediaAudio,
        // onVoiceReadStateChanged or updateAudioState breaks event delivery.
        EventBus.getDefault().register(this, "onSetMediaAudio", EBAudioServiceEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        EventBus.getDefault().register(this, "updateAudioState", EBVideoPlayStatusEntity.class);

        initMediaPlayer();
        audioManagerProxy = new AudioManagerProxy(getApplicationContext());
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy detaches this listener again with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // 更新进度线程
        updateThread = new HandlerThread("updateui");
        updateThread.start();
        // The handler runs on the HandlerThread's looper, so the progress loop and its 500 ms
        // reposts run off the main thread.
        updateHandler = new Handler(updateThread.getLooper());
    }

    public void onSetMediaAudio(EBAudioServiceEntity audioServiceEntity) {
        switch (audioServiceEntity.cmdType) {
            case SERVICE_PLAY_ENTRY:
                playEntry(audioServiceEntity);
                break;
            case SERVICE_RESUME_PLAYING:
                resumePlayback();
                break;
            case SERVICE_PAUSE:
                pausePlayback();
                break;
            case SERVICE_SEEK_TO:
                handleSeekTo(audioServiceEntity);
                break;
            case SERVICE_PLAY_NEXT:
            case SERVICE_PLAY_PREVIOUS:
                // Queued progress runnables are dropped and a fresh MediaPlayer is built before
                // the next entry is prepared, so the old loop cannot report on the new item.
                updateHandler.removeCallbacksAndMessages(null);
                initMediaPlayer();
                playEntry(audioServiceEntity);
                break;
            case SERVICE_CLEAR_PLAYER:
                // Clear also stops the service, which then runs onDestroy; release keeps the
                // service alive for a later entry.
                releasePlayer();
                stopSelf();
                break;
            case SERVICE_RELEASE:
                releasePlayer();
                break;
            case SERVICE_NOTI_PAUSE:
                pauseOrFinish();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // After the process is killed the system restarts the service with a null intent, which
        // handleIntent ignores.
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            clickNotiPlay = intent.getBooleanExtra("clickNotiPlay", false);
            cancel = intent.getBooleanExtra("cancel", false);
            isNoti = intent.getBooleanExtra("isNoti", false);
            // Notification intents carry only isNoti and one action flag, so they must not
            // overwrite hasNotification, isContinue or isUpdateProgress from the starting intent.
            if (isNoti) {
                handleNotificationAction();
            } else {
                hasNotification = intent.getBooleanExtra("hasNotification", false);
                isContinue = intent.getBooleanExtra("isContinue", false);
                isUpdateProgress = intent.getBooleanExtra("isUpdateProgress", false);
            }
        }
    }

    private synchronized boolean isMediaPlaying() {
        if (mediaPlayer != null) {
            // Both must agree: after pausePlayback the playing flag stays true, but isPlaying on
            // the player turns false.
            return playing && mediaPlayer.isPlaying();
        }
        return false;
    }

    // 获取播放进度
    private synchronized int getPlaybackPosition() {
        // The position is read only while the prepared flag is set; in any other state the method
        // returns 0.
        if (playing) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    private void clearPlaybackData() {
        // Used by the notification close button: it pauses playback, removes notification 17 and
        // clears the cached audiodata entry.
        pausePlayback();
        cancelNotification();
        // 清空内部缓存数据
        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
    }

    /**
     * 暂停播放并通知播放状态
     */
    private void pauseOrFinish() {
        pausePlayback();
        if (completed) {
            postStatus(AudioPlayerType.SERVICE_AUDIO_OVER);
        } else {
            postStatus(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    private void togglePlayback() {
        if (isMediaPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    private void handleNotificationAction() {
        // Notification intents are ignored unless an earlier start intent turned notifications on.
        if (!hasNotification) {
            return;
        }
        if (clickNotiPlay) {
            togglePlayback();
        }
        if (cancel) {
            clearPlaybackData();
        }
    }

    private void pausePlayback() {
        if (currentItem == null) {
            return;
        }
        // Nothing happens unless audio is actually sounding, so repeated pause commands post no
        // extra status.
        if (isMediaPlaying()) {
            mediaPlayer.pause();
            updateNotificationIcon(R.drawable.album_pause);
            updateAudioStatus(AudioHelper.AudioStatus.PAUSE);
            postStatus(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    private synchronized void resumeIfFocused() {
        // Playback starts only when the player is prepared, an item is set and the focus proxy
        // reports audio focus; otherwise it stays silent.
        if (playing && currentItem != null && audioManagerProxy.isHasFocus()) {
            startPlayback();// 启动播放
            return;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The position goes to AudioHelper before release because the player cannot be queried
            // afterwards; with no player it is reset to 0.
            AudioHelper.getInstance().setCurrentPosition(mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            AudioHelper.getInstance().setCurrentPosition(0);
        }
        playing = false;
        cancelNotification();
        // Clearing the queue ends the 500 ms progress loop that belongs to the released player.
        updateHandler.removeCallbacksAndMessages(null);
        updateAudioStatus(AudioHelper.AudioStatus.STOP);
        postStatus(AudioPlayerType.SERVICE_RELEASE);
    }

    private void resumePlayback() {
        if (currentItem != null && mediaPlayer != null) {
            startPlayback();
            updateNotificationIcon(R.drawable.album_palying);
        }
        // The resume status is posted even when there was nothing to resume.
        postStatus(AudioPlayerType.SERVICE_RESUME_PLAYING);
    }

    private void startPlayback() {
        // Callers make sure the player is prepared. The EBVideoPlayStatusEntity post tells other
        // players, such as VoiceReadService, to yield, while updateAudioState here skips it by its
        // owner name.
        mediaPlayer.start();
        hasStarted = true;
        updateNotificationIcon(R.drawable.album_palying);
        updateAudioStatus(AudioHelper.AudioStatus.PLAYING);
        postStatus(AudioPlayerType.SERVICE_RESUME_PLAYING);
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(AudioPlayerService.class.getName(), true));
    }

    private void startProgressUpdates() {
        // Playback is attempted first; then, when enabled, a runnable reposts itself every 500 ms
        // until the handler queue is cleared.
        resumeIfFocused();
        if (isUpdateProgress) {
            // 启动进度更新
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                    updateHandler.postDelayed(this, 500);
                }
            });
        }
    }

    private synchronized void stopPlayback() {
        // Focus is released even when nothing is playing; a stopped player must be prepared again
        // before use, which prepareAudio does.
        audioManagerProxy.releaseAudioFocus();
        if (!playing) {
            return;
        }
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            updateAudioStatus(AudioHelper.AudioStatus.STOP);
        }
    }

    private void updateProgress() {
        if (!isUpdateProgress) {
            return;
        }
        // 更新进度
        try {
            if (completed) {
                return;
            }
            if (mediaPlayer == null || !playing) {
                return;
            }

            duration = mediaPlayer.getDuration();
            // The current position is read into a local so it can be sent to the UI.
            int position = mediaPlayer.getCurrentPosition();
            // The buffered share becomes milliseconds: bufferPercent 40 with duration 180000 gives
            // progress 72000.
            progress = (int) (bufferPercent / 100.0 * duration);
            // 发送更新事件
            EventBus.getDefault().post(new EBAudioUIEntity(AudioPlayerType.SERVICE_UPDATE_NAME, duration, progress, position, mediaPlayer.isPlaying(), playing, completed));
        } catch (IllegalStateException e) {
            // An IllegalStateException means the player cannot answer these queries in its current
            // state, so it is released and the release status is posted.
            releasePlayer();
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        // Playback resumes 30 seconds before the point of interruption: a position
                        // of 45000 ms seeks to 15000, and 10000 ms is clamped to 0.
                        seekTo(Math.max(0, getPlaybackPosition() - 30 * 1000));
                        resumeIfFocused();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only a pause made here sets pausedByCall, so a user's pause before the call
                    // is not undone when the call ends.
                    if (isMediaPlaying()) {
                        pausePlayback();
                        pausedByCall = true;
                    }
                    break;
            }
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playing) {
            // 更新缓冲百分比
            bufferPercent = percent;
            updateProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before AUDIO_OVER is posted; it also stops updateProgress until
        // playEntry or a seek to -1 clears it.
        completed = true;
        updateAudioStatus(AudioHelper.AudioStatus.END);
        pausePlayback();
        postStatus(AudioPlayerType.SERVICE_AUDIO_OVER);
        // In continuous mode, AudioHelper moves on to the next album after the audio-over status.
        if (isContinue) {
            AudioHelper.getInstance().startNextAblum(this);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the notification is cancelled, EventBus handlers are removed so no
        // command reaches the player mid-release, and focus is released and the player stopped
        // before it is freed.
        super.onDestroy();
        cancelNotification();
        EventBus.getDefault().unregister(this);
        stopPlayback();
        synchronized (this)
        {
            if (mediaPlayer != null) {
                // A player that never started is released directly after its listeners are
                // detached, so no release status is posted.
                if (hasStarted) releasePlayer();
                else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
        }
        stopForeground(true);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Quitting the looper also discards any queued progress runnables.
        updateThread.quit();
    }

    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        playing = false;
        if (mediaPlayer != null) {
            // reset returns the player to idle, so a later prepareAudio can reuse it.
            mediaPlayer.reset();
        }
        // -38：播放器当前状态不允许该操作
        if (arg1 == -38) {
            postStatus(AudioPlayerType.SERVICE_UNAVAILABLE);
        }
        updateAudioStatus(AudioHelper.AudioStatus.ERROR);
        // Returning false makes MediaPlayer call onCompletion next, so an error also posts the
        // audio-over status and, in continuous mode, moves to the next album.
        return false;
    }

    protected void postStatus(AudioPlayerType playerType) {
        EventBus.getDefault().post(new EBAudioUIEntity(playerType));
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mediaPlayer != null) {
                // Here playing means prepared, not sounding; it is set only if the player still
                // exists.
                playing = true;
            }
        }
        // A positive pending seek runs first, and onSeekComplete then starts updates and playback:
        // a pendingSeek of 60000 starts playback at 60 seconds instead of 0.
        if (pendingSeek > 0) {
            mp.seekTo(pendingSeek);
        } else {
            startProgressUpdates();
        }
        if (hasNotification) {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                cancelNotification();
            }
        }
        postStatus(AudioPlayerType.SERVICE_PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (pendingSeek >= 0) {
            pendingSeek = 0;
            // Each completed seek clears the pending target and runs the focus check and progress
            // loop again.
            startProgressUpdates();
        }
        postStatus(AudioPlayerType.SERVICE_PREPARED);
    }

    public void onVoiceReadStateChanged(VoiceReadStateEntity state) {
        // 1：语音朗读开始
        if (state.state == 1) {
            // VoiceReadService posts this when reading begins, so audio yields to it; no other
            // state resumes playback here.
            pausePlayback();
        }
    }

    public void updateAudioState(EBVideoPlayStatusEntity playStatusEntity) {
        // Any other owner reporting that it is playing pauses this service, and the owner check
        // skips this service's own posts from startPlayback.
        if (playStatusEntity.isPlaying && !AudioPlayerService.class.getName().equals(playStatusEntity.owner)) {
            pausePlayback();
        }
    }

    public void showNotification() throws ClassNotFoundException {
        if (currentItem == null) return;
        // The tap target opens the live broadcast or the news audio detail for the current item;
        // an item with neither gets an empty intent.
        Intent intent = new Intent();
        if (currentItem.tvLiveItem != null) {
            intent = new Intent(this, BroadcastDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tvLiveItem", currentItem.tvLiveItem);
            intent.putExtras(bundle);
        } else if (currentItem.newsItemEntity != null) {
            intent = new Intent(this, DetailNewsAudioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", currentItem.newsItemEntity);
            if (isContinue) {
                bundle.putBoolean("isAutoPlay", true);
            }
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(this, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_drabetro")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(com.drabetro.wnnews.R.string.app_name));
        // The ticker follows the same order as the title in createNotificationViews: detail title,
        // then the broadcast label, then strTitle.
        if (currentItem.detailEntity != null) {
            builder.setTicker(currentItem.detailEntity.getTitle());
        } else if (currentItem.tvLiveItem != null) {
            builder.setTicker(getString(com.drabetro.wnnews.R.string.app_name) + getString(R.string.broadcast_album));
        } else {
            builder.setTicker(currentItem.strTitle);
        }
        builder.setContentIntent(pending);
        builder.setContent(createNotificationViews());
        notification = builder.build();
        // Assigning the flag replaces the flags set by the builder, leaving FLAG_ONGOING_EVENT so
        // the user cannot swipe the entry away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createNotificationChannel(notificationManager, "notification_drabetro");
        // Id 17 is shared with cancelNotification and updateNotificationIcon, so they act on this
        // same entry.
        notificationManager.notify(17, notification);
    }

    // 创建notification视图
    private RemoteViews createNotificationViews() {
        // Called only from showNotification after its null check, so currentItem is set here.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_audio);
        views.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        // The toggle button starts with the playing icon; updateNotificationIcon swaps it later.
        views.setImageViewResource(R.id.iv_noti_pause, R.drawable.album_palying);
        String title;
        // A detail item sets only the title line; the other two kinds also fill the content line
        // with the app name.
        if (currentItem.detailEntity != null) {
            title = currentItem.detailEntity.getTitle();
            views.setTextViewText(R.id.tv_notititle, title);
        } else if (currentItem.tvLiveItem != null) {
            title = getString(com.drabetro.wnnews.R.string.app_name) + getString(R.string.broadcast_album);
            views.setTextViewText(R.id.tv_notititle, title);
            views.setTextViewText(R.id.tv_noticontent, getString(com.drabetro.wnnews.R.string.app_name));
        } else {
            title = currentItem.strTitle;
            views.setTextViewText(R.id.tv_notititle, title);
            views.setTextViewText(R.id.tv_noticontent, getString(com.drabetro.wnnews.R.string.app_name));
        }
        // 点击
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("clickNotiPlay", true);
        intent.putExtra("isNoti", true);
        // Request codes 1 and 2 keep the toggle and close intents apart; with the same code,
        // FLAG_UPDATE_CURRENT would merge them and overwrite one's extras.
        PendingIntent pIntent = PendingIntent.getService(this, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_noti_pause, pIntent);

        // 关闭
        Intent intent2 = new Intent(this, AudioPlayerService.class);
        intent2.putExtra("cancel", true);
        intent2.putExtra("isNoti", true);
        PendingIntent pIntent2 = PendingIntent.getService(this, 2,
                intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_noti_cancle, pIntent2);

        return views;
    }

    private void increaseRetryDelay() {
        // With the seed of 1 from playEntry, one failure gives 5; the cap of 30000 is only passed
        // when the stored delay is already above 6000, and then playing is cleared and the player
        // reset.
        retryDelay *= 5;
        if (retryDelay > 30000)
        {
            retryDelay = 30000;
            playing = false;
            mediaPlayer.reset();
        }
    }

    private void initMediaPlayer() // 初始化player
    {
        // The previous player is released first so only one native player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // All callbacks come back to this service.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    private void playCurrentItem(int delay) {
        retryDelay = delay;
        try {
            if (currentItem == null) return;
            // An explicit audio path comes first, then the detail entity's audio, then the live
            // item's video stream; an item with none of these prepares nothing.
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                prepareAudio(currentItem.strAudioPath);
            } else if (currentItem.detailEntity != null) {
                prepareAudio(currentItem.detailEntity.getAudio());
            } else if (currentItem.tvLiveItem != null) {
                prepareAudio(currentItem.tvLiveItem.getVideo());
            }
        } catch (Exception e) {
            // Any exception from preparing only grows retryDelay; no retry is scheduled here.
            increaseRetryDelay();
        }
    }

    private synchronized void seekTo(int location) {
        // 调整播放进度
        if (playing) {
            pendingSeek = 0;
            mediaPlayer.seekTo(location);
        } else {
            pendingSeek = location;
        }
        postStatus(AudioPlayerType.SERVICE_PREPARING);
    }

    private void prepareAudio(String audioPath) throws IllegalArgumentException, IllegalStateException, IOException {
        // Stopping first clears playing and releases focus, so progress reads and updates pause
        // until onPrepared.
        stopPlayback();
        updateAudioStatus(AudioHelper.AudioStatus.PREPARING);
        synchronized (this)
        {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            // reset puts the player back into the idle state, the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync(); // prepare
            postStatus(AudioPlayerType.SERVICE_PREPARING);
        }
    }

    private void playEntry(EBAudioServiceEntity audioServiceEntity) {

        // Clearing completed turns updateProgress back on, and clearing pendingSeek makes the new
        // entry start at 0.
        completed = false;
        pendingSeek = 0;
        // 播放数据
        if (audioServiceEntity.itementity != null) {
            currentItem = audioServiceEntity.itementity;
        }
        playCurrentItem(1);
    }

    private void handleSeekTo(EBAudioServiceEntity audioServiceEntity) {

        int location = audioServiceEntity.seekTo;
        // -1 asks for a restart: completed is cleared so progress reporting resumes, then the
        // player seeks to 0.
        if (location != -1) {
            seekTo(location);
        } else {
            completed = false;
            seekTo(0);
        }
        postStatus(AudioPlayerType.SERVICE_RESUME_PLAYING);
    }


    /**
     * Stops the player when an item is set and only pauses it otherwise; keepFocus decides whether
     * audio focus is kept, and the service leaves the foreground in every case.
     */
    private synchronized void suspendPlayback(boolean keepFocus) {
        // 暂停或者停止播放

        if (playing) {
            if (currentItem != null) { // 停止
                playing = false;
                mediaPlayer.stop();
                updateAudioStatus(AudioHelper.AudioStatus.STOP);
            } else { // 暂停
                mediaPlayer.pause();
                updateAudioStatus(AudioHelper.AudioStatus.PAUSE);
            }
        }
        if (!keepFocus) {
            audioManagerProxy.releaseAudioFocus();
        }
        stopForeground(true);
    }

    private void updateAudioStatus(AudioHelper.AudioStatus status) {
        if (isContinue) {
            // Status is forwarded to AudioHelper only in continuous mode.
            AudioHelper.getInstance().setAudioStatus(status);
        }
        switch (status) {
            case STOP:
                break;
        }
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(17);
            // Clearing the references makes the next updateNotificationIcon rebuild the
            // notification through showNotification.
            notificationManager = null;
            notification = null;
        }
    }

    public void updateNotificationIcon(int rid) {
        if (!hasNotification) return;
        if (notification != null && notificationManager != null) {
            // Only the icon in the existing content view changes; notifying again with id 17
            // redraws the same entry.
            notification.contentView.setImageViewResource(R.id.iv_noti_pause, rid);
            notificationManager.notify(17, notification);
        } else {
            try {
                // With no notification yet, a full one is built instead, and its button shows the
                // playing icon whatever rid was passed.
                showNotification();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onTaskRemoved(rootIntent);
        }
        // Removing the task from recents stops the service, which then runs its teardown.
        stopSelf();
    }
}
