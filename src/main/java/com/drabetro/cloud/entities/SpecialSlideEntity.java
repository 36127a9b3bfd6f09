package com.drabetro.cloud.entities;

import b.b.a.b.a_2;
import b.b.a.b.e_2;
import b.b.a.b.g;

import java.io.Serializable;

/**
 * 专题幻灯片对象
 */
@g("specialslides")
public class SpecialSlideEntity extends SlideNewItem implements Serializable {
	/**
	 * Adds specialid, created and pv to the fields inherited from SlideNewItem. created stays a
	 * string and is never parsed here.
	 */
	private static final long serialVersionUID = 1L;

	/** 专题id **/
	@e_2
	@a_2
	private String specialid;

	@a_2
	private String created;

	@a_2
	private int pv;

	public String getCreated() {
		return created;
	}

	public int getPv() {
		return pv;
	}

	public String getSpecialid() {
		return specialid;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public void setSpecialid(String specialid) {
		this.specialid = specialid;
	}

}
