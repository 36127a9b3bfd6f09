/*
 * Row type for the specials table. newsid is the @Id, specialid is the @GroupKey, and the other
 * annotated fields hold item data such as title, summary, counters, and dates kept as strings.
 * thumbs is the one instance field without @Column, so it lies outside the column mapping and must
 * be set by the caller. SpecialItemListEntity.TagListEntity collects lists of this type.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 专题资讯（表 specials，按专题 specialid 缓存）
 */
@Table("specials")
public class SpecialNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * newsid is the int primary key of the mapping and is 0 until assigned.
     */
    @Id
    @Column
    private int newsid;
    /**
     * specialid is a String here, while SpecialEntity declares specialid as an int, so matching
     * the two needs a conversion such as Integer.parseInt. That call throws NumberFormatException
     * on a non-numeric string.
     */
    @Column
    @GroupKey
    private String specialid;
    /**
     * The tag is stored per row, alongside the tag string on TagListEntity that groups these
     * entities.
     */
    @Column
    private String tag;
    @Column
    private String contentid;
    @Column
    private String title;
    @Column
    private int appid;
    @Column
    private String thumb;
    /**
     * comments and pv are ints that default to 0, and this class does not check them for negative
     * values.
     */
    @Column
    private int comments;
    @Column
    private String summary;
    /**
     * created is held as raw text, not a date type, and its format is not validated here.
     */
    @Column
    private String created;
    /**
     * images is one String column, while thumbs below is a List<String>, and no conversion between
     * the two exists in this class.
     */
    @Column
    private String images;
    @Column
    private String url;
    @Column
    private int pv;
    @Column
    private String timepoint;
    @Column
    private int type;
    @Column
    private String siteid;
    /**
     * The field, getter, and setter all use the spelling palytime, so the JavaBeans property name
     * is palytime as well.
     */
    @Column
    private String palytime;
    private List<String> thumbs;

    public String getSpecialid() {
        return specialid;
    }

    public void setSpecialid(String specialid) {
        this.specialid = specialid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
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

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }
}
