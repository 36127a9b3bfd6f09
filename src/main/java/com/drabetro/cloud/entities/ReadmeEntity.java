/*
 * Builds the reading page from one SlideNewsEntity slide block and a list of ReadmeNewsItemEntity
 * modules, both null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读页
 */
public class ReadmeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private SlideNewsEntity slides;
    /**
     * getLists returns the stored list itself, so changes made through it show up in this page
     * object.
     */
    private List<ReadmeNewsItemEntity> lists;

    public SlideNewsEntity getSlides() {
        return slides;
    }

    public void setSlides(SlideNewsEntity slides) {
        this.slides = slides;
    }

    public List<ReadmeNewsItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<ReadmeNewsItemEntity> lists) {
        this.lists = lists;
    }
}
