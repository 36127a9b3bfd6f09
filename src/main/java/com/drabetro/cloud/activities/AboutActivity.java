/*
 * Shows the about screen: a themed title bar with a back button, an HTML introduction in an
 * embedded web view, a version line, and buttons that open the privacy or user-agreement pages or
 * compare the installed version with stored update data. initView wires the buttons to onClick and
 * gives three of them the same bordered white rectangle. afterViewInit then configures the web
 * view and loads the template HTML, and onClick dispatches by view id. Repeated taps on the
 * launcher icon are counted in clickCount, and the back, update and privacy buttons reset that
 * count.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.jsbridge.CloudJsBridge;
import app.utils.LogUtil2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewManager;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * About screen of the app.
 */
public class AboutActivity extends BaseActivity {

    private TextView versionText, privacyButton, checkUpdateButton;
    private CmsWebView webView;
    private ProgressBar progressBar;
    /**
     * Consecutive launcher-icon taps. It is set to 0 in initData and by the back, update and
     * privacy buttons, and otherwise only grows, so the 3-, 5- and 7-tap actions each fire once
     * per run of taps.
     */
    private int clickCount;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_about;
    }

    @Override
    protected void initView() {
        View titleLayout = findView(R.id.title_layout);
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        TextView titleText = (TextView) findView(R.id.tx_indicatorcentra);

        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        backButton.setOnClickListener(this);
        titleText.setText(R.string.about);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        webView = (CmsWebView) findView(R.id.about_webview);
        // Radius, border colour and stroke width are shared by the three bordered buttons built
        // below.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int borderColor = getResources().getColor(R.color.color_dedede);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);

        privacyButton = (TextView) findView(R.id.about_privacy);
        privacyButton.setOnClickListener(this);
        privacyButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                radius, borderColor, Color.WHITE, strokeWidth));

        // The privacy button appears only when the template configuration has a privacy page; GONE
        // also frees its space in the layout.
        if (TemplateManager.hasPrivacy(this)) {
            privacyButton.setVisibility(View.VISIBLE);
        } else {
            privacyButton.setVisibility(View.GONE);
        }

        View userAgreement = findViewById(R.id.user_agreement);
        userAgreement.setOnClickListener(this);
        userAgreement.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                radius, borderColor, Color.WHITE, strokeWidth));

        versionText = (TextView) findView(R.id.about_app);
        progressBar = (ProgressBar) findView(R.id.about_loading_progress);
        checkUpdateButton = (TextView) findView(R.id.check_update);
        checkUpdateButton.setOnClickListener(this);
        checkUpdateButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                radius, borderColor, Color.WHITE, strokeWidth));

        findView(R.id.ic_launcher).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        clickCount = 0;
    }

    @Override
    protected void afterViewInit() {
        // The version shown is a fixed literal appended directly to the app name with no
        // separator, not read from the package.
        versionText.setText(getString(com.drabetro.wnnews.R.string.app_name) + "2.2.0");
        // The chrome client and the view client both get the same progress bar, and the view
        // client also carries a JS bridge bound to this web view.
        webView.initSettings(true);
        webView.setWebChromeClient(new WebViewConfig(this, progressBar, webView));
        webView.setWebViewClient(new WebViewOptions(this, new CloudJsBridge(this, webView),
                progressBar));
        webView.loadHtmlData(null, TemplateManager.getAboutIntroduction(this),
                "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.drabetro.wnnews.R.id.tx_indicatorright:
                clickCount = 0;
                finishActi(AboutActivity.this, 1);
                break;
            case com.drabetro.wnnews.R.id.check_update:
                clickCount = 0;
                checkUpdate();
                break;
            case com.drabetro.wnnews.R.id.about_privacy:
                clickCount = 0;
                startActi(PrivacyActivity.class);
                break;
            // Opens the same PrivacyActivity as the privacy button, flagged with isUserAgreement;
            // unlike the other buttons this path leaves clickCount unchanged.
            case R.id.user_agreement:
                Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("isUserAgreement", true);
                startActivity(intent);
                break;
            case R.id.ic_launcher:
                // hidden switches: 3 taps X5 WebView, 5 taps system WebView, 7 taps debug log
                clickCount++;
                // At exactly the seventh tap, debug logging is switched on in memory, saved under
                // DEBUG_LOG so it persists, and enabled on the request client, and a build-info
                // line is logged.
                if (clickCount == 7) {
                    CmsCloudApplication.DEBUG_LOG = true;
                    XmlUtils.getInstance(this).saveKey("DEBUG_LOG", CmsCloudApplication.DEBUG_LOG);
                    CTMediaCloudRequest.getInstance().setLogEnable(true);
                    LogUtil2.log("BuildInfo", "build time: 2023-08-08 05:59, build git branch: v1.6.3_custom_demo");
                }
                if (clickCount == 3) {
                    ToastUtils.show(this, "切换到X5WebView");
                    WebViewManager.getInstance().setEnabled(true);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", true);
                }
                // Taps 3 and 5 both save isUsingX5WebView so the chosen engine outlasts this
                // screen; because the count only rises, reaching tap 5 undoes the choice made at
                // tap 3.
                if (clickCount == 5) {
                    ToastUtils.show(this, "切换到原生WebView");
                    WebViewManager.getInstance().setEnabled(false);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", false);
                }
                break;
            default:
                clickCount = 0;
                break;
        }
    }

    /**
     * Check update.
     */
    private void checkUpdate() {
        // A null entity means no update data is held, which is reported as no update needed.
        UpdateAppEntity updateAppEntity = AppData.getInstance().getUpdateAppEntity(this);
        if (updateAppEntity == null) {
            ToastUtils.show(this, getResources().getString(R.string.noneedupdate));
        } else {
            // Versions are compared as integers with the dots removed, e.g. installed 1.6.3
            // becomes 163 and latest 2.0.1 becomes 201, so 163 < 201 opens the update dialog; any
            // non-digit character makes Integer.valueOf throw NumberFormatException.
            int lastVersionCode = Integer.valueOf(AppUtil.getAppCodeName(activity).replace(".", ""));
            int minversion = Integer.valueOf(updateAppEntity.getMinversion().replace(".", ""));
            int latestversion = Integer.valueOf(updateAppEntity.getAppversion().replace(".", ""));
            // A force value of 1 shows the dialog even when the installed version is current.
            if (updateAppEntity.getForce() == 1 || (lastVersionCode < minversion)
                    || (lastVersionCode < latestversion)) {
                ActivityUtils.createUpdateDialog(this);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.noneedupdate));
            }
        }
    }
}
