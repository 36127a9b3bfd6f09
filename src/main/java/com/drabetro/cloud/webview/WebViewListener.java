package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

/**
 * Each method throws NullPointerException unless a subclass overrides it.
 */
public class WebViewListener {

    public void onProgressChanged(CmsWebView view, int newProgress) {
        throw null;
    }

    public void onReceivedTitle(CmsWebView view, String title) {
        throw null;
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
        throw null;
    }

}
