/*
 * Hosts a web view that shows either a remote url or inline html, with a bottom bar for collecting
 * and sharing. A detail entity passed in the arguments overrides the url and supplies the share
 * image. The fragment is exposed to page scripts as "MediaClient". After each page finishes, the
 * page's getShareInfo function is called if it exists, and its result comes back through
 * getShareInfo, which parses it and notifies a registered callback. Share and collect data are
 * built from the detail entity, the current page and that parsed info, with the page's values
 * winning when non-empty. Visibility changes pause and resume the page; coming back after more
 * than five minutes rewinds history to the first page and reloads it.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.DefaultWebViewListener;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.UUID;

/**
 * @description 链接界面
 */
public class LinkFragment extends BaseFragment implements LoadingView.RetryListener {
    private CmsWebView webView;
    private ProgressBar progressBar;
    private String url;
    private String html;//需要直接显示的html代码

    private String siteId;

    /**
     * When present, it replaces url in initData and is the base for share data until the user
     * navigates away.
     */
    private NewsDetailEntity detailEntity;
    /**
     * Either passed in as "newItem" or built once by buildNewItem; the bottom bar's collect data
     * reads it.
     */
    private NewItem newItem;
    /**
     * When true, loading waits for onTabResumeFragment instead of afterViewInit.
     */
    private boolean inSecondMenu;


    private WebViewConfig chromeClient;

    private ShareInfoCallback shareCallback;


    /**
     * Defaults to true from the arguments but stays false when there are no arguments, since the
     * field is never set then.
     */
    private boolean countIntegral;

    /**
     * Seconds since the epoch when the page was last paused; 0 means never, which skips the
     * five-minute rewind.
     */
    private long lastPauseTime = 0;
    private NewsDetailBottomViewNew bottomView;
    /**
     * Defaults to 3 from the arguments; a value of 3 also keeps the touch listener off.
     */
    private int appId;
    /**
     * Latest share info parsed from the page, or null when parsing failed or nothing arrived.
     */
    private ShareEntity shareEntity;
    private String shareImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    /**
     * Memoised, so the first result, or the item from the arguments, is reused for the fragment's
     * life. poster_id is copied only when non-zero.
     */
    private NewItem buildNewItem() {
        if (newItem != null) return newItem;

        newItem = new NewItem();
        newItem.setAppid(appId);
        if (detailEntity == null) {
            newItem.setUrl(url);
        } else {
            newItem.setContentid(detailEntity.getContentid() + "");
            newItem.setSiteid(detailEntity.getSharesiteId());
            if (detailEntity.getPoster_id() != 0) {
                newItem.setPoster_id(detailEntity.getPoster_id());
            }
            newItem.setUrl(detailEntity.getUrl());
            newItem.setTitle(detailEntity.getTitle());
            newItem.setThumb(detailEntity.getThumb());
        }
        return newItem;
    }

