/*
 * Serializable bean for one report's detail. It holds scalar strings for ids, text and links, a
 * boxed pv, a list of BrokeMedia, a list of NewItem and a nested BrokeReply with status, replied
 * and message strings. Every member is a plain getter or setter with no checks, so every field,
 * the two lists and the reply included, is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料详情
 */
public class BrokeDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reportid;
    private String title;
    private String author;
    private String brand;
    private String location;
    private String enable_anonymity;
    /**
     * Boxed Integer, so unlike an int it can be null when unset, and unboxing it without a check
     * throws NullPointerException.
     */
    private Integer pv;
    private String published;
    private String status;
    private String thumb;
    private String url;
    private String stat_url;
    /**
     * The setters store the lists by reference exactly as given, so later changes to the caller's
     * list show up here; null means none was set.
     */
    private List<BrokeMedia> datainfo;
    private List<NewItem> joininfo;
    /**
     * Null when the report has no reply set; check it before reading status, replied or message.
     */
    private BrokeReply reply;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEnable_anonymity() {
        return enable_anonymity;
    }

    public void setEnable_anonymity(String enable_anonymity) {
        this.enable_anonymity = enable_anonymity;
    }

    public Integer getPv() {
        return pv;
    }

    public void setPv(Integer pv) {
        this.pv = pv;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }

    public BrokeReply getReply() {
        return reply;
    }

    public void setReply(BrokeReply reply) {
        this.reply = reply;
    }

    /**
     * Static nested and Serializable, so a reply serializes along with its BrokeDetailItem without
     * holding a reference to it.
     */
    public static class BrokeReply implements Serializable {
        private static final long serialVersionUID = 1L;

        private String status;
        private String replied;
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
