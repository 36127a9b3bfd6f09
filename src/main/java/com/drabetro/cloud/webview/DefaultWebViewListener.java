/*
 * Base page listener with no-op defaults that claims no URLs; subclasses override only the hooks
 * they need.
 */
package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

public class DefaultWebViewListener {
    public boolean shouldOverrideUrl(CmsWebView view, String url) {
        return false;
    }

    public void onPageStarted(CmsWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(CmsWebView view, String url) {

    }

}
