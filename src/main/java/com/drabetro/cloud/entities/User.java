/*
 * Serializable bean for one share-panel entry, whatever its name suggests: a display name, an int
 * uid, a platform name and an order, built by one of two constructors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 分享面板项：uid 为图标资源，platorder 为排序
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private int uid;
    /**
     * Stays null for entries built with the two-argument constructor.
     */
    private String platName;
    /**
     * Boxed so it can be null: the two-argument constructor never sets it, so getPlatorder returns
     * null for such entries, and unboxing that null throws.
     */
    private Integer platorder;

    /**
     * Sets only uid and username.
     */
    public User(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }

    public User(String username, int uid, String platName, int platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }

    public void setPlatorder(Integer platorder) {
        this.platorder = platorder;
    }
}
