/*
 * Serializable holder for one push notification's payload: its text content, the id of the content
 * it refers to, and an integer model id, all set and read through plain accessors with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PushNotificationEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String content;
    private String contentid;
    private int modelid;

    public String getContent() {
        return content;
    }

    public String getContentid() {
        return contentid;
    }

    public int getModelid() {
        return modelid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }

}
