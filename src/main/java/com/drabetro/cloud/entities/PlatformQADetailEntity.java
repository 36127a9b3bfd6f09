/*
 * Wraps a single PlatformQAEntity in data. The entry is null until setData is called and is
 * returned exactly as stored.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 公众号问答详情
 */
public class PlatformQADetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private PlatformQAEntity data;

    public PlatformQAEntity getData() {
        return data;
    }

    public void setData(PlatformQAEntity data) {
        this.data = data;
    }
}
