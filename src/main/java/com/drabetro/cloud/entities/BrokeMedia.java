/*
 * Serializable bean for one media entry of a report: type, text and url strings plus a
 * BrokeItemMediaData payload in data. BrokeDetailItem holds a list of these, and data is null
 * until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 爆料媒体
 */
public class BrokeMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
