/*
 * Serializable page of BrokeItem results: the item list, an int total, a next-page flag and two
 * strings for last update and version. Callers fill it through the setters and read it back
 * through the getters, and nothing is derived or checked on the way.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lastupdate;
    private List<BrokeItem> list;
    private boolean nextpage;
    private int total;
    private String version;

    public String getLastupdate() {
        return this.lastupdate;
    }

    public List<BrokeItem> getList() {
        return this.list;
    }

    public int getTotal() {
        return this.total;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * The boolean getter uses the is prefix on the field name, so bean-style tools see the
     * property as nextpage.
     */
    public boolean isNextpage() {
        return this.nextpage;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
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
