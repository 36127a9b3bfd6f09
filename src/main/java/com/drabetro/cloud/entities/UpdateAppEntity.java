/*
 * Plain serializable bean for an app update check: two version strings, appversion and minversion,
 * and an int force value, each read and written only through its own getter and setter, with no
 * checks on any value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 版本更新
 */
public class UpdateAppEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appversion;
    private String minversion;
    private int force;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
