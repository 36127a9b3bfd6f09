package com.drabetro.cloud.entities;

/**
 * 朗读命令：1 开始，2 停止，3 暂停，4 退出
 */
public class EBVoiceReadActionEntity {
    public int action;

    public EBVoiceReadActionEntity(int action) {
        this.action = action;
    }
}
