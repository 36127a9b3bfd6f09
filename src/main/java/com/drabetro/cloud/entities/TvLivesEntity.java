/*
 * Holds a type int and two lists, stream and radio, and both use the nested TvLiveItem type, so
 * entries in either list share one shape. Each item carries an id, name, thumb, video and share
 * url strings, a live_type int, and a Rate object. The lists and nested objects stay null until
 * they are set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 电视/广播直播
 */
public class TvLivesEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The outer type is an int that is independent of each item's live_type, and it defaults to 0.
     */
    private int type;
    private List<TvLiveItem> stream;
    private List<TvLiveItem> radio;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TvLiveItem> getStream() {
        return stream;
    }

    public void setStream(List<TvLiveItem> stream) {
        this.stream = stream;
    }

    public List<TvLiveItem> getRadio() {
        return radio;
    }

    public void setRadio(List<TvLiveItem> radio) {
        this.radio = radio;
    }

    /**
     * Because it is static, an item needs no enclosing TvLivesEntity and can sit in either list.
     */
    public static class TvLiveItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private String thumb;
        private String video;
        private String shareurl;
        /**
         * live_type is set per item, so items in the same list may carry different values.
         */
        private int live_type;
        /**
         * Rate is resolved without an import, so it is a type in this package. Java serialization
         * of an item with a non-null rate also needs Rate to be Serializable.
         */
        private Rate rate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public Rate getRate() {
            return rate;
        }

        public void setRate(Rate rate) {
            this.rate = rate;
        }
    }
}
