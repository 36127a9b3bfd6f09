/*
 * Holds an integral amount, a count and a list of RuleEntity rules.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分
 */
public class MyBuDingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int integral;
    /**
     * count is a String and integral is an int, so comparing the two needs parsing first.
     */
    private String count;
    private List<RuleEntity> rule;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<RuleEntity> getRule() {
        return rule;
    }

    public void setRule(List<RuleEntity> rule) {
        this.rule = rule;
    }
}
