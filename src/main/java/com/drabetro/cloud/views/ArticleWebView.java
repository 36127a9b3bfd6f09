/*
 * A thin facade over CmsWebView: every public method here forwards to one of the base class's
 * loadWebUrl, loadHtmlData, addJsInterface, pausePage, resumePage or releaseWebView, so several
 * names share the same behaviour. Url loads, video urls and clearing all go through loadWebUrl.
 * Each html variant ends in loadContent, which fixes the MIME type to text/html and the encoding
 * to UTF-8.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * Web view of a detail page: loads the article's url or its html content with the page's base url.
 */
public class ArticleWebView extends CmsWebView {

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPage(String url) {
        loadWebUrl(url);
    }

    public void loadVideoUrl(String url) {
        loadWebUrl(url);
    }

    /** 以资源地址为基准加载正文html */
    public void loadContent(String baseUrl, String content) {
        // The trailing null is handed to loadHtmlData unchanged; CmsWebView decides what it means.
        loadHtmlData(baseUrl, content, "text/html", "UTF-8", null);
    }

    public void loadWebContent(String baseUrl, String content) {
        loadContent(baseUrl, content);
    }

    public void loadData(String baseUrl, String content) {
        loadContent(baseUrl, content);
    }

    /** 加载assets模板生成的html */
    public void loadHtml(String html) {
        // With the asset folder as base url, relative links in the template html resolve against
        // files in the app's assets.
        loadContent("file:///android_asset/", html);
    }

    public void addJavascriptInterface(Object object, String name) {
        addJsInterface(object, name);
    }

    public void registerJsInterface(Object object, String name) {
        addJsInterface(object, name);
    }

    public void pauseWebView() {
        pausePage();
    }

    public void resumeWebView() {
        resumePage();
    }

    public void pauseVideo() {
        pausePage();
    }

    public void resumeVideo() {
        resumePage();
    }

    /**
     * Stopping only pauses the page; the web view is released only by releaseVideo, releaseContent
     * or release.
     */
    public void stopVideo() {
        pausePage();
    }

    public void stopContent() {
        pausePage();
    }

    public void releaseVideo() {
        releaseWebView();
    }

    public void releaseContent() {
        releaseWebView();
    }

    public void clearContent() {
        // Clearing loads about:blank instead of releasing, so the view stays usable for later
        // loads.
        loadWebUrl("about:blank");
    }

    public void clearWebView() {
        clearContent();
    }

    public void release() {
        releaseWebView();
    }
}
