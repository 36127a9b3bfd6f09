/*
 * Serializable holder that pairs one audio BrokeMedia with a list of BrokeMedia items; both start
 * null and are only read and replaced through the plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private BrokeMedia audio;
    private List<BrokeMedia> media;

    public BrokeMedia getAudio() {
        return this.audio;
    }

    public List<BrokeMedia> getMedia() {
        return this.media;
    }

    public void setAudio(BrokeMedia audio) {
        this.audio = audio;
    }

    public void setMedia(List<BrokeMedia> media) {
        this.media = media;
    }
}
