package com.drabetro.cloud.base;

/**
 * Addresses taken from the start data when the home screen opens.
 */
public class GlobalConfig {
    /** CDN gateway for content details. */
    public static String URL_CDN_DETAIL = "";
    /** Statistics address. */
    public static String URL_TJ = "";
    /** Base address of the site's web pages. */
    public static String COMMON_URL = "";
}
