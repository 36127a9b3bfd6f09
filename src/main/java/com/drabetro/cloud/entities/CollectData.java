/*
 * Record for a collected item, holding content details such as title, summary, thumbnail, images
 * and url, plus media links, live-stream status and ids. The class is annotated for the collects
 * table, with contentid marked @GroupKey and collectid marked @Id with insertable set to false. It
 * is filled either by the eleven-argument constructor or by the no-argument constructor plus
 * setters. Every getter and setter is a direct field access with no checks.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

import java.io.Serializable;

@Table("collects")
public class CollectData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set only through setType; both constructors leave it at 0.
     */
    @Column
    private int type;

    @Column
    private String source;

    @Column
    private String audio_url;

    @Column
    private String video;
    /**
     * Starts at -1 rather than 0, and neither constructor touches it, so an object that was never
     * given a value reads back -1.
     */
    @Column
    private int live_is_start = -1;
    // 直播开始时间
    @Column
    private String live_starttime;

    @Column
    @GroupKey
    private String contentid;
    @Column
    private String title;
    @Column
    private String summary;
    @Column
    private String thumb;
    @Column
    private int appid;
    @Column
    private int comments;
    @Column
    private int menuID;
    @Column
    private String images;
    @Column
    private String url;
    @Column
    private String palytime;
    @Column
    private String siteid;

    @Column
    private int live_stat;
    /**
     * Defaults to 1, not 0, in objects built by either constructor.
     */
    @Column
    private int thumb_ratio = 1;// 缩略的比例
    @Column
    private String created;

    /**
     * Neither constructor sets it, so it stays 0 until setCollectid is called.
     */
    @Column
    @Id(insertable = false)
    private int collectid;
    @Column
    private int poster_id;

    /**
     * Sets eleven content fields only, so type, source, audio_url, video, live_stat,
     * live_starttime, created, collectid and poster_id keep their defaults. For example,
     * live_is_start still reads -1 and thumb_ratio still reads 1.
     */
    public CollectData(String contentid, String title, String summary,
                       String thumb, int appid, int comments, int menuID, String images,
                       String url, String palytime, String siteid) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuID = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.siteid = siteid;
    }

    /**
     * Leaves every field at its initial value, for callers that fill the object through setters.
     */
    public CollectData() {

    }

    public int getAppid() {
        return this.appid;
    }

    public String getAudio_url() {
        return this.audio_url;
    }

    public int getCollectid() {
        return this.collectid;
    }

    public int getComments() {
        return this.comments;
    }

    public String getContentid() {
        return this.contentid;
    }

    public String getCreated() {
        return this.created;
    }

    public String getImages() {
        return this.images;
    }

    public int getLive_is_start() {
        return this.live_is_start;
    }

    public String getLive_starttime() {
        return this.live_starttime;
    }

    public int getLive_stat() {
        return this.live_stat;
    }

    public int getMenuID() {
        return this.menuID;
    }

    public String getPalytime() {
        return this.palytime;
    }

    public int getPoster_id() {
        return this.poster_id;
    }

    public String getSiteid() {
        return this.siteid;
    }

    public String getSource() {
        return this.source;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getThumb() {
        return this.thumb;
    }

    public int getThumb_ratio() {
        return this.thumb_ratio;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideo() {
        return this.video;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setCollectid(int collectid) {
        this.collectid = collectid;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(String video) {
        this.video = video;
    }

}
