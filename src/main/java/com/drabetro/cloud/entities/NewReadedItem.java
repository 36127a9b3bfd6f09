/*
 * Maps a read record to the newsReadedTable table through the ORM annotations, with readid as the
 * id column.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 已读资讯记录
 */
@Table("newsReadedTable")
public class NewReadedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column
    private int readid;
    @Column
    private String contentid;
    @Column
    private int readed;

    public NewReadedItem() {
    }

    /**
     * Sets only contentid and readed, so readid is 0 on a new instance; only contentid has a
     * getter.
     */
    public NewReadedItem(String contentid, int readed) {
        this.contentid = contentid;
        this.readed = readed;
    }

    public String getContentid() {
        return contentid;
    }
}
