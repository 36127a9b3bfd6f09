package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 注销须知
 */
public class DestroyNotice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String destroy_notice;

    public String getDestroy_notice() {
        return destroy_notice;
    }

    public void setDestroy_notice(String destroy_notice) {
        this.destroy_notice = destroy_notice;
    }
}
