/*
 * Holds a single code string, null until setCode is called, with no format check.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 我的邀请
 */
public class MyInviteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
