/*
 * Shows a titled screen with a back button and a WebView that loads a fixed page. initView finds
 * the title bar and the WebView. afterViewInit then sets up and loads the WebView, so it needs the
 * WebView that initView found. Clicked links stay inside the same WebView, and the back button
 * closes the screen.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class DisclaimerActivity extends BaseActivity {
    private WebView webView;
    private TextView backButton, titleText;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_disclaimer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(DisclaimerActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(DisclaimerActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.disclaimer);
        webView = (WebView) findView(R.id.disclaimer_webview);
    }

    @Override
    protected void afterViewInit() {
        // Starts the page at 110 percent zoom. clearCache(true) also drops cached files on disk,
        // so each visit fetches the page again.
        webView.setInitialScale(110);
        webView.clearCache(true);
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the shared settings applied above leave automatic image loading off, it is
                // switched on only once the page has finished, so images arrive after the rest of
                // the page. The check skips setting a flag that is already true.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView. Returning true tells the system
                // the load is handled here, so the URL is not passed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://www.baidu.com");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back text only closes the screen; no result is set.
            case R.id.tx_indicatorright:
                finishActi(DisclaimerActivity.this, 1);
                break;
        }
    }
}
