/*
 * Routes a WebView's page lifecycle and navigation callbacks to the app: it shows and hides a
 * progress bar, rewrites link targets after each load, and lets several handlers claim a URL
 * before the WebView loads it. The constructor takes the context, progress bar and URL bridge from
 * a WebViewOptions object. Listener and options callbacks receive the owning CmsWebView, not the
 * raw WebView. DefaultWebViewDelegate builds the client and then sets the fragment and page
 * listeners, either of which may stay null.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.fragments.LinkFragment;

import java.util.regex.Pattern;

public class CmsWebViewClient extends WebViewClient {
    private static final Pattern SAFE_URL_PATTERN = Pattern
            .compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):|(?:.*:.*@))(.*)");
    private final Context context;
    private CloudJsBridge urlHandler;
    private ProgressBar progressBar;
    private CmsWebView webView;
    private LinkFragment.WebBackListener fragmentListener;
    private DefaultWebViewListener listener;
    private WebViewOptions options;

    public CmsWebViewClient(WebViewOptions webViewOptions, CmsWebView deletate) {
        this.context = webViewOptions.context;
        this.progressBar = webViewOptions.progressBar;
        this.urlHandler = webViewOptions.urlHandler;
        webView = deletate;
        options = webViewOptions;
    }

    public void setFragmentListener(LinkFragment.WebBackListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        if (fragmentListener != null) {
            fragmentListener.onWebBack();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        //设置新窗口模式为原窗口打开
        String jsCode =
                "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {"
                        + "var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var " +
                        "target = link.getAttribute('target'); if (target && target == '_blank') "
                        + "{link.setAttribute('target','_self');}}}";
        // A javascript: URL runs its script in the current document, so every link with target
        // _blank is switched to _self and then opens in this same WebView.
        view.loadUrl(jsCode);

        // Both the listener and options receive the CmsWebView given at construction, not the
        // WebView passed to this callback.
        if (listener != null) {
            listener.onPageFinished(CmsWebViewClient.this.webView, url);
        }
        if (options != null) {
            options.onPageEvent(CmsWebViewClient.this.webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onPageStarted(webView, url, favicon);
        }
        // Options gets the same onPageEvent call at both start and finish, so the call alone
        // doesn't tell it which event happened.
        if (options != null) {
            options.onPageEvent(CmsWebViewClient.this.webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (options != null) {
            options.onReceivedError(this.webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (listener != null && listener.shouldOverrideUrl(webView, url)) {
            return true;
        }
        if (url.startsWith("weixin://wap/pay?") || url.contains("alipay")) { //如果是微信支付或支付宝，交给对应应用处理
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no installed app takes the intent, startActivity throws, the exception is logged,
            // and the URL falls through to the remaining handlers.
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (urlHandler != null && urlHandler.handleUrl(url)) {
            return true;
        }

        if (options != null) {
            if (options.shouldOverrideUrl(webView, url)) {
                return true;
            }
        }


        return false;
    }

    public void setListener(DefaultWebViewListener listener) {
        this.listener = listener;
    }
}
