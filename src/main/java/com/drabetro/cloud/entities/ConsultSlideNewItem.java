package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 问政幻灯片
 */
public class ConsultSlideNewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String icon;
    private String siteid;
    private String domain;
    private int appid;
    private int contentid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }
}
