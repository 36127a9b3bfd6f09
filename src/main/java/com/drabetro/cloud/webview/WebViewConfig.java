/*
 * Holds the activity, optional fragment, progress bar, scroll view and CmsWebView used to set up
 * the chrome client. The three-argument constructor delegates with a null fragment.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.ScrollView;

public class WebViewConfig {
    public CmsWebView webView;
    public Activity activity;
    public Fragment fragment;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    /**
     * Package-private, so only code in this package sets it. DefaultWebViewDelegate hands it to
     * the chrome client.
     */
    WebViewListener listener;

    public WebViewConfig(Activity activity, ProgressBar progressBar, CmsWebView webView) {
        this(activity, (Fragment) null, progressBar, webView);

    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public WebViewConfig(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView
            webView) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void onProgressChanged(CmsWebView webview, int progress) {

    }
}
