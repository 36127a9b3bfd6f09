/*
 * Pairs one SlideNewsEntity with a list of IndividuationListEntity items in a serializable bean;
 * both stay null until set, and the getters return the stored references.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 个性化首页
 */
public class IndividuationEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private SlideNewsEntity slide;
    private List<IndividuationListEntity> lists;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public List<IndividuationListEntity> getLists() {
        return lists;
    }

    public void setLists(List<IndividuationListEntity> lists) {
        this.lists = lists;
    }
}
