/*
 * Shows one news item, passed as a NewItem in the "entity" extra, inside a LinkFragment web view.
 * Items whose content id is "0" or starts with "#", or whose appid is 8, 12 or 13, are turned into
 * a NewsDetailEntity straight from the item. The rest go through loadContent, which asks NewsApi
 * according to the appid and gets the result back through this activity's onSuccess or onFailure.
 * showDetail hides the placeholder, sets the title and places the fragment in link_frame. The back
 * button and back key step back through web history before closing, onWebBack shows the close
 * button while history exists, and onDestroy cancels the three request handles.
 */
package com.drabetro.cloud.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.api.NewsApi;
import app.callback.NewsDetailCallback;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.loopj.android.http.RequestHandle;

public class DetailLinkItemActivity extends BaseFragmentActivity implements LinkFragment.WebBackListener, NewsDetailCallback {
    private TextView titleText;
    private TextView backButton;
    private ImageView shareButton;

    private RelativeLayout contentLayout;
    private RelativeLayout titleLayout;
    private TextView closeButton;
    private LinkFragment LinkFragment;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    private NewItem newItem = null;
    private String title;
    /**
     * Guards the placeholder tap. It is set when a fetch starts and cleared only by onFailure.
     */
    private boolean loading;
    private NewsApi tracker;
    private RequestHandle linkRequest;
    private RequestHandle videoRequest;
    private RequestHandle liveRequest;
    /**
     * Filled only when the stored account has a non-empty member id, and sent only with the appid
     * 10 request.
     */
    private String memberId;
    private int appId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AccountEntity account = AccountUtils.getAccountEntity(this);
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            memberId = account.getMemberid();
        }
        tracker = NewsApi.getInstance();
        newItem = (NewItem) getIntent().getSerializableExtra("entity");
        // finishActi is called when the item or its content id is missing, but this method keeps
        // going; afterViewInit returns early for the same case.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        // appId is copied only here, so it stays 0 for an item without a title. updateTitle reads
        // this field.
        if (newItem != null && !StringUtils.isEmpty(newItem.getTitle())) {
            title = newItem.getTitle();
            appId = newItem.getAppid();
        } else {
            title = "";
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        closeButton = (TextView) findView(R.id.close_text);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText("");
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        shareButton = (ImageView) findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        contentLayout.setOnClickListener(this);
        contentLayout.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.news_content_BigImageView:
                // Retries only for items that loadContent fetches: not already loading, content id
                // not "0" and appid not 8.
                if (!loading && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    loadContent();
                }
                break;
            case R.id.tx_indicatorright:
                // Steps back through the web view's history first and closes the screen only when
                // there is none.
                if (LinkFragment != null && LinkFragment.getWebView() != null && LinkFragment.getWebView().canGoBack()) {
                    LinkFragment.getWebView().goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                if (LinkFragment != null) {
                    LinkFragment.updateBottomView();
                }
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            return;
        }
        // Statistics are sent for every item except content id "0", ids starting with "#" and
        // appid 10, using entry 3 of AppConfig.TJs.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#") && newItem.getAppid() != 10) {
            NewsApi.getInstance().sendStatistics(this, newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // These items need no request; the detail is built from the item's own url, title, thumb,
        // summary and poster id.
        if ("0".equals(newItem.getContentid()) || newItem.getAppid() == 8 || newItem.getAppid() == 12 || newItem.getAppid() == 13 ||
                newItem.getContentid().startsWith("#")) {
            updateTitle(title);
            NewsDetailEntity data = new NewsDetailEntity();
            data.setUrl(newItem.getUrl());
            data.setTitle(newItem.getTitle());
            if (newItem.getAppid() == 8) {
                // Example: a url ending "?client=1" is shared as "?client=0" while the page itself
                // loads the original url; a null url stays null.
                data.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                data.setShare_url(newItem.getUrl());
            }
            data.setShare_image(newItem.getThumb());
            data.setSummary(newItem.getSummary());
            data.setPoster_id(newItem.getPoster_id());
            showDetail(data);
        } else {
            loadContent();
        }
    }

    public void updateTitle(String title) {
        // Appid 10 items always get the fixed special title, whatever title is passed.
        if (10 == appId) {
            titleText.setText(getString(R.string.special));
        } else {
            titleText.setText(title);
        }
    }

    private void showDetail(NewsDetailEntity data) {
        if (data != null) {
            updateTitle(data.getTitle());
            contentLayout.setVisibility(View.GONE);
            LinkFragment = new LinkFragment();
            LinkFragment.setChangeViewByLink(this);
            Bundle bundle = new Bundle();
            // Only appid 3 gets the isLinkContent flag; the other arguments are set for every
            // item.
            if (newItem.getAppid() == 3) {
                bundle.putBoolean("isLinkContent", true);
            }
            bundle.putString("url", data.getUrl());
            bundle.putSerializable("entity", data);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem", newItem);
            LinkFragment.setArguments(bundle);
            // This line can be reached from a network callback after the activity has saved its
            // state, so the transaction is committed allowing state loss.
            getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, LinkFragment).commitAllowingStateLoss();
            // A poster is requested only for a non-zero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
        } else
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
    }

    private void loadContent() {
        // The item is marked read before the request, whether or not the request succeeds.
        ReadedNewsHelper.markNewsReaded(this, newItem.getContentid());
        loading = true;
        showLoadState(R.drawable.loading, R.string.loading);
        // Appid 3 fetches link content, 10 a special together with the member id, and 11 a live
        // item. 8 sends nothing, and any other appid closes the screen.
        switch (newItem.getAppid()) {
            case 3:
                linkRequest = tracker.fetchLinkContent(this, newItem.getContentid(), newItem.getSiteid(), this);
                break;
            case 8:
                break;
            case 10:
                liveRequest = tracker.fetchSpecial(this, newItem.getContentid(), newItem.getSiteid(), memberId, this);
                break;
            case 11:
                videoRequest = tracker.fetchLive(this, newItem.getContentid(), this);
                break;
            default:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LinkFragment != null && LinkFragment.getWebView() != null) {
            LinkFragment.reloadWebView();
        }
        cancleApiRequest(this, linkRequest);
        cancleApiRequest(this, videoRequest);
        cancleApiRequest(this, liveRequest);
    }

    @Override
    public void onSuccess(NewsDetailEntity data) {
        // loading stays true after a success, so a later placeholder tap starts no new request.
        // The item's thumb replaces the one in the response.
        loading = true;
        data.setThumb(newItem.getThumb());
        showDetail(data);
    }

    @Override
    public void onFailure(String msg) {
        // Brings the placeholder back with the failure image and clears loading so that a tap
        // retries.
        loading = false;
        contentLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed while the web view has history; otherwise normal back
            // handling runs.
            if (LinkFragment != null && LinkFragment.getWebView() != null && LinkFragment.getWebView().canGoBack()) {
                LinkFragment.getWebView().goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebBack() {
        if (LinkFragment != null && LinkFragment.getWebView() != null) {
            // With web history the close button appears and the title narrows to 8 ems to share
            // the bar; without it the title gets 12 ems.
            if (LinkFragment.getWebView().canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
                titleText.setEms(8);
            } else {
                closeButton.setVisibility(View.GONE);
                titleText.setEms(12);
            }
        } else {
            closeButton.setVisibility(View.GONE);
            titleText.setEms(12);
        }
    }

    private void showLoadState(int resId, int strId) {
        loadText.setText(strId);
        // The loading drawable is a marker for the spinner; any other drawable is shown as an
        // image.
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
    }
}
