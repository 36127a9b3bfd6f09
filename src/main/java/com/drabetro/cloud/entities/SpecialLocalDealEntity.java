/*
 * Groups three lists in one serializable object: news items, slide items and top items, each typed
 * to its own entity class. The only constructor takes all three, so there is no no-argument form.
 * Any list may be passed as null and replaced later through the setters, which store the list
 * reference as given, without copying.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SpecialLocalDealEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<SpecialNewsEntity> newsItem;
	private List<SpecialSlideEntity> slidesItem;
	private List<SpecialEntity> topItem;
	
	public SpecialLocalDealEntity(List<SpecialNewsEntity> newsItem, List<SpecialSlideEntity> slidesItem,
			List<SpecialEntity> topItem) {
		this.newsItem = newsItem;
		this.slidesItem = slidesItem;
		this.topItem = topItem;
	}

	public List<SpecialNewsEntity> getNewsItem() {
		return newsItem;
	}

	public List<SpecialSlideEntity> getSlidesItem() {
		return slidesItem;
	}

	public List<SpecialEntity> getTopItem() {
		return topItem;
	}

	public void setNewsItem(List<SpecialNewsEntity> newsItem) {
		this.newsItem = newsItem;
	}

	public void setSlidesItem(List<SpecialSlideEntity> slidesItem) {
		this.slidesItem = slidesItem;
	}

	public void setTopItem(List<SpecialEntity> topItem) {
		this.topItem = topItem;
	}
	
}
