/*
 * Wraps one service block for the personal page as a sort key, a number and a
 * PersonalServiceListEntity, each stored and returned exactly as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个人主页微服务
 */
public class PersonalServiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sort;
    /**
     * This number is kept apart from the contents of services, and nothing in this class keeps the
     * two in step.
     */
    private int number;
    private PersonalServiceListEntity services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public PersonalServiceListEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceListEntity services) {
        this.services = services;
    }
}
