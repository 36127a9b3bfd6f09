/*
 * Describes a top-level menu: identity and display fields, ordering and version numbers, a child
 * flag and a list of MenuChildEntity submenus. It can be built empty or from an id, a name and a
 * type, then filled through setters that store values as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一级栏目
 */
public class MenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int menuid;
    private String name;
    private String type;
    private int appid;
    private String url;
    private String icon;
    private String iconcolor;
    private int listid;
    /**
     * A plain int; this class keeps no list ordered by it, so any sorting is up to the code that
     * uses it.
     */
    private int sort;
    private int version;
    /**
     * Set independently of submenu; nothing here keeps the flag in step with whether the list is
     * null or empty.
     */
    private boolean haschild;
    private List<MenuChildEntity> submenu;
    private int tabID;

    /**
     * Leaves every field at its default: 0 for the ints, false for haschild, and null for the
     * strings and submenu.
     */
    public MenuEntity() {
    }

    /**
     * Sets only menuid, name and type; appid, listid, sort, version and tabID stay 0, haschild
     * stays false and the rest stay null.
     */
    public MenuEntity(int menuid, String name, String type) {
        this.menuid = menuid;
        this.name = name;
        this.type = type;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    public int getTabID() {
        return tabID;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }
}
