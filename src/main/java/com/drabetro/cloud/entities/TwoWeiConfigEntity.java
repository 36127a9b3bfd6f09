/*
 * Holds two int switches, showwb and showwx, both 0 until set. The class does not restrict them to
 * 0 or 1.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 两微设置
 */
public class TwoWeiConfigEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int showwb;
    private int showwx;

    public int getShowwb() {
        return showwb;
    }

    public void setShowwb(int showwb) {
        this.showwb = showwb;
    }

    public int getShowwx() {
        return showwx;
    }

    public void setShowwx(int showwx) {
        this.showwx = showwx;
    }
}
