package com.drabetro.cloud.entities;

import java.util.List;

/**
 * 栏目订阅变化：Type 0 添加，1 删除，2 整体替换，3 切换到 position
 */
public class EBCategoryEntity {
    public int Type;
    public int position;
    public List<MenuChildEntity> lists;
    public MenuChildEntity entity;

    public EBCategoryEntity(int Type, int position, List<MenuChildEntity> lists, MenuChildEntity entity) {
        this.Type = Type;
        this.position = position;
        this.lists = lists;
        this.entity = entity;
    }

    public MenuChildEntity getEntity() {
        return entity;
    }
}
