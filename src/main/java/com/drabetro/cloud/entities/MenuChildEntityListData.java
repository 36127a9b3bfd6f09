/*
 * Wraps a list of MenuChildEntity items; the list is null until setList runs and is stored as
 * given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目列表
 */
public class MenuChildEntityListData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MenuChildEntity> list;

    public List<MenuChildEntity> getList() {
        return list;
    }

    public void setList(List<MenuChildEntity> list) {
        this.list = list;
    }
}
