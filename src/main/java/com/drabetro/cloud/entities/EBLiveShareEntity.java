package com.drabetro.cloud.entities;

/**
 * 分享直播中的一条内容
 */
public class EBLiveShareEntity {
    public String summary;

    public EBLiveShareEntity(String summary) {
        this.summary = summary;
    }
}
