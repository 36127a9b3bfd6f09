/*
 * Row type for the zans table, mapped through the ORM annotations, with zanid as the @Id column
 * and three string columns.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 点赞记录（表 zans）
 */
@Table("zans")
public class ZanData implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column
    private int zanid;
    @Column
    private String contentid;
    @Column
    private String url;
    @Column
    private String siteid;

    public ZanData() {
    }

    /**
     * Sets only the three string columns; zanid keeps the int default of 0.
     */
    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }
}
