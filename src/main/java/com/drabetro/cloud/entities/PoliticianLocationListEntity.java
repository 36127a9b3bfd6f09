/*
 * Holds one region as an int id and a name. The id defaults to 0 and the name to null until set,
 * and neither is checked.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 问政地区
 */
public class PoliticianLocationListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
