package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

/**
 * Defaults do nothing; a subclass overrides what it needs.
 */
public class WebViewListener {

    public void onProgressChanged(CmsWebView view, int newProgress) {
    }

    public void onReceivedTitle(CmsWebView view, String title) {
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
    }

}
