/*
 * Serializable holder of a single thumb string, which stays null until setThumb is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 上传头像后服务器返回的会员信息：其中 thumb 为新头像地址
 */
public class ThumbEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
