/*
 * Names one service category and holds its ServiceListEntity entries.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 服务分类
 */
public class ServiceNameEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The list is null until setList is called. getList returns the same list, so edits made
     * through it change the category.
     */
    private List<ServiceListEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getList() {
        return list;
    }

    public void setList(List<ServiceListEntity> list) {
        this.list = list;
    }
}
