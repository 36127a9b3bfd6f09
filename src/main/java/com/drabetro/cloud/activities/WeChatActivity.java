/*
 * Fetches HTML content for a content id through TwoWeiApi and renders it in a CmsWebView, showing
 * a toast if the fetch fails. WebViewOptions and WebViewConfig drive the page's progress bar. Both
 * the title back button and the hardware back key step back through the web view's history before
 * finishing, and onDestroy releases the view.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.TwoWeiApi;
import app.callback.TwoWeiCallback;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class WeChatActivity extends BaseActivity {
    private TextView backButton;
    private TextView titleText;
    /**
     * webview控件
     */
    private CmsWebView webView;
    private ProgressBar loadingProgress;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.twowei_wechat_detail;
    }

    /**
     * Holds the launching intent; it is read once in initData.
     */
    Intent intent;

    @Override
    protected void afterViewInit() {
        webView.setWebViewClient(new WebViewOptions(WeChatActivity.this, null, loadingProgress));
        webView.setWebChromeClient(new WebViewConfig(WeChatActivity.this, null, loadingProgress, webView));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        intent = getIntent();
        // Defaults to 0 when the extra is absent, and the fetch is still made with that id.
        int contentid = intent.getIntExtra("contentid", 0);

        // The callback uses webView, which is assigned in initView, so it relies on the load
        // finishing after the views exist.
        TwoWeiApi.getInstance().fetchWeixinInfo(this, contentid, new TwoWeiCallback() {
            @Override
            public void onLoaded(TwoWeiEntity twoWeiEntity) {
                // Renders the fetched content as a UTF-8 text/html string, using the same value
                // for both the base URL and the history URL.
                webView.loadContentWithBaseUrl("liangwei", twoWeiEntity.getContent(),
                        "text/html", "UTF-8", "liangwei");
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(WeChatActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getResources().getString(R.string.wechat_title));
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        webView = (CmsWebView) findView(R.id.twowei_webview);
        loadingProgress = (ProgressBar) findView(R.id.wechat_loading_progress);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Steps back through the page history first and finishes only when there is no
                // history left.
                if (webView.canGoBackHistory()) {
                    webView.goBackHistory();
                } else
                    finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases and destroys the web view before the base class tears down the activity.
        webView.releaseWebView();
        webView.destroyWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same history-first behaviour as the title back button; the key is consumed in both
        // cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBackHistory()) {
                webView.goBackHistory();
            } else
                finishActi(this, 1);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
