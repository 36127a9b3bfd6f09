/*
 * Serializable bean for one content entry: an int contentid, title, thumb and url strings, and the
 * image width and height as ints. TwoWeiEntity.MetaData uses this type for both its images and
 * list fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 两微内容
 */
public class TwoWeiCommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * contentid is an int here, while TwoWeiEntity.MetaData keeps contentid as a String.
     */
    private int contentid;
    private String title;
    private String thumb;
    private String url;
    /**
     * image_width and image_height default to 0. Int division of 640 by 480 gives 1 rather than
     * 1.33, and dividing by an unset height of 0 throws ArithmeticException.
     */
    private int image_width;
    private int image_height;

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
