/*
 * Extends the imported Comment class with a public isShowAll flag, false by default, and a setter
 * for the inherited create_time field.
 */
package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * 楼层评论，isShowAll 记录内容是否展开
 */
public class CommentEntity extends Comment {
    public boolean isShowAll;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
