/*
 * Wraps a single Detail holding name and detail strings; the outer getDetail returns the nested
 * object while Detail.getDetail returns the string, so the same method name yields two different
 * types.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分广告详情
 */
public class IntegarlAdvDetailEntityData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Static nested, so it serializes without an outer instance.
     */
    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
