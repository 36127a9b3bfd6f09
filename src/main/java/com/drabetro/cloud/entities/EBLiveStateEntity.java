package com.drabetro.cloud.entities;

/**
 * 直播页状态变化
 */
public class EBLiveStateEntity {
    public int liveStatus;

    public EBLiveStateEntity(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