    private NewsDetailEntity buildDetailEntity() {
        // Returns null until the web view reports a url.
        if (webView.getUrl() == null) return null;

        NewsDetailEntity entity = detailEntity;
        // After in-page navigation, or without a detail entity, share data comes from the current
        // page: the title falls back to the url and the summary repeats the title. Otherwise
        // detailEntity itself is used, so the changes below are written into it.
        if (webView.canGoBackHistory() || detailEntity == null) {
            entity = new NewsDetailEntity();
            entity.setTitle(webView.getTitle() == null ? webView.getUrl() : webView.getTitle());
            entity.setShare_url(webView.getUrl());
            entity.setShare_image(shareImage);
            entity.setSummary(entity.getTitle());
        }
        // Each page value replaces its field only when non-empty: a share title "" with url "x"
        // keeps the fallback title and sets the url to x; the summary takes the share content.
        if (shareEntity != null) {
            // 没有详情实体时，以当前网页信息作为缺省值
            NewsDetailEntity fallback = detailEntity != null ? detailEntity : entity;
            entity.setTitle(TextUtils.isEmpty(shareEntity.getTitle()) ? fallback.getTitle() : shareEntity.getTitle());
            entity.setShare_url(TextUtils.isEmpty(shareEntity.getUrl()) ? fallback.getShare_url() : shareEntity.getUrl());
            entity.setShare_image(TextUtils.isEmpty(shareEntity.getImage()) ? fallback.getShare_image() : shareEntity.getImage());
            entity.setContent(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getContent() : shareEntity.getContent());
            entity.setSummary(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getSummary() : shareEntity.getContent());
        }
        // The content id comes from the detail entity even when the other fields describe a
        // different page.
        if (detailEntity != null) {
            entity.setContentid(detailEntity.getContentid());
        }
        return entity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments every field keeps its Java default.
        if (getArguments() != null) {
            url = (String) getArguments().get("url");
            html = (String) getArguments().get("html");
            detailEntity = (NewsDetailEntity) getArguments().getSerializable("entity");
            siteId = getArguments().getString("siteid");
            appId = getArguments().getInt("appid", 3);
            countIntegral = getArguments().getBoolean("isCountIntegarl", true);
            getArguments().getString("pageSource");
            if (detailEntity != null) {
                url = detailEntity.getUrl();
                shareImage = detailEntity.getShare_image();
            }
            newItem = (NewItem) getArguments().getSerializable("newItem");
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }
        System.currentTimeMillis();
    }

    @Override
    protected void initView(View view) {
        webView = (CmsWebView) findView(R.id.link_webview);

        progressBar = (ProgressBar) findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        LayerDrawable cryDra = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        cryDra.getDrawable(0).setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(cryDra);

        // The touch listener is set only for a url and only when appId is not 3.
        if (!StringUtils.isEmpty(url) && appId != 3) {
            //只对网页链接设置触摸监听，直接显示的html代码不设置
            webView.setOnTouchListener(this);
        }

        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        // The item is bound before the listener is installed, because provideCollectData reads
        // newItem.
        bottomView.bindItem(buildNewItem());
        bottomView.hideBottomViews();
        setupBottomView();
        bottomView.bindDetail(webView, buildDetailEntity(), currentView);
        // The name must match the "MediaClient" object used by the script injected in
        // onPageFinished.
        webView.addJsInterface(this, "MediaClient");
        progressBar.setVisibility(View.VISIBLE);
        setupWebViewClient();
        setupChromeClient();

        // Requests reading points for the "SYS_READ" action once per view creation when counting
        // is enabled.
        if (countIntegral) {
            ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
        }
    }

    @Override
    protected void afterViewInit() {
        // Second-menu pages defer loading until their tab is resumed.
        if (!inSecondMenu) {
            loadUrl();
        }
    }

    private void loadUrl() {
        if (webView == null) return;
        // A url takes precedence; html is loaded only when no url is set, with no base url and
        // about:blank as the history url.
        if (!StringUtils.isEmpty(url)) {
            webView.loadWebUrl(url);
        } else if (!StringUtils.isEmpty(html)) {
            webView.loadHtmlData(null, html, "text/html", "UTF-8", "about:blank");
        }
    }

