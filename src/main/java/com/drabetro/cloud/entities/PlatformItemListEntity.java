/*
 * Holds one page of PlatformItem entries with a next-page flag and a total, behind plain
 * accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformItemListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<PlatformItem> data;
    private boolean nextpage; //是否有分页 true/false
    /**
     * Set independently of data, so it can differ from data.size(); it defaults to 0.
     */
    private int total;

    public ArrayList<PlatformItem> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setData(ArrayList<PlatformItem> data) {
        this.data = data;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
