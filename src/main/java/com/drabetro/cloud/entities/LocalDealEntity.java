/*
 * ResultEntity subclass carrying a list of SlideNewItem slides and a list of NewItem news entries.
 * It declares no no-argument constructor. The one-argument form leaves slidesItem null, and the
 * two-argument form sets both lists.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.ResultEntity;

import java.util.List;

public class LocalDealEntity extends ResultEntity {

    private static final long serialVersionUID = 1L;
    private List<SlideNewItem> slidesItem;
    private List<NewItem> newsItem;

    public List<NewItem> getNewsItem() {
        return this.newsItem;
    }

    public List<SlideNewItem> getSlidesItem() {
        return this.slidesItem;
    }

    public void setNewsItem(List<NewItem> newsItem) {
        this.newsItem = newsItem;
    }

    public void setSlidesItem(List<SlideNewItem> slidesItem) {
        this.slidesItem = slidesItem;
    }

    public LocalDealEntity(List<NewItem> newsItem) {

        this.newsItem = newsItem;
    }

    public LocalDealEntity(List<SlideNewItem> slidesItem, List<NewItem> newsItem) {
        this.slidesItem = slidesItem;
        this.newsItem = newsItem;
    }

}