    private void setupBottomView() {
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {
            // Three cases: after navigating away, the id is a random "#"-prefixed value with the
            // current url and "10001"; without a content id the same, plus any non-zero poster id;
            // otherwise the real content id with siteId.
            @Override
            public CollectData provideCollectData() {
                CollectData collectData;
                if (webView.canGoBackHistory()) {
                    collectData = new CollectData("#" + UUID.randomUUID(), newItem.getTitle(), null, newItem.getThumb(),
                            appId, 0, 0, null, webView.getUrl(), null, "10001");
                } else if (StringUtils.isEmpty(newItem.getContentid())) {
                    collectData = new CollectData("#" + UUID.randomUUID(), newItem.getTitle(), null, newItem.getThumb(),
                            appId, 0, 0, null, webView.getUrl(), null, "10001");
                    if (newItem.getPoster_id() != 0) {
                        collectData.setPoster_id(newItem.getPoster_id());
                    }
                } else {
                    collectData = new CollectData(newItem.getContentid(), newItem.getTitle(), newItem.getSummary(),
                            newItem.getThumb(), appId, 0, 0, null,
                            webView.getUrl(), null, siteId);
                }
                return collectData;
            }

            @Override
            public void onShareRequested() {
                // Reloading the page makes onPageFinished query the page's share info again.
                webView.reloadPage();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    private void setupChromeClient() {
        chromeClient = new WebViewConfig(currentActivity, this, progressBar, webView);
        webView.setWebChromeClient(chromeClient);
    }

    private void setupWebViewClient() {
        String title = detailEntity == null ? "" : detailEntity.getTitle();
        CloudJsBridge bridge = new CloudJsBridge(currentActivity, webView, url);
        NewItem item = new NewItem();
        // A missing entity or a content id of 0 both become an empty string.
        item.setContentid(detailEntity == null || detailEntity.getContentid() == 0 ? "" : ("" + detailEntity.getContentid()));
        item.setTitle(title);
        item.setAppid(appId);
        item.setUrl(url);
        bridge.setCurrentItem(item);
        WebViewOptions options = new WebViewOptions(currentActivity, bridge, progressBar);
        options.setFragmentListener(changeViewByLink);
        options.setListener(new DefaultWebViewListener() {

            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // The script checks that getShareInfo exists and is a function before passing its
                // return value to MediaClient.getShareInfo.
                view.loadWebUrl("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){MediaClient.getShareInfo(getShareInfo());}");
            }
        });
        webView.setWebViewClient(options);
    }

    /**
     * 供web页面获取信息
     */
    @JavascriptInterface
    public void getShareInfo(String shareInfo) {
        // Empty info reports failure and returns only when a callback is registered; without one
        // it falls through to parsing.
        if (StringUtils.isEmpty(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.onShareInfo(false, null);
                return;
            }
        }
        shareEntity = null;
        // A parse failure leaves shareEntity null, and the callback is then not called.
        try {
            shareEntity = FastJsonTools.createJsonBean(shareInfo, ShareEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ShareEntity parsedEntity = shareEntity;
        if (parsedEntity != null && shareCallback != null) {
            // Bridge methods are called off the UI thread, so the callback is posted to it.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    shareCallback.onShareInfo(true, parsedEntity);
                }

            });
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Rebuilds share data from the latest page and share info before opening the share menu.
     */
    public void updateBottomView() {
        bottomView.updateDetail(buildDetailEntity(), appId);
        bottomView.showShareMenu();
    }

    public void reloadBottomView() {
        updateBottomView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and initialised here, so initView runs before afterViewInit.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		if (webView != null) {
            webView.destroyPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Routed through onTabPauseFragment so that lastPauseTime is stamped on every pause.
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.resumePage();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            lastPauseTime = System.currentTimeMillis() / 1000;
            webView.pausePage();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // Second-menu pages reload from the original url on each resume.
        if (inSecondMenu) {
            loadUrl();
        }
        if (webView != null) webView.resumePage();
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        onTabPauseFragment();

    }

    /**
     * 供web页面获取信息
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is told only once the fragment has an activity; the pause and resume
        // logic below runs either way.
        if(currentActivity!=null){
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Paused at 1000 and shown at 1301 gives 301, over 300, so history is unwound to the
            // first page and reloaded; this happens only if there was history.
            if (lastPauseTime != 0 && currentTime - lastPauseTime > 5 * 60) {
                if (webView != null && webView.canGoBackHistory()) {
                    while (webView.canGoBackHistory()) {
                        webView.goBackHistory();
                    }
                    webView.reloadPage();
                }
            }
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            // The time is stamped again after pausing, so the hide moment is what the next check
            // measures from.
            lastPauseTime = System.currentTimeMillis() / 1000;
        }
    }

    public void setShareInfoCallback(ShareInfoCallback callback) {
        this.shareCallback = callback;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetry() {
        loadUrl();
    }

    /**
     * Receives false with null for empty info, or true with the parsed entity on the UI thread.
     */
    public interface ShareInfoCallback {
        void onShareInfo(boolean success, ShareEntity entity);
    }

    public interface WebBackListener {
        void onWebBack();
    }
}
