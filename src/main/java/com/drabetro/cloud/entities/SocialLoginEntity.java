/*
 * Serializable holder that pairs a message string with an AccountEntity; both fields stay null
 * until their setters are called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 第三方登录结果
 */
public class SocialLoginEntity implements Serializable {
    /**
     * A fixed version id lets Java serialization read older streams after compatible field
     * additions.
     */
    private static final long serialVersionUID = 1L;

    private String message;
    private AccountEntity info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
