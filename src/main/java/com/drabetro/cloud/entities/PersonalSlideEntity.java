/*
 * Groups the personal page's slideshow settings as a status string, an int interval and the list
 * of SpecialSlideEntity slides.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页幻灯片
 */
public class PersonalSlideEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    /**
     * interval is stored as given, with no unit or range check, so zero or a negative value passes
     * through unchanged.
     */
    private int interval;
    /**
     * The list is null until set and is returned as the same object.
     */
    private List<SpecialSlideEntity> lists;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<SpecialSlideEntity> getLists() {
        return lists;
    }

    public void setLists(List<SpecialSlideEntity> lists) {
        this.lists = lists;
    }
}
