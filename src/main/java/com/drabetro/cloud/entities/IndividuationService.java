/*
 * A serializable bean of three strings, name, from and local, each stored and returned unchanged
 * by its getter and setter; all three are null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个性化服务
 */
public class IndividuationService implements Serializable {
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
