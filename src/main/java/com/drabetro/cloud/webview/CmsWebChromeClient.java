/*
 * Forwards progress, title and icon from the WebView to the config and to an optional listener,
 * each time naming config.webView as the source rather than the view the callback received. File
 * picks open through config.fragment when it is set, otherwise through config.activity. The one
 * pending pick is kept in host until the host's onActivityResult answers the page's callback and
 * clears it.
 */
package com.drabetro.cloud.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands progress, title and icon to the WebViewConfig and its WebViewListener, and lets pages pick
 * files through the host activity or fragment.
 */
public class CmsWebChromeClient extends WebChromeClient {
    /**
     * Request code given to startActivityForResult; FileChooserHost ignores results that carry any
     * other code.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x5101;
    private final WebViewConfig config;
    private WebViewListener listener;
    private FileChooserHost host;

    public CmsWebChromeClient(WebViewConfig config) {
        this.config = config;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /** The pending file choice, null when none is waiting for a result. */
    public FileChooserHost getHost() {
        return host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is optional; the config's own handler and the listener are still told.
        if (config.progressBar != null) {
            config.progressBar.setProgress(newProgress);
        }
        config.onProgressChanged(config.webView, newProgress);
        if (listener != null) {
            listener.onProgressChanged(config.webView, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(config.webView, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (listener != null) {
            listener.onReceivedIcon(config.webView, icon);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        if (host != null) {
            // A new pick that starts before the old one finished answers the old callback with
            // null, which cancels it, so no callback is left without a reply.
            host.callback.onReceiveValue(null);
        }
        host = new FileChooserHost(callback);
        Intent intent = params.createIntent();
        // A fragment host is tried first, so the result is delivered to that fragment's
        // onActivityResult.
        if (config.fragment != null) {
            config.fragment.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } else {
            config.activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        }
        // Returning true tells the WebView the callback will be answered later.
        return true;
    }

    /**
     * Inner rather than static, so it can clear the outer host field once its result arrives.
     */
    public class FileChooserHost {
        private final ValueCallback<Uri[]> callback;

        FileChooserHost(ValueCallback<Uri[]> callback) {
            this.callback = callback;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_FILE_CHOOSER) {
                return;
            }
            // Cleared first, so getHost reports no pending pick once this result is handled.
            host = null;
            // parseResult gives null when the pick is cancelled, which the page sees as no file
            // chosen.
            callback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        }
    }
}
