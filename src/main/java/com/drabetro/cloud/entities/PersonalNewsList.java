/*
 * Holds one titled section of news items for the personal page as a section name, an integer sort
 * key and the item list, each kept in a field with a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页资讯分部
 */
public class PersonalNewsList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String part_name;
    private int sort;
    /**
     * The list is null until setLists is called, and getLists returns that same list object, so
     * any change made through it shows up in this section.
     */
    private List<PersonalNewsItemEntity> lists;

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<PersonalNewsItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<PersonalNewsItemEntity> lists) {
        this.lists = lists;
    }
}
