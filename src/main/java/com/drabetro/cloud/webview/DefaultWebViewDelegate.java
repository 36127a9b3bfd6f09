/*
 * Backs the delegate contract with a BaseWebView: createView builds and stores the view, and the
 * other calls forward to it. Most methods check that the view exists, so calls made before
 * createView are ignored or return null or false. The WebView and chrome clients are built here
 * from the option objects, and the stored chrome client later receives activity results.
 */
package com.drabetro.cloud.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DefaultWebViewDelegate extends WebViewDelegate {
    BaseWebView webView2;
    CmsWebViewClient webViewClient;
    CmsWebChromeClient chromeClient;
    /**
     * These read and write the live view's WebSettings directly, with no null check, so they
     * assume createView has already run.
     */
    private SettingsHelper settingsHelper = new SettingsHelper() {

        @Override
        public boolean isLoadImages() {
            return webView2.getSettings().getLoadsImagesAutomatically();
        }

        @Override
        public void setZoomEnabled(boolean enabled) {
            webView2.getSettings().setSupportZoom(enabled);
        }

        @Override
        public void setLoadImages(boolean enabled) {
            webView2.getSettings().setLoadsImagesAutomatically(enabled);
        }
    };

    @Override
    protected ViewGroup createView(Context context, AttributeSet attrs, int defStyleAttr) {
        webView2 = new BaseWebView(context, attrs, defStyleAttr);
        return webView2;
    }

    @Override
    protected void clearHistory() {
        if (webView2 != null) {
            webView2.clearHistory();
        }
    }

    @Override
    protected void destroy() {
        if (webView2 != null) {
            webView2.destroy();
        }
    }

    @Override
    protected SettingsHelper getSettingsHelper() {
        return settingsHelper;
    }

    @Override
    protected String getTitle() {
        return webView2 != null ? webView2.getTitle() : null;
    }

    @Override
    protected String getUrl() {
        return webView2 != null ? webView2.getUrl() : null;
    }

    @Override
    protected View getView() {
        return webView2;
    }

    @Override
    protected void goBack() {
        if (webView2 != null) {
            webView2.goBack();
        }
    }

    @Override
    protected void resume() {
        if (webView2 != null) {
            webView2.resumeWebView();
        }
    }

    @Override
    protected void pause() {
        if (webView2 != null) {
            webView2.pauseWebView();
        }
    }

    @Override
    protected void release() {
        if (webView2 != null) {
            webView2.releaseWebView();
        }
    }

    @Override
    protected void reload() {
        if (webView2 != null) {
            webView2.reload();
        }
    }

    @Override
    protected boolean canGoBack() {
        return webView2 != null && webView2.canGoBack();
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface(Object object, String name) {
        if (webView2 != null) {
            webView2.addJavascriptInterface(object, name);
        }
    }

    @Override
    protected void loadUrl(String url) {
        if (webView2 != null) {
            webView2.loadUrl(url);
        }
    }

    @Override
    protected void loadData(String baseUrl, String data, String mimeType, String encoding,
                            String failUrl) {
        if (webView2 != null) {
            webView2.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        }
    }

    @Override
    protected void setupChromeClient(WebViewConfig webViewConfig) {
        if (webView2 != null) {
            chromeClient = new CmsWebChromeClient(webViewConfig);
            chromeClient.setListener(webViewConfig.listener);
            webView2.setWebChromeClient(chromeClient);
        }
    }

    @Override
    protected void setupWebViewClient(WebViewOptions options) {
        if (webView2 != null) {
            webViewClient = new CmsWebViewClient(options, this.webView);
            webViewClient.setFragmentListener(options.fragmentListener);
            webViewClient.setListener(options.listener);
            webView2.setWebViewClient(webViewClient);
        }
    }

    @Override
    protected void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null && chromeClient.getHost() != null) {
            chromeClient.getHost().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void clearCache(boolean includeDiskFiles) {
        if (webView2 != null) {
            webView2.clearCache(includeDiskFiles);
        }
    }

    @Override
    protected void setOnScrollListener(CmsWebView.OnScrollChangeListener scrollListener) {
        if (webView2 != null) {
            webView2.setOnScrollChangeListener(scrollListener);
        }
    }

}
