/*
 * Maps one row of the platformpraise table through the ORM annotations, pairing an integer newsid
 * with a contentid string. The one-argument constructor fills only contentid and leaves newsid at
 * 0, and newsid's @Id is marked insertable = false.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

import java.io.Serializable;

/**
 * 赞对象
 */
@Table("platformpraise")
public class PlatformPraise implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id(insertable = false)
    @Column
    private int newsid;

    @Column
    private String contentid;

    public PlatformPraise() {
    }

    public PlatformPraise(String contentid) {
        this.contentid = contentid;
    }

    public String getContentid() {
        return contentid;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

}
