/*
 * Describes one content item on a personal page: ids, text, counters, image fields, timing
 * strings, live-state ints and media addresses. Each field has a getter and setter that store
 * values as given, with no checks or conversions.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页资讯
 */
public class PersonalNewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    /**
     * appid and type are ints, and this class attaches no meaning to their values.
     */
    private int appid;
    private int comments;
    private String summary;
    private String created;
    /**
     * thumb is a single string and thumbs is a list of strings; the class does not keep them
     * consistent, so either can be set without the other.
     */
    private String thumb;
    private String url;
    /**
     * An int here, whereas NewBrokeItem stores its pv as a String.
     */
    private int pv;
    private List<String> thumbs;
    /**
     * Spelled palytime here and in both accessors, so a rename must cover all three.
     */
    private String palytime;
    private int type;
    private String source;
    /**
     * ontop, live_is_start and live_stat are ints, not booleans, and default to 0.
     */
    private int ontop;
    private int live_is_start;
    private int live_stat;
    /**
     * Kept as a string, so it has whatever format the setter received, and nothing parses it.
     */
    private String live_starttime;
    /**
     * An int, so it cannot store a fractional ratio; it defaults to 0 when never set.
     */
    private int thumb_ratio;
    /**
     * audio_url and video are separate strings; both may be set, and the class does not choose
     * between them.
     */
    private String audio_url;
    private String video;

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

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    public int getLive_is_start() {
        return live_is_start;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    public int getLive_stat() {
        return live_stat;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public String getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
