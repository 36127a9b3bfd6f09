/*
 * Maps one slide to a row of the slides table through the app.orm.db annotations. slideid is the
 * @Id and menuID is the @GroupKey that the class comment uses for grouping. Every instance field
 * carries @Column, and all of them except slideid are read and written through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 幻灯片（表 slides，按栏目 menuID 分组缓存）
 */
@Table("slides")
public class SlideNewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column
    private int slideid;
    @Column
    private String title;
    @Column
    private String url;
    @Column
    private String thumb;
    /**
     * The field is named menuID here, while PersonalServiceItemEntity uses menuid for its group
     * key.
     */
    @Column
    @GroupKey
    private int menuID;
    @Column
    private String contentid;
    /**
     * appid is an int while siteid is a String, and the class does not check one against the
     * other.
     */
    @Column
    private int appid;
    @Column
    private String siteid;
    @Column
    private int poster_id;
    /**
     * qtime is the only float field. A float holds about seven significant digits, so large values
     * lose precision: 16777217 is stored as 16777216.
     */
    @Column
    private float qtime;
    /**
     * type has no fixed set of values in this class, so any int is accepted.
     */
    @Column
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
