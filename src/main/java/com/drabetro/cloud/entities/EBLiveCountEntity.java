package com.drabetro.cloud.entities;

/**
 * 直播分享、点赞、评论数变化，-1 表示不变
 */
public class EBLiveCountEntity {
    public int shareCount;
    public int likeCount;
    public int commentCount;

    public EBLiveCountEntity(int shareCount, int likeCount, int commentCount) {
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
