/*
 * Bundles a platform payload: FAQ entries, recommended PlatformDetailEntity accounts, a paged
 * PlatformItemListEntity and a version string. Each is exposed through plain accessors and is null
 * until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformEntity implements Serializable {

    /**
     * Fixed stream version for Java serialization.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<PlatformQAEntity> faq;
    private ArrayList<PlatformDetailEntity> recommend;
    /**
     * Nested paging object; reaching its items means calling getList().getData(), which fails with
     * NullPointerException if list was never set.
     */
    private PlatformItemListEntity list;
    private String version;

    public ArrayList<PlatformQAEntity> getFaq() {
        return faq;
    }

    public PlatformItemListEntity getList() {
        return list;
    }

    public ArrayList<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public String getVersion() {
        return version;
    }

    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }

    public void setRecommend(ArrayList<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
