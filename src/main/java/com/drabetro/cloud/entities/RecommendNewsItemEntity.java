/*
 * Wraps the related-recommendation list of NewItem entries. The list is null until set and is
 * returned as the same object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 相关推荐
 */
public class RecommendNewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NewItem> list;

    public List<NewItem> getList() {
        return list;
    }

    public void setList(List<NewItem> list) {
        this.list = list;
    }
}
