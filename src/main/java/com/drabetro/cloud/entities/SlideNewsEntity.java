/*
 * Serializable result of a slide-list query: a total count, a list of SlideNewItem entries and a
 * float qtime, filled and read through setters and getters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int total;
    private List<SlideNewItem> lists;
    private float qtime;

    public List<SlideNewItem> getLists() {
        return lists;
    }

    public float getQtime() {
        return qtime;
    }

    public int getTotal() {
        return total;
    }

    public void setLists(List<SlideNewItem> lists) {
        this.lists = lists;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints total and lists but leaves qtime out, so log output built from this string does not
     * show it.
     */
    @Override
    public String toString() {
        return "SlideNewsEntity [total=" + total + ", lists=" + lists + "]";
    }

}
