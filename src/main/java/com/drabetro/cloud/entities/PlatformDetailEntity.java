/*
 * Describes a platform account as a serializable bean of flat fields, almost all strings, read and
 * written through one getter and one setter per field with no validation or conversion.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PlatformDetailEntity implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it breaks deserialization of instances
     * written before.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept apart from accountId below; nothing here links the two identifiers.
     */
    private String member_id;
    private String avatar;
    private String accountName;
    private String type;
    /**
     * Flag-like fields such as this one, isFaq, isblack and is_verify are Strings, so callers
     * compare text rather than boolean values, and an unset one is null.
     */
    private String issubscribed;
    /**
     * Counts such as this and issubscribeNum are stored as text; any arithmetic needs a parse by
     * the caller, which fails on null or non-numeric text.
     */
    private String subscribeNum;
    private String siteid;
    private String areaId;
    private String platformName;
    private String desc;
    private String accountId;
    private String isFaq;
    private String station;
    /**
     * One of only two int fields, with bgmode; both read 0 when never set, while every String
     * field reads null.
     */
    private int dotnum; //站务号 动态条数
    private String bgimg;
    private int bgmode;
    private String isblack;
    private String is_verify;
    /**
     * Held as plain text; no date parsing or format check happens here.
     */
    private String contentTime;
    private String contentTitle;
    private String faqDes;
    private String issubscribeNum;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBgimg() {
        return bgimg;
    }

    public int getBgmode() {
        return bgmode;
    }

    public String getContentTime() {
        return contentTime;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getDesc() {
        return desc;
    }

    public int getDotnum() {
        return dotnum;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public String getIsFaq() {
        return isFaq;
    }

    /**
     * The accessor names follow the field spellings exactly, underscores and capitals included,
     * such as getIs_verify and getIssubscribeNum.
     */
    public String getIs_verify() {
        return is_verify;
    }

    public String getIsblack() {
        return isblack;
    }

    public String getIssubscribeNum() {
        return issubscribeNum;
    }

    public String getIssubscribed() {
        return issubscribed;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getStation() {
        return station;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public String getType() {
        return type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public void setIsFaq(String isFaq) {
        this.isFaq = isFaq;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public void setIsblack(String isblack) {
        this.isblack = isblack;
    }

    public void setIssubscribeNum(String issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }

    public void setIssubscribed(String issubscribed) {
        this.issubscribed = issubscribed;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public void setType(String type) {
        this.type = type;
    }
}
