/*
 * Serializable bean for one report in a list. It holds string ids and text, a boxed pv, an int
 * flag, three booleans audio, video and image, and a BrokeItemData object under datas. It has
 * accessors only; no field is checked or derived.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 爆料列表项
 */
public class BrokeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reportid;
    private String title;
    private String brand;
    private String status;
    private String published;
    /**
     * pv is boxed and may be null, while flag is a primitive and reads 0 when unset.
     */
    private Integer pv;
    private int flag;
    /**
     * The three booleans use is-prefixed getters (isAudio, isVideo, isImage) and read false when
     * never set.
     */
    private boolean audio;
    private boolean video;
    private boolean image;
    /**
     * Null until set; callers must check it before reading its contents.
     */
    private BrokeItemData datas;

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public Integer getPv() {
        return pv;
    }

    public void setPv(Integer pv) {
        this.pv = pv;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public BrokeItemData getDatas() {
        return datas;
    }

    public void setDatas(BrokeItemData datas) {
        this.datas = datas;
    }
}
