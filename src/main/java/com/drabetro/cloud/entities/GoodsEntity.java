/*
 * Holds one goods record of eight fields as a plain mutable bean: every getter returns the field
 * as stored and every setter overwrites it without checks, so nulls, negative numbers and empty
 * strings pass through unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商品
 */
public class GoodsEntity implements Serializable {
    /**
     * Fixed at 1 so Java serialization accepts stored instances across compatible changes;
     * altering it makes copies serialized earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String name;
    private String thumb_url;
    /**
     * The three int fields default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int integral;
    private int limit_integral;
    private int inventory;
    private String now_time;
    private String off_time;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(int limit_integral) {
        this.limit_integral = limit_integral;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public String getOff_time() {
        return off_time;
    }

    public void setOff_time(String off_time) {
        this.off_time = off_time;
    }
}
