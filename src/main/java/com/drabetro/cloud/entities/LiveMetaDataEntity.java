/*
 * Serializable entry for one live message: author name and avatar, text, media type, a media
 * address, an image list, a digg count, a like flag, ids, a publish time and a type name. An entry
 * can point to the entry it replies to through replied, which has this same type, so replies form
 * a chain. Apart from the public date field, every field is private with a plain getter and
 * setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveMetaDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private int digg;
    private int id;
    /**
     * LiveCommonEntity values in images and mdaddr are written along with the entry, so that type
     * must be Serializable or writing an entry that holds them throws NotSerializableException.
     */
    private List<LiveCommonEntity> images;
    private boolean liked;
    private LiveCommonEntity mdaddr;
    private String mediatype;
    private String name;
    /**
     * Kept as a String, not a numeric or date type.
     */
    private String published_ts;
    private int publishid;
    /**
     * Serializing an entry also writes every entry reachable through replied, and a null replied
     * ends the chain.
     */
    private LiveMetaDataEntity replied;
    private String text;
    private String type_name;
    /**
     * Public field with no getter or setter, so code reads and writes it directly and bean-style
     * tools that use only the accessors skip it.
     */
    public String date;

    public String getAvatar() {
        return this.avatar;
    }

    public int getDigg() {
        return this.digg;
    }

    public int getId() {
        return this.id;
    }

    public List<LiveCommonEntity> getImages() {
        return this.images;
    }

    public LiveCommonEntity getMdaddr() {
        return this.mdaddr;
    }

    public String getMediatype() {
        return this.mediatype;
    }

    public String getName() {
        return this.name;
    }

    public String getPublished_ts() {
        return this.published_ts;
    }

    public int getPublishid() {
        return this.publishid;
    }

    public LiveMetaDataEntity getReplied() {
        return this.replied;
    }

    public String getText() {
        return this.text;
    }

    public String getType_name() {
        return this.type_name;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public void setPublishid(int publishid) {
        this.publishid = publishid;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
