package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cloud.app.core.web.WebViewHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;

public class QrcodeWebActivity extends BaseActivity {
    private CmsWebView webView;
    /**
     * WebView配置管理
     */
    private WebViewConfig webChromeClient;
    /**
     * Created in initWebViewClient and handed to the WebViewOptions client there.
     */
    private WebViewHelper webHelper;
    private ProgressBar progressBar;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;


    private String qrcodeContent;
    private TextView contentText;
    private ScrollView scrollView;
    private TextView closeButton;

    /**
     * 初始化ChromeClient
     */
    private void initWebChromeClient() {
        // Needs progressBar and webView already bound by initView, since both are passed in here.
        webChromeClient = new WebViewConfig(QrcodeWebActivity.this, progressBar, webView);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 初始化WebViewClient
     */

    private void initWebViewClient() {
        webHelper = new WebViewHelper(this, webView, false);
        WebViewOptions webViewClient = new WebViewOptions(this, webHelper, progressBar);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * js客户端和网页端交互标识
     */
    @JavascriptInterface
    public boolean isClient() {
        // Exposed to page scripts through the "MediaClient" object; always returning true lets a
        // page check that it is running inside this client.
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_qrcode_web;
    }

    @Override
    protected void afterViewInit() {
        if (webView != null) {
            // Registered before any URL is loaded, so the first page can already reach isClient.
            webView.addJsInterface(this, "MediaClient");
            initWebViewClient();
            initWebChromeClient();
            if (!StringUtils.isEmpty(qrcodeContent) && (qrcodeContent.startsWith("http://") || qrcodeContent.startsWith("https://"))) {
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadWebUrl(qrcodeContent);
            } else {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                contentText.setText(qrcodeContent);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to an empty string when the intent or the extra is missing, so the startsWith
        // checks later never see null.
        qrcodeContent = getIntent() != null && getIntent().getStringExtra("qrcodeStr") != null ? getIntent().getStringExtra("qrcodeStr") : "";
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);

        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.qrcode_content);
        // INVISIBLE rather than GONE keeps the left slot's space, so the title stays where the
        // layout puts it.
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        webView = findView(R.id.qrcode_webview);
        closeButton = findView(R.id.close_text);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        contentText = findView(R.id.qrcode_text);
        scrollView = findView(R.id.qrcode_scrollview);
        progressBar = findView(R.id.loading_progress);
        // Stays invisible until afterViewInit picks the web or text branch.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            // Every result is forwarded, whatever the request code, after the default handling.
            webView.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Same rule as the hardware back key in onKeyDown: web history first, then close.
                if (webView.canGoBackPage()) {
                    webView.goBackPage();
                } else {
                    finishActi(this, 1);
                }
                break;

            case R.id.close_text:
                // Closes at once, without stepping back through the web history.
                finishActi(this, 1);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The web view is stopped and destroyed before super.onDestroy runs the base teardown.
        if (webView != null) {
            webView.stopWebView();
            webView.destroyWebView();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBackPage()) {
                webView.goBackPage();
            } else {
                finishActi(this, 1);
            }
            // Consuming the back key keeps the default handler from also finishing the activity or
            // skipping the web history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
