/*
 * Carries an operation's result as one string in data. The field is null until set, and this class
 * does no parsing of it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 公众号操作结果
 */
public class PlatformCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
