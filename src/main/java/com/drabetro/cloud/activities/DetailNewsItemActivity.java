/*
 * Shows one news article chosen from a list passed in the launching intent, and lets the reader
 * page through that list, comment, share and listen to the text read aloud. initData picks the
 * item at the given position, afterViewInit binds the bottom bar and calls loadNewsItem, and
 * loadNewsItem clears the previous article and requests the detail, which comes back through
 * onSuccess or onFailure. onSuccess builds a new ArticleWebView for each article, then chains
 * loadAdData, loadRecommendNews and layoutExtraViews so the extra views are appended below the web
 * view in a fixed order. The pageLoaded flag, set once per load by ProgressChromeClient, decides
 * when those extras become visible. Voice reading runs as a loop: the page's HTML goes to
 * getContent, VoiceReadService starts, and its EventBus state events call back into the page's
 * reading() and stopReading() scripts.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.DetailAdCallback;
import app.core.common.api.NewsApi;
import app.callback.NewsDetailCallback;
import app.callback.RecommendNewsItemCallback;
import app.common.CommentHelper;
import app.common.NewsDetailHelper;
import app.jsbridge.CloudJsBridge;
import app.storage.db.ReadedNewsHelper;
import app.utils.ScreenUtils;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.VideoPendantView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.cloud.widget.CustomScrollView;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class DetailNewsItemActivity extends BaseActivity implements NewsDetailCallback, CustomScrollView.OnScrollChangeListener {

    /**
     * Holds the article web view at index 0, with the video pendant, ad item, divider and
     * recommend list appended after it by layoutExtraViews.
     */
    private LinearLayout contentLayout;
    /**
     * Handle returned by fetchArticle for the latest request; onDestroy cancels it.
     */
    private AsyncHttpClient requestHandle;
    private NewsDetailEntity newsDetail;
    private RelativeLayout bigImageLayout, topToolbar;
    private ArticleWebView webView;
    private ImageView loadImage, shareImageView, backImageView;
    private ProgressBar loadProgress;
    private TextView loadText;
    private View newsItemView, recommendView, dividerView, topLayout, topTaskbar;
    private RecommendNewsItemEntity recommendEntity;
    private ListViewForScrollView recommendListView;
    /**
     * Index into newsItemEntity.getLists() for the item shown; only showNextNews and
     * showPreviousNews move it.
     */
    private int position;
    private NewItem currentItem;
    private NewsDetailBottomViewNew bottomView;
    private NewsDetailTopBar commentPresenter;
    private VideoPendantView videoPendantView;
    private VoiceReadPlayView voiceReadPlayView;
    /**
     * True from prepareLoading until onSuccess or onFailure; while set, retry taps and paging are
     * ignored so two requests never overlap.
     */
    private boolean loading;
    private NewsItemEntity newsItemEntity;
    private NewsItemAdapter recommendAdapter;
    private CloudJsBridge articleHelper;
    private NewsApi adManager;
    /**
     * navType starts at 2 and is replaced in initData; the code branches on 1, 3 and 4 to decide
     * comments, full screen, ads and video.
     */
    private int modeId, rootMenuId, navType = 2;
    private LinearLayout mainLayout;

    /**
     * File chooser callbacks for the web view: the single-Uri one is used below Lollipop, the
     * array one from Lollipop on.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    private CustomScrollView scrollView;
    private List<String> urlList = new ArrayList<>();
    /**
     * scrollY mirrors the scroll view offset for the JS bridge; savedScrollY keeps the offset from
     * before landscape video so it can be restored.
     */
    private int scrollY, savedScrollY;
    /**
     * True once reading has been started for this item or the service is already reading it, so
     * toggleVoiceRead sends a stop instead of starting again.
     */
    private boolean voiceReadActive = false;

    @Override
    protected void afterViewInit() {
        // currentItem is null when initData found no usable item and finished the activity, so
        // nothing is bound or loaded.
        if (currentItem == null) {
            return;
        }
        bottomView.bindModeAndItem(navType, currentItem);
        setupBottomListener();
        // Subscribes the named method for VoiceReadStateEntity events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        if (newsItemEntity != null) {
            // false means the item came from this list, so recordPageView marks it as read.
            loadNewsItem(currentItem, false);
        }
    }

    /**
     * Called from page JavaScript through the "MediaClient" interface after requestContentFromJs,
     * with the innerHTML of the content element.
     */
    @JavascriptInterface
    public void getContent(String result) {
        // filterHtml is applied three times with the patterns for tags, for named entities such as
        // &nbsp; and for whitespace, so the speech service gets the article text without markup.
        String deleteSymbolHtml = ActivityUtils.filterHtml(ActivityUtils.filterHtml(ActivityUtils.filterHtml(result, "<[^>]*>"), "&[a-z]*;"), "\\s");
        startVoiceRead(deleteSymbolHtml);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list entity and position come from the "entity" extra put there by whoever started
        // this screen, such as openRecommendItem.
        Bundle bundle = getIntent().getExtras();
        newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
        modeId = bundle.getInt("modeID", -1);

        if (newsItemEntity != null) {
            position = newsItemEntity.getPosition();
            currentItem = newsItemEntity.getLists().get(position);
        } else {
            // No return follows, but currentItem is still null here, so the check just below also
            // finishes and returns.
            finishActi(this, 1);
        }
        if (currentItem == null) {
            finishActi(this, 1);
            return;
        }

        // Kept so items opened from here (recommendations, scheme links) get the same root menu
        // id.
        rootMenuId = currentItem.getRootMenuId();

        navType = TemplateManager.getNavType(this);
        if (newsItemEntity != null) {
            // An error value of "-10086" on the entity forces navType 3 over the template setting.
            if (newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
                navType = 3;
            }
        }

        adManager = NewsApi.getInstance();
        // Full-screen layout only for navType 4 with an appid other than 4; mainLayout is assigned
        // only here, and onScroll touches it only for appid 1 or 5 under navType 4, which always
        // passes this test.
        if (navType == 4 && currentItem.getAppid() != 4) {
            //透明状态栏
            ActivityUtils.setStatusBarTransparent(activity);
            mainLayout = (LinearLayout) findView(R.id.newdetail_main);
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // A translucent window format, set before content is loaded.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        voiceReadActive = false;
        // Reset so ProgressChromeClient runs its one-time work for the first load.
        pageLoaded = false;
    }

    @Override
    protected void initView() {
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backImageView = (ImageView) findView(R.id.head_back_iv);
        shareImageView = (ImageView) findView(R.id.head_share_iv);
        backImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        // The top bar presenter gets the navType and modeId that are current when the view is
        // built, and later receives comment counts from showComments.
        commentPresenter = new NewsDetailTopBar(DetailNewsItemActivity.this, this, navType, modeId);
        contentLayout = (LinearLayout) findView(R.id.newsdetail_content);
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);

        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);

        scrollView = (CustomScrollView) findView(R.id.scroll);
        scrollView.setOnScrollChangeListener(this);

        // In navType 4 the normal header is hidden; on KitKat and later a spacer the height of the
        // status bar takes its place so content does not slide under the transparent status bar.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int width = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
                topTaskbar.setLayoutParams(topParams);
            } else {
                topTaskbar.setVisibility(View.GONE);
            }
        }
        voiceReadPlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 500 refreshes the comment count, only for the navTypes that show
                // comments.
                case 500:
                    if (navType == 1 || navType == 3 || navType == 4) {
                        showComments();
                    }
                    break;
                // Request 123 is the file chooser: the picked content Uri is turned into a file
                // path and then a file Uri, and handed to whichever callback fits the running SDK.
                case 123://选择文件结果
                    String path = FileUtils.getPath(activity, data.getData());
                    File file = new File(path);
                    Uri result = Uri.fromFile(file);
                    if (null != result) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[]{result});
                            }
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                        }
                    }
                    uploadMessage = null;
                    break;
                default:
                    break;
            }
        } else {
            // On cancel or failure both chooser callbacks get null and are cleared, so the page's
            // file input completes instead of waiting.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every back button goes through exitIfPossible, so open bottom panels close before
            // the activity finishes.
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
            case R.id.head_back_iv:
                exitIfPossible(1);
                break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.showShareMenu();
                break;
            // The close button finishes at once, without closing panels or setting a result.
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.add_load_image:
            case R.id.news_content_BigImageView:
                // Tapping the load placeholder retries the current item; ignored while a request
                // is in flight.
                if (newsItemEntity != null && !loading) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        cancleApiRequest(DetailNewsItemActivity.this, requestHandle);
        EventBus.getDefault().unregister(this);
        if (videoPendantView != null) {
            videoPendantView.release();
        }
    }

    @Override
    public void onFailure(String statusCode) {
        // Leaves the placeholder visible with the failure image; a tap on it retries through
        // onClick.
        loading = false;
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A full-screen video leaves full screen first, and the activity stays open on that
            // press.
            if (videoPendantView != null && videoPendantView.isFullScreen()) {
                videoPendantView.exitFullScreen();
                return true;
            }
            exitIfPossible(1);
            return true;
        }
        // Back is always consumed and exits only through exitIfPossible. Other keys go to the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is paused and the web view is paused with the activity; onResume resumes only the
        // web view.
        pauseVideoPendant();
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only articles with appid 1 or 5 in navType 4 react: positive distanceY shows the toolbar
        // and clears full screen, zero or negative hides it and restores full screen.
        if (currentItem != null && (currentItem.getAppid() == 1 || currentItem.getAppid() == 5)) {
            if (distanceY > 0 && navType == 4) {
                topToolbar.setVisibility(View.VISIBLE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                topTaskbar.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                topToolbar.setVisibility(View.GONE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                topTaskbar.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onSuccess(NewsDetailEntity newsDetailEntity) {
        loading = false;
        // A null detail shows the no-data placeholder; the old web view was already removed by
        // prepareLoading, so the screen stays empty.
        if (newsDetailEntity == null) {
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
            return;
        }
        urlList.clear();
        newsDetail = newsDetailEntity;
        // When a statistics URL is present it is reported once per successful load.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        scrollView.setVisibility(View.VISIBLE);
        // A new web view is made for each article; prepareLoading has already released the
        // previous one.
        webView = new ArticleWebView(DetailNewsItemActivity.this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        articleHelper = new CloudJsBridge(this, webView);
        articleHelper.setCurrentItem(currentItem);
        ArticleWebViewClient webViewOptions = new ArticleWebViewClient(activity, articleHelper, null);
        webView.setWebViewClient(webViewOptions);

        ProgressChromeClient client = new ProgressChromeClient(activity, null, webView);
        client.setScrollView(scrollView);
        webView.setWebChromeClient(client);
        webView.setOnTouchListener(this);
        // The name "MediaClient" must match the object used in the script of requestContentFromJs,
        // or getContent is never reached.
        webView.registerJsInterface(this, "MediaClient");
        scrollView.setOnTouchListener(this);
        voiceReadPlayView.bind(currentItem, webView);

        // navType 4 with a content URL loads the remote page; in all other cases the HTML body is
        // loaded against the resource URL. Both put the web view at index 0 so extras land below
        // it.
        if (navType == 4 && (newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0)) {
            webView.loadPage(newsDetail.getContent_url());
            contentLayout.addView(webView, 0);
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
        } else {
            webView.loadContent(newsDetailEntity.getResource_url(), newsDetail.getContent());
            contentLayout.addView(webView, 0);
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
        }

        if (navType == 1 || navType == 3 || navType == 4) {
            bottomView.loadCommentTopic(false);
        }

        // Video pendants are built only outside navType 4 and only when a video URL is present.
        if (navType != 4) {
            if (!StringUtils.isEmpty(newsDetailEntity.getVideourl())) {
                initVideoPendant(newsDetailEntity);
            }
        }
        // Credits reading points for this article with the "SYS_READ" action.
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        if (currentItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
        }
        //请求广告数据
        if (navType != 4) {
            loadAdData();
        }
    }

    /**
     * State 1 runs reading() in the page; states 2 and 3 run stopReading(); other states are
     * ignored. Called by EventBus and by checkVoiceReadState.
     */
    public void onVoiceReadStateChanged(VoiceReadStateEntity entity) {
        switch (entity.state) {
            case 1:
                if (webView != null) {
                    webView.loadPage("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                if (webView != null) {
                    webView.loadPage("javascript:stopReading()");
                }
                break;
        }
    }

    /**
     * Set once per load when progress reaches 100; reset by prepareLoading so the next article
     * repeats the one-time work.
     */
    private boolean pageLoaded = false;

    private void checkVoiceReadState() {
        // Depends on NewItem.equals: when the service already holds this item, reading stays
        // linked to this page and, if playing, the page is told to show the reading state.
        if (currentItem.equals(VoiceReadService.currentNewItem)) {
            voiceReadActive = true;
            if (VoiceReadService.isReading) {
                onVoiceReadStateChanged(new VoiceReadStateEntity(1));
            }
        }
    }

    private void exitIfPossible(int actionType) {
        // Finishes only when closePanels returns true; otherwise the press was spent on the bottom
        // view's panels.
        if (bottomView.closePanels()) {
            finishWithResult(actionType);
        }
    }

    /**
     * Stripped text and the item go to the service; marking active here makes the next toggle send
     * a stop.
     */
    private void startVoiceRead(String article) {
        Intent intent = new Intent();
        intent.putExtra("content", article);
        intent.putExtra("newItem", currentItem);
        VoiceReadService.startVoiceRead(this, intent);
        voiceReadActive = true;
    }

    private void layoutExtraViews() {
        // Removing and re-adding each view moves it to the end, giving the order video, ad item,
        // divider, recommend list after the web view; removing a view that is not a child does
        // nothing.
        if (contentLayout != null) {
            if (videoPendantView != null) {
                contentLayout.removeView(videoPendantView);
                contentLayout.addView(videoPendantView);
            }
            if (newsItemView != null) {
                contentLayout.removeView(newsItemView);
                contentLayout.addView(newsItemView);
            }
            if (recommendView != null && dividerView != null) {
                contentLayout.removeView(dividerView);
                contentLayout.removeView(recommendView);
                contentLayout.addView(dividerView);
                contentLayout.addView(recommendView);
            }
        }
        // Extras stay hidden until the page has finished loading.
        updateViewVisibility();
        // Posted so the scroll happens after the new views are laid out.
        handler.post(scrollToTopRunnable);
    }

    /**
     * The page reads the innerHTML of the element with id content_size and passes it back to
     * getContent.
     */
    private void requestContentFromJs() {
        //使用 javascript 获取 HTML
        webView.loadPage("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }


    private void showNextNews() {
        if (newsItemEntity != null && !loading) {
            // Stops at the last index: with 3 items and position 2, a toast is shown instead.
            if (position < newsItemEntity.getLists().size() - 1) {
                position++;
                // Posts the new position so other screens can follow the reader's place in the
                // list.
                EventBus.getDefault().post(new ItemPositionEvent(position));
                currentItem = newsItemEntity.getLists().get(position);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    private void releaseWebView() {
        destroyWebView();
    }

    private void pauseVideoPendant() {
        if (videoPendantView != null) {
            videoPendantView.pause();
        }
    }

    private void showPreviousNews() {
        if (newsItemEntity != null && !loading) {
            // Position 0 is the first item, so a toast is shown instead of going back.
            if (position != 0) {
                position--;
                EventBus.getDefault().post(new ItemPositionEvent(position));
                currentItem = newsItemEntity.getLists().get(position);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    private void loadRecommendNews() {
        adManager.fetchRelatedList(this, currentItem.getContentid(), currentItem.getAppid(), new RecommendNewsItemCallback() {
            @Override
            public void onSuccess(RecommendNewsItemEntity recommendNewsItemEntity) {
                // The recommend view is built only for a non-empty list, but layoutExtraViews runs
                // on success, empty result and failure alike, so the extras are always placed.
                if (recommendNewsItemEntity != null && recommendNewsItemEntity.getList() != null && recommendNewsItemEntity.getList().size() != 0) {
                    recommendEntity = recommendNewsItemEntity;
                    initRecommendView(recommendNewsItemEntity);
                }
                layoutExtraViews();
            }

            @Override
            public void onFailure(String strMsg) {
                layoutExtraViews();
            }
        });
    }

    private void destroyWebView() {
        if (webView != null) {
            // Clears content before release; the field is nulled so later checks and lifecycle
            // calls skip it.
            webView.clearContent();
            webView.destroyDrawingCache();
            webView.release();
            webView = null;
        }
    }

    private void loadAdData() {
        // The ad is requested first and the recommend list only after it answers either way, so
        // both views exist before layoutExtraViews places them.
        NewsApi.getInstance().fetchPosterPage(activity, currentItem.getContentid(), currentItem.getAppid(), new DetailAdCallback() {
            @Override
            public void onLoaded(DetailAdEntity detailAdEntity) {
                if (detailAdEntity != null) {
                    NewItem item = detailAdEntity.getList();
                    initNewsItemView(item);
                }
                loadRecommendNews();
            }

            @Override
            public void onFailure(String strMsg) {
                loadRecommendNews();
            }
        });
    }

    private void setupBottomListener() {
        // BottomListener is an inner class of the bottom view and needs that instance to be
        // created; requireNonNull throws if bottomView was never found.
        NewsDetailBottomViewNew.BottomListener listener = Objects.requireNonNull(bottomView).new BottomListener() {

            @Override
            public void onNextItem() {
                showNextNews();
            }

            @Override
            public void onShareRequested() {
                // Reloads the current list item from scratch.
                if (newsItemEntity != null) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
            }

            @Override
            public void onLastItem() {
                showPreviousNews();
            }

            @Override
            public void onDetailRefreshed() {
                showComments();
            }

            @Override
            public void onPraised() {
                // Marks the praise button as selected before the base handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraised();
            }

        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Every extra view shown or hidden follows pageLoaded; once loaded, the loading placeholder is
     * hidden too.
     */
    private void updateViewVisibility() {
        if (videoPendantView != null) {
            videoPendantView.setVisibility(pageLoaded ? View.VISIBLE : View.GONE);
        }
        if (newsItemView != null) {
            newsItemView.setVisibility(pageLoaded ? View.VISIBLE : View.GONE);
        }
        if (recommendView != null) {
            recommendView.setVisibility(pageLoaded ? View.VISIBLE : View.GONE);
        }
        if (pageLoaded) {
            bigImageLayout.setVisibility(View.GONE);
        }
    }

    public void showComments() {
        // Runs only for valid content when either comment system is switched on, the built-in one
        // also requiring the article to allow comments.
        if (bottomView.checkContentValid() && (ActivityUtils.isOpenChangYan(activity) || (ActivityUtils.isOpenSysComment(activity) && (newsDetail != null
                && newsDetail.isComment_on())))) {
            String contentId = "" + currentItem.getContentid();
            // Requests page 1 with 15 comments per page, only to read the total count.
            CommentHelper.getTopicComments2(activity, false, bottomView.getTopicId(), contentId, 1, 15, currentItem.getAppid(), new CommentHelper.TopicCommentsListener() {

                @Override
                public void onSuccess3(boolean success, final TopicLoadResp data) {
                    // Nothing is updated when commenting is turned off or no data came back.
                    if (!ActivityUtils.isCanComment(activity) || data == null) {
                        return;
                    }
                    commentPresenter.setCommentCount(data.cmt_sum);
                    // Only navTypes 3 and 4 also show the count on the bottom bar.
                    if (navType == 3 || navType == 4) {
                        bottomView.setCommentNums(data.cmt_sum);
                    }
                }

                @Override
                public void onFailure3(String msg) {
                }
            });
        }
    }

    public void requestVoiceReadStop() {
        // Action 2 asks the service to stop; the page learns of it through the state events
        // handled in onVoiceReadStateChanged.
        EventBus.getDefault().post(new EBVoiceReadActionEntity(2));
    }

    public void toggleVoiceRead() {
        // Video is paused first so it does not play over the speech.
        pauseVideoPendant();
        if (voiceReadActive) {
            EventBus.getDefault().post(new EBVoiceReadActionEntity(2));
        } else {
            requestContentFromJs();
        }
    }

    private void finishWithResult(int actionType) {
        Intent intent = new Intent();
        // The result is RESULT_OK with an empty intent, so the caller only learns that the screen
        // closed normally.
        setResult(RESULT_OK, intent);
        finishActi(this, actionType);
    }

    private boolean handleVoiceJsUrl(String urlString) {
        if (urlString.startsWith("cloudjs://readContentController")) {
            try {
                urlString = URLDecoder.decode(urlString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] params = urlString.split("params=");
            if (params.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(params[1]);
                    int op = jsonObject.getInt("op");
                    if (op == 0) {
                        requestVoiceReadStop();
                    } else {
                        toggleVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any URL with this prefix counts as handled, even when decoding or parsing fails, so
            // it is never passed on to handleBottomAction.
            return true;
        }
        return false;
    }

    private void prepareLoading(boolean isPushOrOutside) {
        // Order matters: read marking uses the item, the old web view and all children are
        // dropped, and the extra-view references are cleared so layoutExtraViews cannot re-add
        // views from the previous article.
        recordPageView(isPushOrOutside);
        destroyWebView();
        contentLayout.removeAllViews();
        if (videoPendantView != null) {
            videoPendantView.release();
            videoPendantView = null;
        }
        newsItemView = null;
        recommendView = null;
        dividerView = null;
        pageLoaded = false;
        loading = true;
        bigImageLayout.setVisibility(View.VISIBLE);
        // R.drawable.loading selects the spinner in showLoadState.
        showLoadState(R.drawable.loading, R.string.loading);
    }

    private void recordPageView(boolean isPushOrOutside) {
        // Only items from this screen's own list are marked read; pushed or linked items
        // (isPushOrOutside true) are not.
        if (!isPushOrOutside) {
            ReadedNewsHelper.markNewsReaded(this, currentItem.getContentid());
        }
    }

    private void handleBottomAction(String urlString) {
        // NewsDetailHelper parses the page link and reports an action code: 1 to 4 go to the
        // bottom bar, 5 and 6 build a NewItem from the link with type 4 or 5 and load it here as
        // an outside item.
        NewsDetailHelper.handleScheme(activity, currentItem, urlString, new NewsDetailHelper.SchemeCallback() {
            @Override
            public void onSchemeAction(int action, String link) {
                switch (action) {
                    case 1:
                        bottomView.showShareMenu();
                        break;
                    case 2:
                        bottomView.toggleCollect();
                        break;
                    case 3:
                        bottomView.praise();
                        break;
                    case 4:
                        bottomView.openCommentList();
                        break;
                    case 5:
                        NewItem nextItem = new NewItem(link, 4);
                        loadNewsItem(nextItem, true);
                        break;
                    case 6:
                        NewItem newItem = new NewItem(link, 5);
                        loadNewsItem(newItem, true);
                        break;

                }
            }
        });
    }

    private void showLoadState(int drawableRes, int textRes) {
        // The loading drawable is a marker that shows the progress spinner; any other drawable is
        // shown as a still image.
        if (drawableRes == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableRes);
        }
        loadText.setText(textRes);
    }

    private void openRecommendItem(NewItem newItem) {
        // The tapped item is wrapped in a one-item list at position 0, so the new screen's next
        // and previous give "no more news". This screen stays open underneath.
        if (AppUtil.isNetworkAvailable(this)) {
            NewsItemEntity entity = new NewsItemEntity();
            List<NewItem> newItems = new ArrayList<>();
            newItems.add(newItem);
            entity.setPosition(0);
            entity.setLists(newItems);
            NewItem item = newItems.get(0);
            item.setRootMenuId(rootMenuId);
            int appid = item.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            ActivityUtils.startNewsDetailActivity(DetailNewsItemActivity.this,
                    appid, new Intent(), bundle, item, true);
        } else {
            ToastUtils.show(DetailNewsItemActivity.this, this.getString(R.string.nonet));
        }
    }


    /**
     * Recommend taps open the item like openRecommendItem, but also finish this screen; with no
     * network only a toast is shown.
     */
    private AdapterView.OnItemClickListener recommendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppUtil.isNetworkAvailable(activity)) {
                NewItem newItem = recommendEntity.getList().get(position);
                newItem.setRootMenuId(rootMenuId);
                NewsItemEntity entity = new NewsItemEntity();
                List<NewItem> newItems = new ArrayList<NewItem>();
                newItems.add(newItem);
                entity.setPosition(0);
                entity.setLists(newItems);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                ActivityUtils.startNewsDetailActivity(activity, newItem.getAppid(), new Intent(), bundle, newItem, true);
                finish();
            } else {
                ToastUtils.show(activity, getResources().getString(R.string.nonet));
            }
        }
    };


    private void loadNewsItem(NewItem newItem, boolean isPushOrOutside) {
        if (newItem == null) {
            return;
        }
        // The root menu id is copied onto the item, and the topic id is reset to 0 so the bottom
        // bar does not keep the previous article's comment topic.
        newItem.setRootMenuId(rootMenuId);
        bottomView.setTopicId(0L);
        prepareLoading(isPushOrOutside);
        // The activity is the callback, so the answer arrives in onSuccess or onFailure.
        requestHandle = adManager.fetchArticle(this, newItem.getContentid(), newItem.getSiteid(), this);
    }

    private void initVideoPendant(NewsDetailEntity data) {
        videoPendantView = new VideoPendantView(DetailNewsItemActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same 20px margin is put back in onExitLandscape after landscape mode cleared it.
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
        params.setMargins(margin, margin, margin, margin);
        videoPendantView.setLayoutParams(params);
        videoPendantView.setLandViewCallback(new VideoPendantView.LandViewCallback() {
            @Override
            public void onExitLandscape() {
                topLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                if (newsItemView != null) {
                    newsItemView.setVisibility(View.VISIBLE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.VISIBLE);
                }
                if (dividerView != null) {
                    dividerView.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoPendantView.getLayoutParams();
                int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
                params.setMargins(margin, margin, margin, margin);
                // Posted so the scroll runs after the restored views have been laid out again,
                // then returns to the offset saved on entry.
                videoPendantView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, savedScrollY);
                    }
                });
            }

            @Override
            public void onEnterLandscape() {
                // Saves the offset, hides everything except the video and drops its margins so it
                // fills the screen.
                savedScrollY = scrollView.getScrollY();
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                if (newsItemView != null) {
                    newsItemView.setVisibility(View.GONE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.GONE);
                }
                if (dividerView != null) {
                    dividerView.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoPendantView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
        });
        videoPendantView.setVideo(data.getVideotitle(), data.getVideourl(), data.getVideothumb());
    }

    private void initNewsItemView(final NewItem item) {
        if (item == null) {
            return;
        }
        // A news item view built from the ad entry; tapping it opens the item in a new detail
        // screen.
        newsItemView = NewsItemUtils.getNewsItemView(activity, item, 0, new View(activity),
                null, null);
        newsItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendItem(item);
            }
        });
        newsItemView.setBackgroundColor(Color.WHITE);

    }

    private void initRecommendView(RecommendNewsItemEntity recommendNewsItemEntity) {
        // Inflated without a parent; layoutExtraViews adds it to contentLayout later.
        recommendView = LayoutInflater.from(activity).inflate(R.layout.recommendnews_layout, null);
        recommendView.findViewById(R.id.line_theme).setBackgroundColor(ActivityUtils.getThemeColor(activity));
        recommendListView = (ListViewForScrollView) recommendView.findViewById(R.id.listview_recommendnews);
        recommendAdapter = new NewsItemAdapter(activity, recommendNewsItemEntity.getList(), recommendListView);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setBackgroundColor(Color.WHITE);
        // An empty BitmapDrawable as selector removes the default press highlight.
        recommendListView.setSelector(new BitmapDrawable());
        recommendListView.setOnItemClickListener(recommendItemClickListener);

        // The divider is 5dp high and is always added together with the recommend view.
        dividerView = new View(activity);
        dividerView.setBackgroundColor(activity.getResources().getColor(R.color.color_e8e8e8));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        dividerView.setLayoutParams(params);
    }

    /**
     * Runs posted work on the main thread; used for the delayed scroll to top.
     */
    private final Handler handler = new Handler();

    Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.smoothScrollTo(0, 0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article;
    }

    public class ProgressChromeClient extends WebViewConfig {

        public ProgressChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
            super(activity, progressBar, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The first time progress reaches 100 for this load, extras are shown, page scripts
            // are injected, reading state is synced and the play view is told the page is ready.
            if (newProgress >= 100 && !pageLoaded) {
                pageLoaded = true;
                updateViewVisibility();
                NewsDetailHelper.injectWebScripts(DetailNewsItemActivity.this.activity, currentItem, view, bottomView);
                checkVoiceReadState();
                voiceReadPlayView.onPageLoaded();
            }
        }
    }

    public class ArticleWebViewClient extends WebViewOptions {

        public ArticleWebViewClient(Context context, CloudJsBridge cloudJsBridge, ProgressBar progress) {
            super(context, cloudJsBridge, progress);
        }

        @Override
        public void onPageEvent(CmsWebView view, String url) {
            // The loading placeholder is hidden and page scripts are injected on every page event,
            // as well as once from ProgressChromeClient.
            super.onPageEvent(view, url);
            bigImageLayout.setVisibility(View.GONE);
            NewsDetailHelper.injectWebScripts(DetailNewsItemActivity.this.activity, currentItem, view, bottomView);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView view, String url) {
            // Always returns true, so the web view never navigates itself: voice-control URLs are
            // handled first, all others go to handleBottomAction.
            super.shouldOverrideUrl(view, url);
            if (handleVoiceJsUrl(url)) {
                return true;
            }
            handleBottomAction(url);
            return true;
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void onScrollChange(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The latest vertical offset is passed to the JS bridge on every scroll change.
        scrollY = y;
        articleHelper.setPhotoLimit(scrollY);
    }

}
