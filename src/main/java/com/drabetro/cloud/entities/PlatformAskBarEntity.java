/*
 * Wraps a page of PlatformQAEntity items with paging data and a PlatformDetailEntity account,
 * exposed through plain accessors with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformAskBarEntity implements Serializable {
    /**
     * Typed as ArrayList rather than List, so setData accepts only ArrayList instances.
     */
    private ArrayList<PlatformQAEntity> data;
    /**
     * Defaults to false until set.
     */
    private boolean nextpage;
    private String version;
    /**
     * Stored independently of data; nothing keeps it equal to the list size.
     */
    private int total;
    private PlatformDetailEntity account;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public ArrayList<PlatformQAEntity> getData() {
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

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public void setData(ArrayList<PlatformQAEntity> data) {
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
