/*
 * Serializable bean pairing a msg string with a url string, both set and read only through plain
 * accessors with no validation.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 微博视频地址
 */
public class WeiboVideoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
