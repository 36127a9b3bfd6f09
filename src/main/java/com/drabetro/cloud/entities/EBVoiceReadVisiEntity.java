package com.drabetro.cloud.entities;

/**
 * 朗读控制条显示：status 1 隐藏，2 在 menuId 栏目显示标题
 */
public class EBVoiceReadVisiEntity {
    public int status;
    public int menuId;
    public String title;

    public EBVoiceReadVisiEntity(int status) {
        this.status = status;
    }

    public EBVoiceReadVisiEntity(int status, int menuId, String title) {
        this.status = status;
        this.menuId = menuId;
        this.title = title;
    }
}
