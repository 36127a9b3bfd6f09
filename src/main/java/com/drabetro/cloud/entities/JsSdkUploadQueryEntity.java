/*
 * Pairs an id with a status string for a transcode status query; both are plain strings with no
 * checks and stay null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 转码状态查询结果
 */
public class JsSdkUploadQueryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
