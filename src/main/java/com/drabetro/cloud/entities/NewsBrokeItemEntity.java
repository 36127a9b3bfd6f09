/*
 * Bundles a next-page flag, a list of ConsultSlideNewItem entries and two separate lists of
 * NewBrokeItem.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 问政/爆料列表
 */
public class NewsBrokeItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * False when never set.
     */
    private boolean nextpage;
    private List<ConsultSlideNewItem> flash;
    /**
     * data and items share a type but are distinct fields; setting one leaves the other unchanged,
     * and either may be null.
     */
    private List<NewBrokeItem> data;
    private List<NewBrokeItem> items;

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public List<ConsultSlideNewItem> getFlash() {
        return flash;
    }

    public void setFlash(List<ConsultSlideNewItem> flash) {
        this.flash = flash;
    }

    public List<NewBrokeItem> getData() {
        return data;
    }

    public void setData(List<NewBrokeItem> data) {
        this.data = data;
    }

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }
}
