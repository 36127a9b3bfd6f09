/*
 * Holds two int settings whose accessors keep the underscored names; both default to 0 and no
 * value range is enforced here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 爆料设置
 */
public class NewsBrokeSettingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enable_comment;
    private int is_show_pv;

    public int getEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(int enable_comment) {
        this.enable_comment = enable_comment;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }
}
