/*
 * Empty Serializable class holding only a fixed serialVersionUID; it has no fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 城市
 */
public class CityName implements Serializable {
    private static final long serialVersionUID = 1L;
}
