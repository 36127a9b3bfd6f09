/*
 * Holds one page of PlatformDetailEntity accounts with a next-page flag, a version string and a
 * total, through plain accessors with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<PlatformDetailEntity> data;
    private boolean nextpage; //是否有分页 true/false
    private String version;
    /**
     * Not derived from data; setTotal and setData are separate, so the two can disagree, and both
     * default to 0 and null.
     */
    private int total;

    public ArrayList<PlatformDetailEntity> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setData(ArrayList<PlatformDetailEntity> data) {
        this.data = data;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
