/*
 * Serializable bean carrying a single state string, read and written through its getter and
 * setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 转码状态
 */
public class UploadQueryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
