package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 问政部门详情
 */
public class ConsultTwoDepartmentDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
