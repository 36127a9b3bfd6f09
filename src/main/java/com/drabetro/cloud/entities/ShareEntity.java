/*
 * Carries the share details a page supplies: title, url, image and content text, each a String
 * stored as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 网页提供的分享信息
 */
public class ShareEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This class is distinct from PlatformMainEntity.ShareEntity, which has desc and avater in
     * place of image and content. Inside PlatformMainEntity, the simple name ShareEntity means
     * that nested class, not this one.
     */
    private String title;
    private String url;
    private String image;
    private String content;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
