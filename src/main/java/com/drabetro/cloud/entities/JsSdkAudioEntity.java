/*
 * Holds four values, a status string, an id string, a url string and an int duration, as plain
 * serializable bean fields with unchecked setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 录音结果
 */
public class JsSdkAudioEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String audioId;
    private String audioUrl;
    /**
     * An int defaulting to 0; the class records no unit for it and does not reject negative
     * values.
     */
    private int audioDuration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }
}
