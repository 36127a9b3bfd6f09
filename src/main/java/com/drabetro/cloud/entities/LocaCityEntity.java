/*
 * Wraps a list of CityItem entries, and the constructor and setter store the caller's list itself,
 * not a copy.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.activities.listview.CityItem;

import java.util.List;

public class LocaCityEntity {

    private List<CityItem> clist;

    public LocaCityEntity(List<CityItem> clist) {
        this.clist = clist;
    }

    public List<CityItem> getClist() {
        return this.clist;
    }

    public void setClist(List<CityItem> clist) {
        this.clist = clist;
    }
}
