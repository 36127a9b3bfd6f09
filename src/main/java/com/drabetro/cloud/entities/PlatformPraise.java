package com.drabetro.cloud.entities;

import b.b.a.b.a_2;
import b.b.a.b.f;
import b.b.a.b.g;

import java.io.Serializable;

/**
 * 赞对象
 */
@g("platformpraise")
public class PlatformPraise implements Serializable {
    private static final long serialVersionUID = 1L;
    @f(insertable = false)
    @a_2
    private int newsid;

    @a_2
    private String contentid;

    /**
     * Leaves newsid at 0 and contentid null.
     */
    public PlatformPraise() {
    }

    /**
     * Only contentid is set here; newsid keeps its default of 0.
     */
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
