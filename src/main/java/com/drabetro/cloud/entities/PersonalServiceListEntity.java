/*
 * Holds two lists of PersonalServiceItemEntity, recommends and service, behind plain accessors.
 * Both start null, and the setters keep the caller's list reference rather than a copy.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonalServiceListEntity {
	private List<PersonalServiceItemEntity> recommends;
	private List<PersonalServiceItemEntity> service;

	public List<PersonalServiceItemEntity> getRecommends() {
		return recommends;
	}

	public List<PersonalServiceItemEntity> getService() {
		return service;
	}

	public void setRecommends(List<PersonalServiceItemEntity> recommends) {
		this.recommends = recommends;
	}

	public void setService(List<PersonalServiceItemEntity> service) {
		this.service = service;
	}
}
