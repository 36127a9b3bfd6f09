/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the boolean extra
 * "isUserAgreement" (default false). initView sets the matching title, and afterViewInit loads the
 * matching address.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * "isUserAgreement" 为 true 时显示站点的用户协议页(wap 地址下的 agreement.html)，否则显示启动数据 about 中的隐私政策页
 */
public class PrivacyActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_privacy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(getIntent().getBooleanExtra("isUserAgreement", false) ? R.string.user_agreement : R.string.privacy_policy);
        webView = findView(R.id.privacy_webview);
        ActivityUtils.setWebViewSetting(webView);
        // A plain WebViewClient keeps links followed from the page loading inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void afterViewInit() {
        // The flag is read again here rather than stored in a field, so the title and the page are
        // chosen from the same extra.
        if (getIntent().getBooleanExtra("isUserAgreement", false)) {
            webView.loadUrl(GlobalConfig.COMMON_URL + "agreement.html");
        } else {
            // The privacy address comes from the cached splash start data; when that data or its
            // about section is missing, nothing is loaded and the page stays blank.
            SplashStartEntity start = AppData.getInstance().getSplashStartEntity(this);
            if (start != null && start.getAbout() != null) {
                webView.loadUrl(start.getAbout().getPrivacy());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
