/*
 * Serializable record of one file waiting to be uploaded: its path, a type string and an index,
 * all set together by the constructor and changeable later through setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 待上传文件
 */
public class UploadFileEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String type;
    /**
     * No range is enforced; the constructor and setter store whatever index they are given.
     */
    private int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
