/*
 * Pairs the name of a points rule with its count.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分规则
 */
public class RuleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * count is a String, so summing over rules means parsing it first. A non-numeric value is kept
     * as given.
     */
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
