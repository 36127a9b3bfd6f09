package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * 发给音频服务的命令
 */
public class EBAudioServiceEntity {
    public AudioPlayerType cmdType;
    public EBAudioItemEntity itementity;
    public int seekTo;

    public EBAudioServiceEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, EBAudioItemEntity itementity) {
        this.cmdType = cmdType;
        this.itementity = itementity;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, int seekTo) {
        this.cmdType = cmdType;
        this.seekTo = seekTo;
    }
}
