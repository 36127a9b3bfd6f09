/*
 * Describes one feedback entry: its content, type name and creation date, an image list, contact
 * fields, and a reply with its reply date, all stored as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的反馈
 */
public class MyFeedbackItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * Dates are kept as strings, so each has whatever format its setter received, and nothing here
     * parses or compares them.
     */
    private String createdDate;
    private String type_name;
    /**
     * Declared as ArrayList rather than List, so setImages accepts only ArrayList instances; the
     * getter returns the stored list itself.
     */
    private ArrayList<String> images;
    private String email;
    private String mobile;
    /**
     * reply and replyDate are set separately; either may be null, and this class does not require
     * them to appear together.
     */
    private String reply;
    private String replyDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
