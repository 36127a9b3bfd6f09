/*
 * Pairs a callback name with a payload of any type T.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 回传给网页 JS-SDK 的结果：method 为回调名，data 为数据
 */
public class JsSdkEntity<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String method;
    /**
     * T is unbounded, so serializing an instance throws at runtime if data holds an object that is
     * not Serializable.
     */
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
