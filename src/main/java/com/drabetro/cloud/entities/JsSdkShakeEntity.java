/*
 * Holds a single status string for a shake result, null until setStatus is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 摇一摇结果
 */
public class JsSdkShakeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
