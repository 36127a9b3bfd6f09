/*
 * Abstract contract for the view behind a CmsWebView. A subclass creates that view and then loads
 * content into it, navigates, manages its lifecycle and installs clients on it. The only state
 * kept here is the owning CmsWebView, which subclasses hand to their clients as the view that
 * listeners see.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class WebViewDelegate {

    /**
     * Null until setWebView is called. Set it before setupWebViewClient so that callbacks carry
     * the owning view.
     */
    protected CmsWebView webView;

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }

    protected abstract ViewGroup createView(Context context, AttributeSet attrs, int defStyleAttr);

    protected abstract void clearHistory();

    protected abstract void destroy();

    protected abstract void addJavascriptInterface(Object object, String name);

    protected abstract void loadUrl(String url);

    protected abstract void loadData(String baseUrl, String data, String mimeType, String encoding,
                                     String failUrl);

    protected abstract void onActivityResult2(int requestCode, int resultCode, Intent data);

    protected abstract String getUrl();

    protected abstract String getTitle();

    protected abstract View getView();

    protected abstract void goBack();

    protected abstract void resume();

    protected abstract void pause();

    protected abstract void release();

    protected abstract void reload();

    protected abstract boolean canGoBack();

    protected abstract SettingsHelper getSettingsHelper();

    protected abstract void setupChromeClient(WebViewConfig webView);

    protected abstract void setupWebViewClient(WebViewOptions options);

    protected abstract void clearCache(boolean includeDiskFiles);

    protected abstract void setOnScrollListener(CmsWebView.OnScrollChangeListener scrollListener);

}
