package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * 音频服务发给界面的状态：时长、缓冲进度、当前位置（毫秒）及播放状态
 */
public class EBAudioUIEntity {
    public AudioPlayerType cmdType;
    public int duration;
    public int progress;
    public int position;
    public boolean isPlaying;
    public boolean isStarted;
    public boolean isOver;

    public EBAudioUIEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioUIEntity(AudioPlayerType cmdType, int duration, int progress, int position,
                           boolean isPlaying, boolean isStarted, boolean isOver) {
        this.cmdType = cmdType;
        this.duration = duration;
        this.progress = progress;
        this.position = position;
        this.isPlaying = isPlaying;
        this.isStarted = isStarted;
        this.isOver = isOver;
    }
}
