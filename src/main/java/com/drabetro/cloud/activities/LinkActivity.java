/*
 * Hosts a single LinkFragment that shows the web page or HTML passed in the launching intent, and
 * keeps the title bar in step with it. initData copies the intent extras into fields, and initView
 * binds the title bar. afterViewInit builds the fragment from those fields and registers this
 * activity for its share and history callbacks. The title back icon and the hardware back key both
 * walk back through web history before leaving the screen, and onWebBack shows a close button
 * while any history remains.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/***连接页Activity***/
public class LinkActivity extends BaseFragmentActivity implements LinkFragment.ShareInfoCallback, LinkFragment.WebBackListener {
    private ImageView leftIcon;
    private TextView rightText, centerText, closeText;
    private LinkFragment linkFragment;
    private FragmentManager fragmentManager;
    private String url;
    private String title;
    private String html;
    private RelativeLayout titleLayout;
    private boolean countIntegral;
    /**
     * Starts true, so the share icon is allowed when there is no intent; initData can turn it off
     * through the isShareVisi extra.
     */
    private boolean shareVisible = true;
    private int appId;

    /**
     * Passes the intent values to the fragment as arguments, then replaces whatever occupies
     * content_fragment, so repeated calls never stack fragments. commit only schedules the
     * transaction, so the fragment's views may not exist yet when this returns.
     */
    private void loadLinkFragment() {
        linkFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("html", html);
        bundle.putBoolean("isCountIntegarl", countIntegral);
        bundle.putInt("appid", appId);
        linkFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.content_fragment, linkFragment).commit();
    }

    @Override
    public void onShareInfo(boolean isVisi, ShareEntity entity) {
        // The icon shows only when the fragment reports sharing and the intent allowed it.
        // INVISIBLE rather than GONE keeps the title bar layout fixed.
        if (isVisi && shareVisible) {
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        loadLinkFragment();
        // The callbacks go on the fragment object created in loadLinkFragment, so this order must
        // stay; setting them first would hit a null linkFragment.
        linkFragment.setShareInfoCallback(this);
        linkFragment.setChangeViewByLink(this);
    }

    /**
     * link回退
     */
    @Override
    public void onWebBack() {
        // While there is history to go back to, the close button appears and the title narrows
        // from 12 to 8 ems to leave it room. Without history, both revert.
        if (linkFragment != null && linkFragment.getWebView() != null
                && linkFragment.getWebView().canNavigateBack()) {
            closeText.setVisibility(View.VISIBLE);
            centerText.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            centerText.setEms(12);
        }
    }

    public void onLeftIconClick() {
        // Does nothing until afterViewInit has created the fragment.
        if (linkFragment != null) {
            linkFragment.reloadBottomView();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            html = intent.getStringExtra("html");
            title = intent.getStringExtra("title");
            // Missing extras fall back to counting integral, appId 3 and a visible share icon.
            // With no intent at all, the fields keep their declared defaults, so appId stays 0.
            countIntegral = intent.getBooleanExtra("isCountIntegarl", true);
            appId = intent.getIntExtra("appid", 3);
            shareVisible = intent.getBooleanExtra("isShareVisi", true);
        }
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(LinkActivity.this));
        rightText = (TextView) findView(R.id.tx_indicatorright);
        leftIcon = (ImageView) findView(R.id.iv_indicatorleft);
        // Reads shareVisible, so the intent value applies only if initData has run before this.
        leftIcon.setVisibility(shareVisible ? View.VISIBLE : View.INVISIBLE);
        leftIcon.setOnClickListener(this);
        closeText = (TextView) findView(R.id.close_text);
        // Stays hidden until onWebBack reports web history.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        centerText = (TextView) findView(R.id.tx_indicatorcentra);
        centerText.setText(title);
        BgTool.setTextBgIcon(LinkActivity.this, rightText, R.string.txicon_top_back_48);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_indicatorleft:
                /** 点击左上角icon事件回调 **/
                onLeftIconClick();
                break;
            case R.id.tx_indicatorright:
                // The back icon steps back through web history first and finishes the activity
                // only when there is no history left. The share icon is hidden on each step back
                // until onShareInfo shows it again.
                if (linkFragment != null && linkFragment.getWebView() != null
                        && linkFragment.getWebView().canNavigateBack()) {
                    leftIcon.setVisibility(View.INVISIBLE);
                    linkFragment.getWebView().navigateBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.close_text:
                // Leaves the screen at once, skipping any remaining web history.
                finishActi(this, 1);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and only while the fragment still has a web view.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed only while web history remains; otherwise it falls
                // through to the default handling.
                if (linkFragment != null && linkFragment.getWebView() != null
                        && linkFragment.getWebView().canNavigateBack()) {
                    leftIcon.setVisibility(View.INVISIBLE);
                    linkFragment.getWebView().navigateBack();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }
}
