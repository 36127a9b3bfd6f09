/*
 * Describes one article in an account's article list: its ids, title, account name, creation time,
 * recommend marker, a model int, page views and thumbnails. Every value is stored as given. The pv
 * and isrecomment fields are strings, so counting or comparing them needs parsing by the caller.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号文章
 */
public class PlatformItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contentId;
    private String title;
    private String account_name;
    /**
     * createdStr is already text, and no date parsing or formatting happens in this class.
     */
    private String createdStr;
    private String isrecomment;
    /**
     * model is the only int field. Its values are not checked here, so any int is accepted.
     */
    private int model;
    private String pv;
    /**
     * thumb and thumbs are independent, so setting one does not update the other. thumbs is null
     * until set, and getThumbs returns the stored list itself, so edits made through it change
     * this item.
     */
    private String thumb;
    private List<String> thumbs;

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

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getIsrecomment() {
        return isrecomment;
    }

    public void setIsrecomment(String isrecomment) {
        this.isrecomment = isrecomment;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }
}
