/*
 * Serializable bundle of start-up data: a version string, a cache time, a local-data flag, two
 * MenuEntity lists (menu and apps), a splash entry, an update entry and two background-icon
 * settings. Every field is set and read through plain accessors. The no-argument constructor
 * leaves references null, localdata false and shareUseBackicon 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 打开客户端是请求
 */
public class StartEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;

	/**
	 * Held as a String, so no unit or range is enforced here; callers must parse it themselves.
	 */
	private String cachetime;

	private boolean localdata;

	private List<MenuEntity> menu;
	
	private List<MenuEntity> apps;

	private SplashStartEntity start;

	private UpdateAppEntity app;

	/** 控制是否使用背景图 */
	private String backicon;

	private int shareUseBackicon;

	public StartEntity() {
	}

	public UpdateAppEntity getApp() {
		return app;
	}

	public List<MenuEntity> getApps() {
		return apps;
	}

	public String getBackicon() {
		return backicon;
	}

	public String getCachetime() {
		return cachetime;
	}

	public List<MenuEntity> getMenu() {
		return menu;
	}

	public int getShareUseBackicon() {
		return shareUseBackicon;
	}

	public SplashStartEntity getStart() {
		return start;
	}

	public String getVersion() {
		return version;
	}

	public boolean isLocaldata() {
		return localdata;
	}

	public void setApp(UpdateAppEntity app) {
		this.app = app;
	}

	public void setApps(List<MenuEntity> apps) {
		this.apps = apps;
	}

	public void setBackicon(String backicon) {
		this.backicon = backicon;
	}

	public void setCachetime(String cachetime) {
		this.cachetime = cachetime;
	}

	public void setLocaldata(boolean localdata) {
		this.localdata = localdata;
	}

	public void setMenu(List<MenuEntity> menu) {
		this.menu = menu;
	}

	public void setShareUseBackicon(int shareUseBackicon) {
		this.shareUseBackicon = shareUseBackicon;
	}

	public void setStart(SplashStartEntity start) {
		this.start = start;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
