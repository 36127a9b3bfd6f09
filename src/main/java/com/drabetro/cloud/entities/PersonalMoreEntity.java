/*
 * Holds a list of PersonalMoreItemEntity groups under the underscored name service_type, which its
 * accessors keep.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 更多服务
 */
public class PersonalMoreEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PersonalMoreItemEntity> service_type;

    public List<PersonalMoreItemEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<PersonalMoreItemEntity> service_type) {
        this.service_type = service_type;
    }
}
