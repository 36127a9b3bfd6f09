/*
 * Serializable bean bundling a title with three lists: PlatformDetailEntity media entries, NewItem
 * entries and IndividuationService entries. The setters keep the given list objects as they are,
 * so the caller and this object share them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class
 * structure, and any field change alters it.
 */
public class IndividuationListEntity implements Serializable {

    private List<PlatformDetailEntity> ctmedia;
    private List<NewItem> lists;
    private List<IndividuationService> service;
    private String title;

    public List<PlatformDetailEntity> getCtmedia() {
        return this.ctmedia;
    }

    public List<NewItem> getLists() {
        return this.lists;
    }

    public List<IndividuationService> getService() {
        return this.service;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCtmedia(List<PlatformDetailEntity> ctmedia) {
        this.ctmedia = ctmedia;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public void setService(List<IndividuationService> service) {
        this.service = service;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
