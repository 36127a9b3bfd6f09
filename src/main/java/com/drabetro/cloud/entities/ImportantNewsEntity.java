/*
 * Wraps a list of news items, each a nested serializable bean of nine fields with plain getters
 * and setters. The outer class only holds the list reference; it does not copy, group or sort it,
 * so any grouping by date depends entirely on the order in which whoever fills the list puts the
 * items.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 要闻（按日期分组）
 */
public class ImportantNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setLists is called; the getter hands out the same list, so changes made
     * through it show up in this entity.
     */
    private List<ImportantNews> lists;

    public List<ImportantNews> getLists() {
        return lists;
    }

    public void setLists(List<ImportantNews> lists) {
        this.lists = lists;
    }

    /**
     * Static nested, so items can be created and serialized without an enclosing
     * ImportantNewsEntity; it keeps its own serialVersionUID of 1.
     */
    public static class ImportantNews implements Serializable {
        private static final long serialVersionUID = 1L;

        private String contentid;
        private int appid;
        private String siteid;
        private String title;
        private String summary;
        private String thumb;
        private String url;
        private String created;
        /**
         * Kept as an int, not a boolean, so any number stored is returned as is; it reads 0 until
         * set.
         */
        private int isReaded;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public String getSiteid() {
            return siteid;
        }

        public void setSiteid(String siteid) {
            this.siteid = siteid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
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

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getIsReaded() {
            return isReaded;
        }

        public void setIsReaded(int isReaded) {
            this.isReaded = isReaded;
        }
    }
}
