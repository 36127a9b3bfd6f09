/*
 * Lazily created process-wide holder of an enabled flag, which starts off, and a factory that
 * returns a new DefaultWebViewDelegate on each call.
 */
package com.drabetro.cloud.webview;

public class WebViewManager {
    public static WebViewManager instance;

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public WebViewDelegate createDelegate() {
        return new DefaultWebViewDelegate();
    }

}
