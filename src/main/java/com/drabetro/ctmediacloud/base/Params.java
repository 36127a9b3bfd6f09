/*
 * Collects request parameters as strings in insertion order, turning numbers into text before they
 * are stored.
 */
package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，空的键或值不放入
 */
public class Params {

    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public Params() {
    }

    public Params(Map<String, String> source) {
        putAll(source);
    }

    public void put(String key, String value) {
        // Only null is dropped; an empty string is kept, and a repeated key replaces the old value
        // but keeps its first position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putAll(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the live map, so changes made to it alter these params.
     */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
