/*
 * Represents one article category of an account by its category_id and name.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 公众号文章分类
 */
public class PlatformCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    /**
     * This constructor sets only the name, so category_id stays null until setCategory_id is
     * called. The no-argument constructor leaves both fields null.
     */
    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
