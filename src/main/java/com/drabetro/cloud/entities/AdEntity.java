/*
 * Empty Serializable class holding only a fixed serialVersionUID; it carries no data.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 详情页广告
 */
public class AdEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
