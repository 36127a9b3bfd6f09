package com.drabetro.cloud.entities;

/**
 * 音频专辑切换到下一条时通知详情页
 */
public class EBAudioConModeEntity {
    public NewsItemEntity newsItemEntity;
    public NewItem item;

    public EBAudioConModeEntity(NewsItemEntity newsItemEntity, NewItem item) {
        this.newsItemEntity = newsItemEntity;
        this.item = item;
    }
}
