/*
 * Serializable bean for one media payload: url, audio, transcode, playtime, video and thumb_url
 * strings, plus a nested Thumb holding its own url. A thumbnail URL can sit in thumb_url or in
 * thumb's url, and the class does not reconcile the two.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 爆料媒体内容
 */
public class BrokeItemMediaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String audio;
    private String transcode;
    private String playtime;
    private String video;
    private String thumb_url;
    /**
     * Null until set, so reading the nested url needs a null check on getThumb() first.
     */
    private Thumb thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    /**
     * Static nested and Serializable, so it serializes with its holder and keeps no reference to
     * it.
     */
    public static class Thumb implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
