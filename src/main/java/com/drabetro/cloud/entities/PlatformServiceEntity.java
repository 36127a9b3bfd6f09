/*
 * Lists an account's services as ServiceEntity items, each holding a name, a from value and a
 * local string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号服务
 */
public class PlatformServiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The list is null until setList is called. getList returns the stored list, so adding to it
     * changes this object.
     */
    private List<ServiceEntity> list;

    public List<ServiceEntity> getList() {
        return list;
    }

    public void setList(List<ServiceEntity> list) {
        this.list = list;
    }

    /**
     * This is a static nested class, so it is built without a PlatformServiceEntity instance.
     * Unlike ServiceTjEntity, it has no icon and keeps local as a String rather than a boolean.
     */
    public static class ServiceEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String from;
        private String local;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }
    }
}
