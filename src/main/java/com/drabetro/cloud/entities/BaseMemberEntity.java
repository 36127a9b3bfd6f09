/*
 * Empty Serializable class holding only a fixed serialVersionUID; it carries no data.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 会员资料修改结果
 */
public class BaseMemberEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
