package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 找回密码下一步类型
 */
public class FindPasswordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
