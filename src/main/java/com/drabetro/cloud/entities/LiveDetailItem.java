/*
 * Gathers the details of one live event: identifiers, text, counters, addresses and two lists of
 * LiveCommonEntity entries, plus a display style and a tab list exposed as public fields. Most
 * state sits behind getters and setters that store values as given, without copying lists or
 * checking ranges.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 直播详情
 */
public class LiveDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * liveid is an int and contentid is a String, so the two identifiers are not interchangeable
     * and need separate handling.
     */
    private int liveid;
    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private int status;
    /**
     * These counters are plain ints that default to 0 and accept any value, including negatives.
     */
    private int pv;
    private int digg;
    private int share;
    private int barrage;
    private String shareurl;
    private String staturl;
    private String starttimeformat;
    private String related;
    /**
     * Both lists share the LiveCommonEntity type and are stored as given; either one is null if
     * its setter is never called.
     */
    private List<LiveCommonEntity> stream;
    private List<LiveCommonEntity> video;

    /**
     * Public and without accessors, unlike the fields above, so code reads and writes it directly.
     */
    public int style_type;
    /**
     * Also public; each LiveTab holds an int type and a title.
     */
    public List<LiveTab> tag;

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getBarrage() {
        return barrage;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public String getStarttimeformat() {
        return starttimeformat;
    }

    public void setStarttimeformat(String starttimeformat) {
        this.starttimeformat = starttimeformat;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public List<LiveCommonEntity> getStream() {
        return stream;
    }

    public void setStream(List<LiveCommonEntity> stream) {
        this.stream = stream;
    }

    public List<LiveCommonEntity> getVideo() {
        return video;
    }

    public void setVideo(List<LiveCommonEntity> video) {
        this.video = video;
    }

    /**
     * Static, nested and Serializable, so the tag list can be serialized with its parent; its two
     * fields are public and have no accessors.
     */
    public static class LiveTab implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public String title;
    }
}
