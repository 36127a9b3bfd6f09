package com.drabetro.cloud.entities;

/**
 * 公众号订阅/取消订阅
 */
public class EBPlatformEntity {

    private String status;
    private int position;

    public EBPlatformEntity(String status, int position) {
        this.status = status;
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}
