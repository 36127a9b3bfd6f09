/*
 * Names one group and holds its list of PersonalServiceMoreListEntity entries; PersonalMoreEntity
 * keeps a list of these groups.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 更多服务的一类
 */
public class PersonalMoreItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Stored as given and returned as the same list, so changes made through the getter show in
     * this object.
     */
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}
