/*
 * Bundles what CmsWebViewClient needs: the context, the JS bridge, the progress bar and the two
 * listeners. It also serves as a hook object, since subclasses override its three methods to claim
 * URLs, to see page starts and finishes, and to see load errors.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.widget.ProgressBar;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.fragments.LinkFragment;

public class WebViewOptions {
    public LinkFragment.WebBackListener fragmentListener;
    public DefaultWebViewListener listener;
    public Context context;
    public CloudJsBridge urlHandler;
    public ProgressBar progressBar;

    public WebViewOptions(Context context, CloudJsBridge urlHandler, ProgressBar progressBar) {
        this.context = context;
        this.urlHandler = urlHandler;
        this.progressBar = progressBar;
    }

    public void setFragmentListener(LinkFragment.WebBackListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setListener(DefaultWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Asked last in CmsWebViewClient's URL chain, after the page listener, the payment check and
     * the bridge.
     */
    public boolean shouldOverrideUrl(CmsWebView view, String url) {
        return false;
    }

    public void onPageEvent(CmsWebView view, String url) {

    }

    public void onReceivedError(CmsWebView view, int errorCode, String description,
                                String failingUrl) {

    }
}
