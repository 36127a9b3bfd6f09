/*
 * Holds the settings a request layer needs, all set in the constructor; cdn and logging can change
 * later through setters, and every field is public.
 */
package com.drabetro.ctmediacloud;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * CTMediaCloudRequest 的配置：服务器地址、CDN、站点、签名密钥和统计地址
 */
public class CTMediaCloudConfig {

    public Context mContext;
    public String baseUrl;
    public String cdn;
    public String siteId;
    public String secretSign;
    public String tjUrl;
    /**
     * Each config builds its own OkHttpClient when it is constructed; callers may replace it
     * through the public field.
     */
    public OkHttpClient okHttpClient = new OkHttpClient();
    public boolean isLogEnable;

    public CTMediaCloudConfig(Context context, String baseUrl, String cdn, String siteId, String secretSign, String tjUrl) {
        // Keeps the application context, so passing an activity does not keep that activity alive
        // through this config.
        this.mContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.cdn = cdn;
        this.siteId = siteId;
        this.secretSign = secretSign;
        this.tjUrl = tjUrl;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setLogEnable(boolean isLogEnable) {
        this.isLogEnable = isLogEnable;
    }
}
