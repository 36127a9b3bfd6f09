/*
 * Pairs a module name with its list of GoodsEntity items; the getters and setters keep the
 * underscored field names as they stand.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城模块
 */
public class ModuleLoopEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module_name;
    private List<GoodsEntity> module_data;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public List<GoodsEntity> getModule_data() {
        return module_data;
    }

    public void setModule_data(List<GoodsEntity> module_data) {
        this.module_data = module_data;
    }
}
