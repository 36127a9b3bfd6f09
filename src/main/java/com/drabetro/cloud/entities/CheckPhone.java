/*
 * Serializable bean holding a single message string, which is null until setMessage is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 手机号校验结果
 */
public class CheckPhone implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
