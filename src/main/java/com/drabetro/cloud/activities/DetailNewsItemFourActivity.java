/*
 * Shows one news article in an ArticleWebView, with a bottom bar for comments, praise, collect and
 * share, and voice reading of the article text. initData picks the item from the intent's list,
 * initView finds the views, and afterViewInit binds the bottom bar, registers for voice-read state
 * events and starts the fetch, whose result arrives in onSuccess or onFailure. onSuccess wires the
 * web clients and the JS bridge, then loads either the content URL or the inline content. Every
 * page link goes through DetailWebViewClient: voice-read control URLs to handleJsUrl, the rest to
 * the scheme handler that drives the bottom bar or opens another article. Voice reading
 * round-trips through the page: requestContent asks the page to call getContent, which starts the
 * service, and service state events call the page's reading() or stopReading().
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.callback.NewsDetailCallback;
import app.core.common.api.NewsApi;
import app.common.CommentHelper;
import app.common.NewsDetailHelper;
import app.jsbridge.CloudJsBridge;
import app.storage.db.ReadedNewsHelper;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.loopj.android.http.AsyncHttpClient;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the fetch callback, the web view's scroll listener and the loading view's retry
 * listener, so all three land on this activity's fields.
 */
public class DetailNewsItemFourActivity extends BaseActivity implements NewsDetailCallback, CmsWebView.OnScrollChangeListener, LoadingView.RetryListener {
    /**
     * NewsApi singleton, used only by loadNewsItem to fetch the article.
     */
    private NewsApi settings;
    private ArticleWebView webView;
    private NewItem newsItem;
    private NewsDetailEntity newsDetail;
    private LoadingView loadingView;
    /**
     * Created only in onSuccess; onScrollChanged calls it, and scroll events can only arrive after
     * onSuccess has set the scroll listener.
     */
    private CloudJsBridge contentHelper;
    private int scrollY;

    /**
     * Handle of the latest fetch; each loadNewsItem overwrites it, and onDestroy cancels whichever
     * is current.
     */
    private AsyncHttpClient request;

    private ImageView backButton, shareButton;
    private LinearLayout mainLayout;
    private NewsDetailBottomViewNew bottomView;
    private RelativeLayout toolbar;
    private View statusBarView;
    /**
     * File-chooser callbacks, single-Uri form below Lollipop and array form from Lollipop on, both
     * answered in onActivityResult.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    private VoiceReadPlayView voiceReadPlayView;
    /**
     * True once reading was started here or the service reports this article as its current one;
     * toggleVoiceRead uses it to choose between stop and start.
     */
    private boolean voiceReading = false;

    @Override
    public void onRetry() {
        // Retries with isLocal false, so the article is marked read again and its comment topic
        // reloaded.
        loadNewsItem(newsItem, false);
    }

    /**
     * Exposed under the name MediaClient, letting page script detect it runs inside the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Called by the script that requestContent injects, with the innerHTML of the content_size
     * element.
     */
    @JavascriptInterface
    public void getContent(String content) {
        //将html转化为纯文本
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        // Each pass works on the previous result; if every pass deletes what its pattern matches,
        // "<p>A&nbsp;b c</p>" becomes "A&nbsp;b c", then "Ab c", then "Abc".
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        startVoiceRead(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_four;
    }

    @Override
    protected void afterViewInit() {
        // newsItem is null when the intent had no entity; nothing is bound, registered or fetched
        // then.
        if (newsItem == null) {
            return;
        }
        bottomView.bindModeAndItem(TemplateManager.getNavType(DetailNewsItemFourActivity.this), newsItem);
        setupBottomListener();
        // Registers the named method for VoiceReadStateEntity events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        if (newsItem != null) {
            loadNewsItem(newsItem, false);
        }
    }

