/*
 * Serializable wrapper around one list of MenuEntity. The no-arg constructor leaves menu null, and
 * the one-arg constructor keeps the given list reference without copying it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 启动时下发的一级栏目
 */
public class SplashMenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MenuEntity> menu;

    public SplashMenuEntity() {
    }

    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
