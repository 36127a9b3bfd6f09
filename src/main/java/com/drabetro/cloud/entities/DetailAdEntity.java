package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 详情页推荐广告
 */
public class DetailAdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private NewItem list;

    public NewItem getList() {
        return list;
    }

    public void setList(NewItem list) {
        this.list = list;
    }
}
