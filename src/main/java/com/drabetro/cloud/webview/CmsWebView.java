/*
 * Wraps whatever view the delegate from WebViewManager builds, fills the frame with it and
 * forwards calls to that delegate. Many methods are aliases. Five names load a URL or script, four
 * pairs go back in history, and two names each pause or release. getSettings and isWebPageLoaded
 * reach past the delegate and cast its view to WebView.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The app's web view: a frame around the web view its WebViewDelegate builds. Pages load with the
 * app's settings (BaseWebView); the client from setWebViewClient hands cloudjs:// URLs to the
 * JS bridge.
 */
public class CmsWebView extends FrameLayout {
    /**
     * Created once per view in the constructor and never replaced.
     */
    protected final WebViewDelegate delegate;

    public interface OnScrollChangeListener {
        void onScrollChanged(View view, int x, int y, int oldx, int oldy);
    }

    public CmsWebView(Context context) {
        this(context, null);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate gets this frame as its back reference before it builds the inner view,
        // which is then added to fill the frame.
        delegate = WebViewManager.getInstance().createDelegate();
        delegate.setWebView(this);
        addView(delegate.createView(context, attrs, defStyleAttr),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Touches land on the inner web view, so its listener is the one that sees them. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        delegate.getView().setOnTouchListener(listener);
    }

    /**
     * Only image loading is switched here; the other settings come from the inner view.
     */
    public void initSettings(boolean loadImages) {
        delegate.getSettingsHelper().setLoadImages(loadImages);
    }

    public WebSettings getSettings() {
        // Works only when the delegate's view is a WebView; any other view type throws
        // ClassCastException.
        return ((WebView) delegate.getView()).getSettings();
    }

    public void setWebChromeClient(WebViewConfig config) {
        delegate.setupChromeClient(config);
    }

    public void setWebViewClient(WebViewOptions options) {
        delegate.setupWebViewClient(options);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        delegate.setOnScrollListener(listener);
    }

    public void addJsInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    /**
     * loadWebUrl, loadUrl, loadJavascript, runJavascript and callJs all reach delegate.loadUrl, so
     * a "javascript:" string runs in the current page instead of navigating.
     */
    public void loadWebUrl(String url) {
        delegate.loadUrl(url);
    }

    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    public void loadJavascript(String js) {
        delegate.loadUrl(js);
    }

    public void runJavascript(String js) {
        delegate.loadUrl(js);
    }

    public void callJs(String js) {
        delegate.loadUrl(js);
    }

    /**
     * The last argument reaches the delegate as its fifth parameter, as in loadContentWithBaseUrl,
     * so both methods behave alike.
     */
    public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
        delegate.loadData(baseUrl, data, mimeType, encoding, failUrl);
    }

    public void loadContentWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadData(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public boolean isWebPageLoaded() {
        // True only at progress 100; during a reload it turns false again until the new page
        // reaches 100.
        return ((WebView) delegate.getView()).getProgress() == 100;
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    /**
     * canGoBackHistory, canGoBack, canNavigateBack and canGoBackPage all return
     * delegate.canGoBack, and their go-back partners all call delegate.goBack.
     */
    public boolean canGoBackHistory() {
        return delegate.canGoBack();
    }

    public void goBackHistory() {
        delegate.goBack();
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    public void goBack() {
        delegate.goBack();
    }

    public boolean canNavigateBack() {
        return delegate.canGoBack();
    }

    public void navigateBack() {
        delegate.goBack();
    }

    public boolean canGoBackPage() {
        return delegate.canGoBack();
    }

    public void goBackPage() {
        delegate.goBack();
    }

    public void reloadPage() {
        delegate.reload();
    }

    /**
     * The host must route activity results here for the delegate to see them; onActivityResult2 is
     * the delegate's own method name.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult2(requestCode, resultCode, data);
    }

    public void pausePage() {
        delegate.pause();
    }

    public void resumePage() {
        delegate.resume();
    }

    /**
     * Pauses rather than stops: it makes the same delegate.pause call as pausePage, so resumePage
     * undoes it.
     */
    public void stopWebView() {
        delegate.pause();
    }

    /**
     * releaseWebView and destroyPage share delegate.release, while destroyWebView calls
     * delegate.destroy instead.
     */
    public void releaseWebView() {
        delegate.release();
    }

    public void destroyPage() {
        delegate.release();
    }

    public void destroyWebView() {
        delegate.destroy();
    }
}
