/*
 * Collects what one account home page shows: the account detail, its category list, the article
 * content, its services and the share data. Each part is a separate object with its own setter,
 * and each stays null until set, so readers must check every part before using it. Inside this
 * class, the simple name ShareEntity refers to the nested class below, not to the top-level
 * ShareEntity in the same package.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号主页
 */
public class PlatformMainEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private PlatformDetailEntity account;
    /**
     * Each entry is a PlatformCategoryEntity. getCategory returns the stored list itself, so
     * changes made through it change this page.
     */
    private List<PlatformCategoryEntity> category;
    private PlatformItemListEntity content;
    private PlatformServiceEntity service;
    private ShareEntity share;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * This is a static nested class, so it can be created without an enclosing PlatformMainEntity.
     * It holds title, desc, url and avater, while the top-level ShareEntity holds image and
     * content in place of desc and avater.
     */
    public static class ShareEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String desc;
        private String url;
        private String avater;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }
    }
}
