/*
 * Describes one list entry with identifiers, text, counts, flags and a rating, each behind a
 * getter and setter that store values as given. The types are mixed: some counts are strings and
 * others are ints.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 问政/爆料列表项
 */
public class NewBrokeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cid;
    /**
     * Spelled piliticsid here and in its accessors, so a rename must change all of them together.
     */
    private String piliticsid;
    private String title;
    private String thumb;
    /**
     * A string, so it has whatever format the setter received.
     */
    private String created;
    /**
     * pv is a String, while total, replynumber and rate are ints, so reading pv as a number needs
     * parsing.
     */
    private String pv;
    /**
     * isflag and istop are ints, not booleans; this class gives their values no meaning, and they
     * default to 0.
     */
    private int isflag;
    private int istop;
    /**
     * status and type are strings, and no set of allowed values is enforced here.
     */
    private String status;
    private String type;
    private String groupname;
    private String name;
    private int total;
    private int replynumber;
    /**
     * An int that defaults to 0; nothing here limits its range.
     */
    private int rate;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPiliticsid() {
        return piliticsid;
    }

    public void setPiliticsid(String piliticsid) {
        this.piliticsid = piliticsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(int replynumber) {
        this.replynumber = replynumber;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
