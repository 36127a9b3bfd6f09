/*
 * Groups a personal menu's parts, one slide block, one service block and a list of
 * PersonalNewsList, in a bean with plain accessors. Each field stays null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonalMenuEntity {
	
	private PersonalSlideEntity slides;
	private PersonalServiceEntity service;
	private List<PersonalNewsList> lists;
	public PersonalMenuEntity() {
		super();
	}
	public List<PersonalNewsList> getLists() {
		return lists;
	}
	
	public PersonalServiceEntity getService() {
		return service;
	}
	
	public PersonalSlideEntity getSlides() {
		return slides;
	}
	
	public void setLists(List<PersonalNewsList> lists) {
		this.lists = lists;
	}
	
	public void setService(PersonalServiceEntity service) {
		this.service = service;
	}
	
	public void setSlides(PersonalSlideEntity slides) {
		this.slides = slides;
	}
}
