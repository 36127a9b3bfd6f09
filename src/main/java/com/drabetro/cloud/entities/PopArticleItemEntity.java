/*
 * Holds a menu item's name, id and type, all fixed at construction because the class has no
 * setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 详情页弹出菜单项：名称、图标与类型
 */
public class PopArticleItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int id;
    private int type;

    /**
     * This is the only constructor, so every item is built with all three values at once.
     */
    public PopArticleItemEntity(String name, int id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
