/*
 * Holds one page of MyFeedbackItemEntity entries with a total and a next-page flag.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的反馈列表
 */
public class MyFeedbackEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * total and nextpage are stored as given; nothing here checks them against the size of infos.
     */
    private int total;
    private boolean nextpage;
    private List<MyFeedbackItemEntity> infos;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public List<MyFeedbackItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<MyFeedbackItemEntity> infos) {
        this.infos = infos;
    }
}
