/*
 * Row type for the specialtype table, declared through the app.orm annotations. Every field except
 * serialVersionUID carries @Column; specialid is also marked @Id and contentid @GroupKey.
 * Instances are plain mutable beans, so int columns read back as 0 and string columns as null
 * until they are set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 专题头部设置（表 specialtype，按专题 contentid 缓存）
 */
@Table("specialtype")
public class SpecialEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is the int primary key of the mapping, so an instance that has not been filled carries
     * 0 here.
     */
    @Id
    @Column
    private int specialid;
    @Column
    @GroupKey
    private String contentid;
    /**
     * type and toptype are plain ints with no range check in this class, and each defaults to 0.
     */
    @Column
    private int type;
    @Column
    private int toptype;
    @Column
    private String title;
    @Column
    private String desc;
    @Column
    private String themecolor;
    @Column
    private String thumb;
    @Column
    private String imgurl;
    /**
     * tags is a single String column rather than a list, so any splitting into separate tags
     * happens outside this class.
     */
    @Column
    private String tags;
    @Column
    private String link;
    /**
     * stream is stored as one String column and has no structure of its own here.
     */
    @Column
    private String stream;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getToptype() {
        return toptype;
    }

    public void setToptype(int toptype) {
        this.toptype = toptype;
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

    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
