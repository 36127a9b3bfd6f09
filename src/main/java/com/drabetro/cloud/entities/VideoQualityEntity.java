/*
 * Serializable bean holding two strings, hd and ed, each exposed only through a plain getter and
 * setter, with no checks on either value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 视频清晰度地址
 */
public class VideoQualityEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hd;
    private String ed;

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }
}
