package com.drabetro.cloud.webview;

/**
 * The settings of the delegate's web view that the app switches at run time.
 */
public interface SettingsHelper {
    boolean isLoadImages();

    void setZoomEnabled(boolean enabled);

    void setLoadImages(boolean enabled);
}