    private void requestContent() {
        // If the page has no content_size element the script fails and getContent is never called,
        // so no reading starts.
        webView.loadWebUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    public class DetailWebViewClient extends WebViewOptions {

        public DetailWebViewClient(Context context, CloudJsBridge handler, ProgressBar mProgressBar) {
            super(context, handler, mProgressBar);
        }

        @Override
        public void onPageEvent(CmsWebView view, String url) {
            super.onPageEvent(view, url);
            // Scripts are injected on each page event and again when progress reaches 100.
            NewsDetailHelper.injectWebScripts(activity, newsItem, view, bottomView);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView view, String url) {
            super.shouldOverrideUrl(view, url);
            // Returns true for every URL, so the web view never navigates by itself.
            if (handleJsUrl(url)) return true;
            handleShareAction(url);
            return true;
        }
    }

    public class ProgressChromeClient extends WebViewConfig {
        public ProgressChromeClient(Activity context, ProgressBar mProgressBar, CmsWebView webView) {
            super(context, mProgressBar, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // On full load, syncs the voice-read state from the service, refreshes the play view
            // and hides the loading view.
            if (newProgress >= 100) {
                NewsDetailHelper.injectWebScripts(activity, newsItem, view, bottomView);
                checkVoiceReadState();
                voiceReadPlayView.refreshState();
                loadingView.hide();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.voiceReading = false;
        // getExtras() must be non-null. If "entity" is missing, finishActi is called but setup
        // continues with newsItem null, which afterViewInit checks for before binding the bottom bar.
        NewsItemEntity item = (NewsItemEntity) this.getIntent().getExtras().getSerializable("entity");
        if (item != null) {
            int pos = item.getPosition();
            // The entity carries a list and a position; the element at that position is this
            // article.
            this.newsItem = (NewItem) item.getLists().get(pos);
        } else {
            finishActi(this, 1);
        }
        this.settings = NewsApi.getInstance();
        mainLayout = findView(R.id.newdetail_main);
        // The screen starts fullscreen; onScrollChanged switches it back and forth for some app
        // ids.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActivityUtils.setStatusBarTransparent(activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        this.loadingView = findView(R.id.newdetail_loading_view);
        this.loadingView.setFailedClickListener(this);
        this.webView = findView(R.id.newsdetail_webview);
        this.statusBarView = findView(R.id.top_taskbar);
        this.toolbar = findView(R.id.top_toolbar);
        this.backButton = findView(R.id.head_back_iv);
        this.shareButton = findView(R.id.head_share_iv);
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.bottomView = findView(R.id.newsdetail_bottom_layout);
        // From KitKat on, the placeholder view is sized to the status bar height so content starts
        // below the transparent status bar; older versions hide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
            statusBarView.setLayoutParams(layoutParam);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        voiceReadPlayView = findView(R.id.voice_read_play_view);
    }

    private void setupBottomListener() {
        // BottomListener is an inner class, so it needs the bottom view instance; requireNonNull
        // throws if the layout lacks it.
        NewsDetailBottomViewNew.BottomListener listener = Objects.requireNonNull(bottomView).new BottomListener() {
            @Override
            public void onShareRequested() {
                if (newsItem != null) {
                    // Reloads the current article, which also marks it read and reloads the
                    // comment topic.
                    loadNewsItem(newsItem, false);
                }
            }

            @Override
            public void onDetailRefreshed() {
                loadComments();
            }

            @Override
            public void onPraised() {
                // Marks the praise button selected before the default praise handling.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraised();
            }
        };

        bottomView.setNewsDetailBottomViewListener(listener);
    }

    public void loadComments() {
        // Asks for page 1 of 15 comments on the bottom bar's topic id, only once the bottom bar
        // reports valid content.
        if (bottomView.checkContentValid()) {
            String contentId = "" + newsItem.getContentid();
            CommentHelper.getTopicComments2(
                    activity, false, bottomView.getTopicId(),
                    contentId, 1, 15,
                    newsItem.getAppid(),
                    new CommentHelper.TopicCommentsListener() {
                        @Override
                        public void onSuccess3(boolean isLoadedLocal, TopicLoadResp result) {
                            // The count is shown only when commenting is enabled for this activity
                            // and a result arrived.
                            if (!ActivityUtils.isCanComment(activity)) {
                                return;
                            }

                            if (result == null) {
                                return;
                            }

                            bottomView.setCommentNums(result.cmt_sum);
                        }

                        @Override
                        public void onFailure3(String error) {

                        }
                    }
            );
        }
    }

    private void checkVoiceReadState() {
        // Compares with the service's static current item; if the service holds this article, a
        // later toggle stops it, and if it is reading now the page is told to show its reading
        // state.
        if (newsItem.equals(VoiceReadService.currentNewItem)) {
            voiceReading = true;
            if (VoiceReadService.isReading) {
                onVoiceReadStateChanged(new VoiceReadStateEntity(1));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes open panels before finishing; the method returns true for every key code, so
        // no key reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishIfReady(1);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onSuccess(NewsDetailEntity detailEntity) {
        // A null detail shows the same empty state as a failure.
        if (detailEntity == null) {
            loadingView.showEmpty();
            return;
        }

        this.newsDetail = detailEntity;

        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        // Clients, the bridge and the MediaClient interface are wired before any load, so the
        // page's callbacks find them from its first event.
        webView.setOnScrollChangeListener(this);
        contentHelper = new CloudJsBridge(this, webView);
        contentHelper.setCurrentItem(newsItem);
        DetailWebViewClient client = new DetailWebViewClient(activity, contentHelper, null);
        webView.setWebViewClient(client);
        ProgressChromeClient progressChromeClient = new ProgressChromeClient(activity, null, webView);
        webView.setWebChromeClient(progressChromeClient);
        webView.setOnTouchListener(this);
        webView.addJsInterface(this, "MediaClient");
        voiceReadPlayView.bindNewsItem(newsItem, webView);

        // A non-empty content URL is loaded directly; otherwise the inline content is loaded with
        // the resource URL.
        if (newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
            webView.loadWebUrl(newsDetail.getContent_url());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
        } else {
            webView.loadWebContent(detailEntity.getResource_url(), newsDetail.getContent());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
        }

        bottomView.loadCommentTopic(false);

        // Called with SYS_READ once per successful load.
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        bottomView.loadCommentTopic(false);
        // A poster id of 0 means no poster to fetch.
        if (newsItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newsItem.getPoster_id(), false);
        }
    }

    @Override
    public void onFailure(String error) {
        // The loading view's retry action calls onRetry.
        loadingView.showEmpty();
    }

    private void loadNewsItem(NewItem item, boolean isLocal) {
        if (item != null) {
            // Resets the topic id to 0 before the new fetch so the comment topic is looked up
            // again for this article.
            bottomView.setTopicId(0L);
            prepareArticle(isLocal);
            bottomView.loadCommentTopic(false);
            request = settings.fetchArticle(this, item.getContentid(), item.getSiteid(), this);
        }
    }

    /**
     * isLocal is true only for articles opened from an in-page link (scheme codes 5 and 6); their
     * read state is not recorded.
     */
    private void prepareArticle(boolean isLocal) {
        recordReadStat(isLocal);
        loadingView.showLoading();
    }

    // Handles the page's voice-read requests; op 0 stops reading, anything else toggles it.
    private boolean handleJsUrl(String url) {
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String temp[] = url.split("params=");
            // A URL with no or several "params=" parts is ignored.
            if (temp.length == 2) {
                try {
                    JSONObject object = new JSONObject(temp[1]);
                    int op = object.getInt("op");
                    if (op == 0) {
                        stopVoiceRead();
                    } else {
                        toggleVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns true even for malformed params, so the URL never reaches the scheme handler.
            return true;
        }
        return false;
    }

    private void handleShareAction(String url) {
        NewsDetailHelper.handleScheme(activity, newsItem, url, new NewsDetailHelper.SchemeCallback() {
            @Override
            public void onSchemeAction(int app, String sid) {
                // Codes 1 to 4 map to bottom-bar actions; 5 and 6 open the article named by sid as
                // a local load, with 4 or 5 as the NewItem's second value; other codes do nothing.
                switch (app) {
                    case 1:
                        bottomView.showShareMenu();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentList();
                        break;
                    case 5:
                        loadNewsItem(new NewItem(sid, 4), true);
                        break;
                    case 6:
                        loadNewsItem(new NewItem(sid, 5), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Receives isLocal, so only articles not opened from an in-page link are marked read.
     */
    private void recordReadStat(boolean isRead) {
        if (!isRead)
            ReadedNewsHelper.markNewsReaded(this, newsItem.getContentid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        cancleApiRequest(this, request);
        EventBus.getDefault().unregister(this);
    }

    private void releaseResources() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            // The field is nulled after release so onPause, onResume and voice-read events skip
            // the web view.
            webView.clearWebView();
            webView.destroyDrawingCache();
            webView.releaseWebView();
            webView = null;
        }
    }

    @Override
    public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
        // y greater than oldy gives a positive distance: oldy 200 and y 260 give 60, which shows
        // the toolbar; zero or negative hides it.
        float distanceY = y - oldy;
        // Only app ids 1 and 5 toggle the toolbar and fullscreen mode.
        if (newsItem != null && (newsItem.getAppid() == 1 || newsItem.getAppid() == 5)) {
            if (distanceY > 0) {
                toolbar.setVisibility(View.VISIBLE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                statusBarView.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0) {
                toolbar.setVisibility(View.GONE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                statusBarView.setVisibility(View.GONE);
            }
        }
        scrollY = y;
        // Every scroll reaches the bridge, whatever the app id.
        contentHelper.setPhotoLimit(scrollY);
    }

    public void toggleVoiceRead() {
        if (voiceReading) {
            stopVoiceRead();
            return;
        }
        // Starting is asynchronous: the page answers through getContent, which calls
        // startVoiceRead.
        requestContent();
    }

    public void stopVoiceRead() {
        // Stops by posting action 2 on EventBus rather than calling the service.
        EventBus.getDefault().post(new EBVoiceReadActionEntity(2));
    }

    public void onVoiceReadStateChanged(VoiceReadStateEntity voiceReadStateEntity) {
        // State 1 calls the page's reading(), 2 and 3 call stopReading(), other states are
        // ignored; the null checks cover events after destroy.
        switch (voiceReadStateEntity.state) {
            case 1:
                if (webView != null) {
                    webView.loadWebUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                if (webView != null) {
                    webView.loadWebUrl("javascript:stopReading()");
                }
                break;
        }
    }

    private void startVoiceRead(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newsItem);
        VoiceReadService.startVoiceRead(this, intent);
        // Set as soon as the service is asked to start, so the next toggle stops it.
        voiceReading = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                // Same path as the back key.
                finishIfReady(1);
                break;
            case R.id.head_share_iv:
                bottomView.showShareMenu();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentList();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request 500 refreshes the comment count and 123 answers a file chooser; a non-OK result
        // hands null to any pending chooser callback and clears it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    loadComments();
                    break;
                case 123:
                    Uri uri = null;
                    String imagePath = FileUtils.getPath(activity, result.getData());
                    // The picked file's path becomes a file URI, handed to the callback form
                    // matching the SDK level.
                    uri = Uri.fromFile(new File(imagePath));
                    if (uri != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallbacks != null) {
                                filePathCallbacks.onReceiveValue(new Uri[]{uri});
                            }
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uri);
                        }
                    }
                    filePathCallback = null;
                    break;
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }

    }

    private void finishWithResult(int input) {
        Intent resultIntent = new Intent();
        // Sets RESULT_OK with an empty intent before finishing.
        this.setResult(RESULT_OK, resultIntent);
        finishActi(this, input);
    }

    private void finishIfReady(int input) {
        // Finishes only when closePanels returns true; otherwise the activity stays open.
        if (bottomView.closePanels()) {
            finishWithResult(input);
        }
    }
}
