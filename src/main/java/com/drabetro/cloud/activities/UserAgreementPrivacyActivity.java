/*
 * Shows the account cancellation notice as HTML in a WebView and, when the user taps agree, opens
 * VerifyActivity to continue. The notice comes from AppData in initData. afterViewInit installs a
 * WebViewClient that toggles the progress bar and keeps link navigation inside the same WebView,
 * then loads the notice. The back control walks the WebView history before closing the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class UserAgreementPrivacyActivity extends BaseActivity {

    private DestroyNotice destroyNotice;
    private WebView webView;
    private ProgressBar loadingProgress;
    private TextView agreeText;

    /**
     * Depends on initView having set webView and loadingProgress and on initData having set
     * destroyNotice.
     */
    @Override
    protected void afterViewInit() {
        ActivityUtils.setWebViewSetting(webView);
        // Shows the progress bar at each page start and hides it at each page finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the shared settings left automatic image loading off, it is switched on only
                // once the page has finished, together with unblocking network images.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                loadingProgress.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps followed links inside this
                // WebView rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // With no notice available nothing is loaded. The base URL is null, so the HTML has no
        // base for relative links.
        if (destroyNotice != null) {
            webView.loadDataWithBaseURL(null, destroyNotice.getDestroy_notice(), "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        destroyNotice = AppData.getInstance().getDestroyNotice(activity);
    }

    @Override
    protected void initView() {

        TextView titleLeftText = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, titleLeftText, R.string.text_icon_back,
                R.color.color_333333, true);
        titleLeftText.setOnClickListener(this);

        TextView titleMiddleText = (TextView) findView(R.id.title_middle);
        titleMiddleText.setText(R.string.cancellation_known);

        webView = (WebView) findView(R.id.privacy_webview);
        agreeText = (TextView) findView(R.id.txt_agree);
        agreeText.setOnClickListener(this);
        loadingProgress = (ProgressBar) findView(R.id.privacy_loading_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_useragreement_privacy;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left) {
            // Back steps through pages opened from links in the notice before finishing the
            // activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

        } else if (viewId == R.id.txt_agree) {
            Intent intent = new Intent(this, VerifyActivity.class);
            // The title extra is 1 when the account has a mobile number and 2 when it is empty or
            // null.
            if (!TextUtils.isEmpty(AccountUtils.getAccountEntity(this).getMobile())) {
                intent.putExtra("title", 1);
            } else {
                intent.putExtra("title", 2);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
