/*
 * Holds a list of NewItem entries with a total, a next-page flag, a position and an error string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表（也用于详情页翻页：position 为当前条）
 */
public class NewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NewItem> lists;
    private int total;
    private boolean nextpage;
    /**
     * setPosition accepts any int; nothing here checks it against the size of lists, which may
     * also be null.
     */
    private int position;
    /**
     * Sits beside the data; setting an error does not clear lists or the other fields.
     */
    private String error;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
