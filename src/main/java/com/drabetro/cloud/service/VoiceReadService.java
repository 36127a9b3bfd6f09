/*
 * Runs a VoiceReader inside a foreground service that reads the text passed in its start intent
 * and reports its state over EventBus. Each start intent stores its content and item in static
 * fields, then runs action 1, which restarts reading; later actions arrive as
 * EBVoiceReadActionEntity events. Reading and audio take turns: state 1 posted here pauses
 * AudioPlayerService, and any EBVideoPlayStatusEntity that reports playing pauses reading. The
 * static fields let other code see what is being read and whether reading is active.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import lib.app.core.utils.VoiceReader;

import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.EBVoiceReadVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

public class VoiceReadService extends Service {

    private VoiceReader voiceReader;
    /**
     * Text and item from the latest start intent; onDestroy resets currentNewItem and isReading
     * but keeps currentContent.
     */
    public static String currentContent;
    public static NewItem currentNewItem;
    public static boolean isReading;

    public static void startVoiceRead(Context context, Intent intent) {
        intent.setClass(context, VoiceReadService.class);
        // From Android 8 on, the service must be started in the foreground, and onCreate meets
        // this by calling startForeground at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        initComponents();
    }

    private void initComponents() {
        voiceReader = new VoiceReader(this);
        EventBus.getDefault().register(this, "onVoiceReadAction", EBVoiceReadActionEntity.class);
        // Despite its name, this handler receives play status events from other players, not voice
        // states.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", EBVideoPlayStatusEntity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        voiceReader.release();
        isReading = false;
        currentNewItem = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            currentContent = intent.getStringExtra("content");
            currentNewItem = (NewItem) intent.getSerializableExtra("newItem");
            onVoiceReadAction(new EBVoiceReadActionEntity(1));
            // Visibility state 2, with the item's root menu id and title, is posted after reading
            // has started.
            EventBus.getDefault().post(new EBVoiceReadVisiEntity(2, currentNewItem.getRootMenuId(), currentNewItem.getTitle()));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onVoiceReadAction(EBVoiceReadActionEntity actionEntity) {
        switch (actionEntity.action) {
            case 1: // 开始朗读
                // Stopping before setContent makes a start request always read from the beginning.
                voiceReader.stop();
                voiceReader.setContent(currentContent);
                voiceReader.start();
                EventBus.getDefault().post(new VoiceReadStateEntity(1));
                isReading = true;
                break;
            case 3: // 暂停朗读
                if (voiceReader.isStarted() && voiceReader.isSpeaking()) {
                    voiceReader.pause();
                    EventBus.getDefault().post(new VoiceReadStateEntity(2));
                }
                isReading = false;
                break;
            case 4: // 停止服务
                // stopSelf leads to onDestroy, which releases the reader; visibility state 1 is
                // posted right away.
                stopSelf();
                EventBus.getDefault().post(new EBVoiceReadVisiEntity(1));
                isReading = false;
                break;
            case 2: // 暂停或继续朗读
                // A reader that never started or has finished reads again from the top; otherwise
                // the action toggles between pause and resume.
                if (!voiceReader.isStarted() || voiceReader.isCompleted()) {
                    voiceReader.stop();
                    voiceReader.setContent(currentContent);
                    voiceReader.start();
                    EventBus.getDefault().post(new VoiceReadStateEntity(1));
                    isReading = true;
                } else {
                    if (voiceReader.isSpeaking()) {
                        voiceReader.pause();
                        EventBus.getDefault().post(new VoiceReadStateEntity(2));
                    } else {
                        voiceReader.resume();
                        EventBus.getDefault().post(new VoiceReadStateEntity(1));
                    }
                    isReading = voiceReader.isSpeaking();
                }
                break;
        }
    }

    public void onVoiceReadStateChanged(EBVideoPlayStatusEntity videoPlayStatusEntity) {
        if (videoPlayStatusEntity != null && videoPlayStatusEntity.isPlaying) {
            // Any player that reports it is playing pauses reading through action 3.
            onVoiceReadAction(new EBVoiceReadActionEntity(3));
        }
    }

    private void startForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this, "notification_drabetro")
                .setSmallIcon(com.drabetro.wnnews.R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.app_name))
                .build();
        // Id 1 differs from the audio player's notification id 17, so both entries can be shown at
        // once.
        startForeground(1, notification);
    }
}
