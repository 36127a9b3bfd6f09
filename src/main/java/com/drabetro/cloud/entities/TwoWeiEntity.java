/*
 * Holds a content string and a list of MetaData entries. Each MetaData carries name, icon, and
 * time strings, message text, wechat and weibo ids, video fields, and two lists of
 * TwoWeiCommonEntity named images and list. The outer and inner classes both declare content and
 * list, so the same getter names return different types at each level.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 两微
 */
public class TwoWeiEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * This is a list of MetaData entries, and the getter returns the stored reference without
     * copying it.
     */
    private List<MetaData> list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MetaData> getList() {
        return list;
    }

    public void setList(List<MetaData> list) {
        this.list = list;
    }

    /**
     * Because it is static, a MetaData can be built without an enclosing TwoWeiEntity and
     * serialized on its own.
     */
    public static class MetaData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * contentid is a String here, unlike the int contentid in TwoWeiCommonEntity.
         */
        private String contentid;
        private String name;
        private String icon;
        /**
         * time is held as raw text and is not parsed or validated in this class.
         */
        private String time;
        /**
         * content and msg are separate strings, and neither is derived from the other.
         */
        private String content;
        private String msg;
        /**
         * wechatid and weiboid sit side by side, and nothing here requires exactly one of them to
         * be set.
         */
        private String wechatid;
        private String weiboid;
        /**
         * videothumb and videourl are independent fields, so either may be null while the other is
         * set.
         */
        private String videothumb;
        private String videourl;
        /**
         * images and list share the element type TwoWeiCommonEntity but are held as two separate
         * lists, each null until set.
         */
        private List<TwoWeiCommonEntity> images;
        private List<TwoWeiCommonEntity> list;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }
    }
}
