// Stand-in for Changyan's Comment; the system comment service answers in the same shape.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    public long comment_id;
    /** The comment this one answers, 0 for none. */
    public long reply_id;
    public String content;
    public long create_time;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public float score;
    public String metadata;
    public Passport passport;
    /** The floor: the comments this one answers, the earliest first. */
    public ArrayList<Comment> comments;
    /** The direct answers to this comment. */
    public ArrayList<Comment> childComment;
    /** Urls of attached pictures. */
    public ArrayList<String> attachments;
}
