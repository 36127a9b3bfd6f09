/*
 * Holds one account article in full: its id, title, body, creation time, praise and page-view
 * counts, and share URL and image. Every field is a String, so praise and pv arrive as text and
 * must be parsed before any arithmetic. Nothing is validated.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 公众号文章详情
 */
public class PlatformNewsDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contentId;
    private String title;
    /**
     * content holds the whole article body as one string, and this class neither parses nor cleans
     * it.
     */
    private String content;
    private String createdStr;
    private String praise;
    private String pv;
    /**
     * shareurl and shareimg are separate from PlatformMainEntity.ShareEntity, and nothing here
     * fills one from the other.
     */
    private String shareurl;
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
