package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 积分兑换记录列表
 */
public class ExchangeRecordGoodListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ExchangeRecordGood> list;
    private int total;

    public List<ExchangeRecordGood> getList() {
        return list;
    }

    public void setList(List<ExchangeRecordGood> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
