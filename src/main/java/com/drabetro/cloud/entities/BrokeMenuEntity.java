/*
 * Serializable wrapper around a list of BrokeMenuItem entries, each with id, name and banner
 * strings; the list is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料栏目
 */
public class BrokeMenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BrokeMenuItem> list;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    /**
     * An inner, non-static class: every BrokeMenuItem is created through an outer BrokeMenuEntity
     * instance and holds a hidden reference to it. Serializing an item therefore also serializes
     * that outer object.
     */
    public class BrokeMenuItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String banner;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }
}
