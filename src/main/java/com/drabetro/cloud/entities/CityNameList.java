/*
 * Bean grouping a list of CityName entries with an array of area names and the current area
 * string. The getters return the stored array and list themselves, so changes made through them
 * change this object too.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class CityNameList {

    private String[] areaname;
    private List<CityName> citylist;
    private String nowarea;

    public String[] getAreaname() {
        return this.areaname;
    }

    public List<CityName> getCitylist() {
        return this.citylist;
    }

    public String getNowarea() {
        return this.nowarea;
    }

    public void setAreaname(String[] areaname) {
        this.areaname = areaname;
    }

    public void setCitylist(List<CityName> citylist) {
        this.citylist = citylist;
    }

    public void setNowarea(String nowarea) {
        this.nowarea = nowarea;
    }
}
