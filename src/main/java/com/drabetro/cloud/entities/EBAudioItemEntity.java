package com.drabetro.cloud.entities;

/**
 * 交给音频服务播放的一项：资讯音频、广播或直接给出的音频地址
 */
public class EBAudioItemEntity {
    public NewsDetailEntity detailEntity;
    public NewsItemEntity newsItemEntity;
    public TvLivesEntity.TvLiveItem tvLiveItem;
    public String strAudioPath;
    public String strTitle;

    public EBAudioItemEntity(NewsDetailEntity detailEntity, NewsItemEntity newsItemEntity) {
        this.detailEntity = detailEntity;
        this.newsItemEntity = newsItemEntity;
    }

    public EBAudioItemEntity(TvLivesEntity.TvLiveItem tvLiveItem) {
        this.tvLiveItem = tvLiveItem;
    }

    public EBAudioItemEntity(String strAudioPath, String strTitle) {
        this.strAudioPath = strAudioPath;
        this.strTitle = strTitle;
    }
}
