/*
 * Turns on JavaScript and DOM storage, fits pages to the view width, disables zoom and holds back
 * images, all in the constructor. Scroll changes go to one optional listener, and releaseWebView
 * tears the view down in a fixed order.
 */
package com.drabetro.cloud.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The system WebView behind DefaultWebViewDelegate, set up with the app's settings.
 */
public class BaseWebView extends WebView {
    private CmsWebView.OnScrollChangeListener scrollListener;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport together with overview mode shows the page zoomed out to fit the view
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // Lets page audio and video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 图片在页面加载完成后再加载，见CmsWebViewClient.onPageFinished
        settings.setLoadsImagesAutomatically(false);
    }

    public void setOnScrollChangeListener(CmsWebView.OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass has updated the scroll state; with no listener set, scrolling
        // reports nothing.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void pauseWebView() {
        onPause();
    }

    public void resumeWebView() {
        onResume();
    }

    /**
     * Loading stops and the chrome client is cleared before the view leaves its parent. destroy
     * comes last, because a destroyed WebView may no longer be used and should already be out of
     * the view tree.
     */
    public void releaseWebView() {
        stopLoading();
        setWebChromeClient(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
