/*
 * Extends SlideNewItem into a row of the specialslides table by adding three columns: specialid,
 * marked @GroupKey, a created string and an integer pv. The getters and setters pass values
 * straight through.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Table;

import java.io.Serializable;

/**
 * 专题幻灯片对象
 */
@Table("specialslides")
public class SpecialSlideEntity extends SlideNewItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 专题id **/
	@GroupKey
	@Column
	private String specialid;

	@Column
	private String created;

	@Column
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
