/*
 * Serializable bean for live content: two lists of LiveMetaDataEntity named data and staticed, int
 * counts for digg, pv and share, and a boolean state. All accessors read or replace fields
 * directly, with no checks or derived values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveContentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<LiveMetaDataEntity> data;
    private int digg;
    private int pv;
    private int share;
    private boolean state;
    /**
     * Holds the same element type as data but is a separate list, set only through setStaticed.
     */
    private List<LiveMetaDataEntity> staticed;

    public List<LiveMetaDataEntity> getData() {
        return this.data;
    }

    public int getDigg() {
        return this.digg;
    }

    public int getPv() {
        return this.pv;
    }

    public int getShare() {
        return this.share;
    }

    public List<LiveMetaDataEntity> getStaticed() {
        return this.staticed;
    }

    public boolean isState() {
        return this.state;
    }

    public void setData(List<LiveMetaDataEntity> data) {
        this.data = data;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setStaticed(List<LiveMetaDataEntity> staticed) {
        this.staticed = staticed;
    }

}
