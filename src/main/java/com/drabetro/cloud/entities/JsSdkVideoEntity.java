/*
 * Holds a video upload result: a status, the video's id and address, its duration and a thumbnail
 * string, each behind a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 选视频上传结果
 */
public class JsSdkVideoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String videoId;
    private String videoUrl;
    /**
     * A long that defaults to 0, so an unset duration cannot be told from a zero-length video;
     * this class does not fix the unit.
     */
    private long videoDuration;
    private String thumb;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
