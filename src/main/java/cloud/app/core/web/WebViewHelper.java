package cloud.app.core.web;

import android.app.Activity;

import com.drabetro.cloud.webview.CmsWebView;

import app.jsbridge.CloudJsBridge;

/**
 * JS bridge for a page from outside the app (such as a scanned link). With bridgeEnabled false the
 * page's cloudjs:// calls are taken and dropped, so it gets no account, device or location data.
 */
public class WebViewHelper extends CloudJsBridge {

    private final boolean bridgeEnabled;

    public WebViewHelper(Activity activity, CmsWebView webView, boolean bridgeEnabled) {
        super(activity, webView);
        this.bridgeEnabled = bridgeEnabled;
    }

    @Override
    public boolean handleUrl(String url) {
        if (bridgeEnabled) {
            return super.handleUrl(url);
        }
        return url != null && url.startsWith("cloudjs://");
    }
}
