/*
 * A serializable bean holding one string, thumb_url, returned exactly as set and null until then.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城轮播图
 */
public class IntegarlViewPagerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumb_url;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
