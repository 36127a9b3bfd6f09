/*
 * Process-wide singleton holding the state of audio playback over one news list: the current and
 * previous item indexes, a status value, a menu id and a position. setNewItemEntity installs the
 * list and its index. startNextAblum then scans forward for the next audio item and either posts
 * it to the detail screen when DetailNewsAudioActivity is running or calls requestNextAudio. That
 * method posts a play-next event and saves the item under AppConfig.Audio_Data, first fetching its
 * details through ContentApi when it has no audio url. reset clears the index and status and
 * cancels any fetch still pending.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import app.callback.NewsDetailCallback;
import app.cloud.lib.api.ContentApi;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 描述：播放音频的辅助类
 */

public class AudioHelper {
    private static AudioHelper instance;
    private int curPos = -1;//当前播放
    private int prePos = -1;//锁屏上一首
    private AudioStatus audioStatus = AudioStatus.IDLE;
    private int curMenuId = -1;
    private int currentPosition;
    private NewsItemEntity newsItemEntity;
    private AsyncHttpClient audioClient;
    public enum AudioStatus {
        IDLE, PREPARING, PLAYING, END, PAUSE,STOP,ERROR
    }
    public static AudioHelper getInstance() {
        if (null == instance) {
            instance = new AudioHelper();
        }
        return instance;
    }

    /**
     * 获取下一个音频的位置,没有时返回列表长度
     */
    private int getNextAudioIndex() {
        if (newsItemEntity == null)
            return -1;
        List<NewItem> lists = newsItemEntity.getLists();
        if (lists == null)
            return -1;
        // Starts at size so that "none found" is a distinct result. With appids [5, 3, 5, 2] and
        // curPos 0, the scan starts at 1 and returns 2; with [5, 3, 2, 2] it returns 4.
        int index = lists.size();
        for (int i = curPos + 1; i < lists.size() ; i++) {
            // appid 5: 音频
            if (lists.get(i).getAppid() == 5) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void resetAudioStatus() {
        audioStatus = AudioStatus.IDLE;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    public int getCurMenuId() {
        return curMenuId;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPrePos() {
        return prePos;
    }

    /**
     * 是否处于准备或播放状态
     */
    public boolean isPlayStatus() {
        // PREPARING counts too, so this is true before playback has actually started.
        return audioStatus == AudioStatus.PREPARING ||
               audioStatus == AudioStatus.PLAYING;
    }

    /**
     * Requires a non-null list with curPos a valid index into it; startNextAblum checks this
     * before calling.
     */
    public void requestNextAudio(final Context mContext) {
        final NewItem item = newsItemEntity.getLists().get(curPos);
        final NewsItemEntity requestEntity = newsItemEntity;
        if (!StringUtils.isEmpty(item.getAudio_url())) {
            NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
            newsDetailEntity.setAudio(item.getAudio_url());
            newsDetailEntity.setTitle(item.getTitle());
            // contentid must be numeric; otherwise parseInt throws NumberFormatException and
            // nothing is posted or saved.
            newsDetailEntity.setContentid(Integer.parseInt(item.getContentid()));
            // itemID is the entity's position, which startNextAblum has just set to curPos, so
            // curPos 2 gives "2".
            newsDetailEntity.setItemID(newsItemEntity.getPosition() + "");
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(newsDetailEntity,newsItemEntity)));
            AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, newsDetailEntity);
        } else {
            // Kept so reset can cancel the request; on failure only a toast is shown and nothing
            // is posted.
            audioClient = ContentApi.getInstance().fetchAudioContent(mContext, item.getContentid(), item.getSiteid(), new NewsDetailCallback() {
                @Override
                public void onFailure(String value) {
                    ToastUtils.show(mContext,"error");
                }

                @Override
                public void onSuccess(NewsDetailEntity newsDetailEntity) {
                    // A result for an entity replaced by setNewItemEntity meanwhile is dropped.
                    if (requestEntity != newsItemEntity) {
                        return;
                    }
                    newsDetailEntity.setItemID(requestEntity.getPosition() + "");
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(newsDetailEntity,requestEntity)));
                    AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, newsDetailEntity);
                }
            });
        }
    }


    public void reset() {
        curPos = -1;
        if (audioClient != null) {
            // Passing true also interrupts a request already running.
            audioClient.cancelAllRequests(true);
            audioClient = null;
        }
        resetAudioStatus();
    }

    public void setAudioStatus(AudioStatus audioStatus) {
        this.audioStatus = audioStatus;
    }

    public void setCurMenuId(int curMenuId) {
        this.curMenuId = curMenuId;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setNewItemEntity(NewsItemEntity newsItemEntity) {
        prePos = curPos;
        // prePos keeps the old index; a null entity becomes an empty NewsItemEntity with curPos
        // -1, so later reads of newsItemEntity need no null check.
        curPos = newsItemEntity == null ? -1 : newsItemEntity.getPosition();
        this.newsItemEntity = newsItemEntity == null ? new NewsItemEntity() : newsItemEntity;
    }

    /**
     * 开始下一个专辑,根据实体类更新view
     * 判断List中是否有音频,一级 or 二级页面播放
     */
    public void startNextAblum(Context mContext) {
        // prePos is updated even when no next item is found, and curPos then holds the sentinel -1
        // or the list size.
        prePos = curPos;
        curPos = getNextAudioIndex();
        if (curPos == -1) {
            return;
        }
        // curPos equal to the list size means no audio item follows the current one.
        if (newsItemEntity == null
            || newsItemEntity.getLists() == null
            || curPos == newsItemEntity.getLists().size())
        {
            return;
        }
        //根据音频切换,判断是一级页面切换,还是二级页面切换
        if (ActivityUtils.isActivityRunning(mContext,DetailNewsAudioActivity.class.getName())) {
            // Both branches store the new index on the entity before use; requestNextAudio reads
            // the item at curPos and takes its itemID from this position.
            newsItemEntity.setPosition(curPos);
            NewItem item = newsItemEntity.getLists().get(curPos);
            EventBus.getDefault().post(new EBAudioConModeEntity(newsItemEntity,item));
        }
        else {
            newsItemEntity.setPosition(curPos);
            requestNextAudio(mContext);
        }
    }

}
