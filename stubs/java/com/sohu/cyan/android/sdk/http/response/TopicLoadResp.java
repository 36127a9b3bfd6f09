// Stand-in for Changyan's TopicLoadResp: a topic with its first page and hot comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
    public ArrayList<Comment> hots;
}
