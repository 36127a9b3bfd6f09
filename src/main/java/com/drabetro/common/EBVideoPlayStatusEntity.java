/*
 * Pairs an owner name with whether that owner is now playing video.
 */
package com.drabetro.common;

/**
 * 某个播放者（owner 为其类名）开始或停止播放视频
 */
public class EBVideoPlayStatusEntity {
    public String owner;
    public boolean isPlaying;

    public EBVideoPlayStatusEntity(String owner, boolean isPlaying) {
        this.owner = owner;
        this.isPlaying = isPlaying;
    }
}
