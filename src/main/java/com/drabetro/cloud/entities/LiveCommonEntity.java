/*
 * Describes one live media entry with identity, display, playback and statistics strings, plus a
 * nested NewsItemEntity. LiveDetailItem keeps lists of these for its stream and video entries.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 直播通用数据：视频流/镜头、音频、关联内容及其资讯列表
 */
public class LiveCommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    private String url;
    private String thumb;
    /**
     * Stored separately from url and video, and the class does not choose among them, so the
     * reader decides which playback address to use.
     */
    private String m3u8;
    private String video;
    /**
     * An int that is 0 when never set; this class does not fix the unit.
     */
    private int duration;
    private String staturl;
    /**
     * Named list but holds one NewsItemEntity, which itself carries the items, the paging flags
     * and the position.
     */
    private NewsItemEntity list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }
}
