package com.drabetro.cloud.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.activities.LinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import app.jsbridge.CloudJsBridge;

/** A page's cloudjs:// call goes from the web view's client to the JS bridge; other URLs load. */
@RunWith(RobolectricTestRunner.class)
public class CmsWebViewTest {

    @Test
    public void cloudjsUrlsGoToTheBridgeAndOtherUrlsLoadInThePage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CmsWebView webView = new CmsWebView(activity);
        webView.setWebViewClient(new WebViewOptions(activity, new CloudJsBridge(activity, webView), null));
        // The platform WebView is CmsWebView's first child, so the client is read from that
        // child's shadow.
        WebView page = (WebView) webView.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The argument is URL-encoded JSON after linkOpen=; the bridge is expected to start
        // LinkActivity with its url.
        String call = "cloudjs://linkOpen=" + URLEncoder.encode("{\"url\":\"http://127.0.0.1/a.html\"}", "UTF-8");
        // true: the client handled the address itself, so the page does not navigate to it.
        assertTrue(client.shouldOverrideUrlLoading(page, call));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", opened.getStringExtra("url"));

        // false leaves the WebView to load the address as usual.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/b.html"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
