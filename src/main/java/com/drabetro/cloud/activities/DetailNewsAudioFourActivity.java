/*
 * Shows one audio news item in a web view, with a bottom bar for sharing, praising, collecting and
 * comments. initData reads the serialized NewItem and an optional playback position from the
 * launching intent, and initView wires the views. afterViewInit binds the bottom bar and requests
 * the detail; on success loadContent fills the web view. Page events from the two inner clients
 * then call bindPlayer, which injects scripts and resumes playback once. While the screen is
 * paused an ongoing notification can reopen it, and onResume or onDestroy removes that
 * notification.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.common.CommentHelper;
import app.common.NewsDetailHelper;
import app.jsbridge.CloudJsBridge;
import app.utils.NotificationUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;

public class DetailNewsAudioFourActivity extends BaseActivity implements CmsWebView.OnScrollChangeListener {


    /**
     * Set only by showNotification and cleared by cancelNotification, so a non-null value means
     * notification 34 may still be showing.
     */
    private NotificationManager notificationManager;


    private ImageView headBackView;
    private ImageView headShareView;
    private View topTaskbar;
    private RelativeLayout topToolbar;
    private NewsDetailBottomViewNew bottomView;
    private LinearLayout mainLayout;

    private ArticleWebView webView;
    private LoadingView loadingView;

    private NewItem newItem;
    private NewsDetailEntity newsDetail;

    private OpenCmsClient newsRequest;

    /**
     * Only ever set here, so the checks on 4 in this class hold unless this initializer changes.
     */
    private int pageType = 4; //默认样式四
    /**
     * Playback offset in milliseconds, judging by the division by 1000 in bindPlayer; 0 means
     * playback is not resumed.
     */
    private int currentPosition;
    /**
     * Ensures continuePlay is sent at most once per content load, since bindPlayer runs on several
     * page and progress events.
     */
    private boolean playerBound;
    /**
     * File chooser callback handed the picked file in onActivityResult; this single-Uri form is
     * used below Lollipop and the array form below it from Lollipop on.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallbackLollipop;


    private void showNotification() {
        // Returns when there is no item, or when both the app id is not 5 and the page type is not
        // 4. With the default page type 4, an item with app id 3 gives (true && false), so the
        // notification is still posted.
        if (newItem == null || (newItem.getAppid() != 5 && pageType != 4))
            return;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "notification_drabetro")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(newItem.getTitle())
                        .setTicker(newItem.getTitle());


        // Tapping the notification reopens this screen with the same item; SINGLE_TOP lets an
        // instance already on top take the intent instead of stacking a second one.
        Intent intent = new Intent(this, DetailNewsAudioFourActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("newItem", newItem);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 3, so the tap always carries the latest item.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        // Must match the id passed to cancel in cancelNotification, or the notification would stay
        // up.
        int notifyId = 34;
        Notification notification = mBuilder.build();
        // Assigning instead of OR-ing replaces any flags the builder set; the ongoing flag keeps
        // the user from clearing it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id passed here is the same one given to the builder above.
        NotificationUtils.createChannel(notificationManager, "notification_drabetro");
        notificationManager.notify(notifyId, notification);

    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(34);
            notificationManager = null;
        }
    }

    /**
     * Runs only from onSuccess after newsDetail passed the emptiness check, so newsDetail is
     * non-null here.
     */
    private void loadContent() {

        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        // Reset so that a fresh content load can resume playback again in bindPlayer.
        playerBound = false;
        CloudJsBridge jsBridge = new CloudJsBridge(this, webView);
        // Both clients forward page start, finish and full progress to bindPlayer; the chrome
        // client also hides the loading view.
        webView.setWebViewClient(new AudioWebViewClient(this, jsBridge, null));
        webView.setWebChromeClient(new AudioWebChromeClient(activity, null, webView));
        webView.setOnTouchListener(this);
        // Exposes isClient to page scripts as MediaClient, only from API 17 on, where only methods
        // marked JavascriptInterface reach the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "MediaClient");
        }
        // A content URL takes precedence; otherwise the inline content is loaded together with the
        // resource URL. Either way the bottom bar is bound to the same web view.
        if (!StringUtils.isEmpty(newsDetail.getContent_url())) {
            webView.loadUrl(newsDetail.getContent_url());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.audio_four_main));
        } else {
            webView.loadData(newsDetail.getResource_url(), newsDetail.getContent());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.audio_four_main));
        }
        // The loading view stays up until the chrome client sees progress reach 100.
        loadingView.showLoading();
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        // A poster id of 0 means the item has no poster to fetch.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
        if (pageType == 4) {
            bottomView.loadCommentTopic(false);
        }
    }

    private void requestNewsDetail() {
        // Drops the call while the loading view is already showing, so retry taps and share
        // requests can't start overlapping requests.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();

        // The returned handle is kept so onDestroy can cancel a request still in flight.
        newsRequest = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(),newItem.getSiteid(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this){
            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                // Assigned before the check, so even an empty response replaces the previous
                // detail.
                newsDetail = newsDetailEntity;
                // Empty only when the entity is null or has neither inline content nor a content
                // URL; either one is enough to display.
                if (newsDetailEntity == null || (StringUtils.isEmpty(newsDetailEntity.getContent()) && StringUtils.isEmpty(newsDetailEntity.getContent_url()))) {
                    loadingView.showEmpty();
                    return;
                }
                loadingView.hide();
                loadContent();
            }

            @Override
            public void onFailure(String error) {
                loadingView.showFailed();
            }
        });

    }

    private void initBottomListener() {
        // Inner-class instance tied to bottomView, so overridden callbacks can fall back to the
        // outer view's defaults via super.
        NewsDetailBottomViewNew.BottomListener bottomListener = bottomView.new BottomListener() {
            @Override
            public void onShareRequested() {
                requestNewsDetail();
            }

            @Override
            public void onDetailRefreshed() {
                loadComments();
            }

            @Override
            public void onPraised() {
                // Marks the praise button selected before the default praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraised();
            }
        };
        bottomView.setNewsDetailBottomViewListener(bottomListener);
    }

    @Override
    protected void afterViewInit() {
        // initData already finishes the screen when the item is missing; this guard keeps the
        // bottom bar and request from touching a null item.
        if (newItem == null) {
            return;
        }
        bottomView.bindModeAndItem(pageType, newItem);
        initBottomListener();
        requestNewsDetail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() == null) {
            finishActi(this, 1);
            return;
        }
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }

        // getExtras is non-null here because the newItem extra was just found; a missing position
        // defaults to 0, which skips resuming.
        currentPosition = getIntent().getExtras().getInt("currentPosition", 0);
        ActivityUtils.setStatusBarTransparent(activity);
    }

    @Override
    protected void initView() {
        mainLayout = (LinearLayout) findView(R.id.audio_four_main);
        // Starts fullscreen; onScrollChanged switches between this and the visible toolbar.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = findView(R.id.top_toolbar);
        headBackView = findView(R.id.head_back_iv);
        headShareView = findView(R.id.head_share_iv);
        headBackView.setOnClickListener(this);
        headShareView.setOnClickListener(this);
        bottomView = findView(R.id.newsdetail_bottom_layout);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                requestNewsDetail();
            }
        });
        webView = findView(R.id.audio_webview);
        webView.setOnScrollChangeListener(this);
        // From KitKat on the taskbar view becomes a full-width spacer exactly one status bar high;
        // on older versions it is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ActivityUtils.getStatusBarHeight(this));
            topTaskbar.setLayoutParams(params);
        } else {
            topTaskbar.setVisibility(View.GONE);
        }
    }


    public void loadComments() {
        // Comments are fetched only when the bottom bar reports valid content.
        if (bottomView.checkContentValid()) {
            String contentId = "" + newItem.getContentid();
            CommentHelper.TopicCommentsListener cmListener = new CommentHelper.TopicCommentsListener() {
                @Override
                public void onSuccess3(boolean isReload, TopicLoadResp resp) {
                    // When commenting is disabled for this activity the count is left untouched.
                    if (!ActivityUtils.isCanComment(activity)) {
                        return;
                    }
                    if (resp == null) {
                        return;
                    }
                    if (pageType == 4) {
                        bottomView.setCommentNums(resp.cmt_sum);
                    }
                }

                @Override
                public void onFailure3(String errorInfo) {

                }
            };
            // Requests page 1 with 15 comments per page, but only the total cmt_sum is used from
            // the reply.
            CommentHelper.getTopicComments2(activity, false, bottomView.getTopicId(), contentId, 1, 15, newItem.getAppid(), cmListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 123:
                    // Request 123 is the file pick; the chosen content URI is resolved to a file
                    // path and turned into a file URI for the waiting callback.
                    String picturePath = FileUtils.getPath(activity, data.getData());
                    Uri uri = Uri.fromFile(new File(picturePath));
                    if (uri != null)// 如果从文件选择器返回，获取到返回的Uri
                    {
                        // 不为空，就将返回的Url设置成上传路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallbackLollipop != null) {
                                filePathCallbackLollipop.onReceiveValue(new Uri[]{uri});
                            }
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(uri);
                        }
                    }
                    uploadMessage = null;
                    break;

                // Request 500 refreshes the comment count shown in the bottom bar.
                case 500:
                    if (pageType == 4) {
                        loadComments();
                    }
                    break;
            }
        } else { // result is not correct
            // Any waiting chooser callback gets null on cancel; WebView needs an answer before it
            // will open another chooser.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }
    }


    /**
     * Lets page scripts detect they run inside the app, through the MediaClient bridge name.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finishActi(this, 1);
                break;
            case R.id.head_share_iv:
            // The header share icon and the top "more" button both open the same share menu.
            case R.id.three_newsdetail_top_more:
                bottomView.showShareMenu();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentList();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_four;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending detail request and releases the web view so callbacks can't reach a
        // destroyed screen.
        cancelApiRequest(newsRequest);
        if (null != webView) {
            webView.release();
        }
        cancelNotification();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The notification is posted on every pause and removed again in onResume.
        showNotification();
    }


    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }


    /**
     * Every link the page opens arrives here; the callback's type codes map 1 to share, 2 to
     * praise, 3 to collect and 4 to the comment list.
     */
    private void handleLinkAction(String str) {
        if (newItem == null) {
            return;
        }
        NewsDetailHelper.handleScheme(activity, newItem, str, new NewsDetailHelper.SchemeCallback() {
            @Override
            public void onSchemeAction(int type, String data) {
                switch (type) {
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
                }
            }
        });

    }

    @Override
    public void onScrollChanged(View view, int dx, int dy, int lx, int ly) {
        // When dy exceeds ly the toolbar appears and the status bar returns; otherwise fullscreen.
        // For example dy 120, ly 80 shows the toolbar, while equal values hide it.
        if (dy > ly) {
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            topToolbar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the spacer's height so the toolbar sits below the status bar; GONE
            // in the else branch collapses it.
            topTaskbar.setVisibility(View.INVISIBLE);
        } else {
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            topToolbar.setVisibility(View.GONE);
            topTaskbar.setVisibility(View.GONE);
        }
    }

    public class AudioWebViewClient extends WebViewOptions {

        public AudioWebViewClient(Context context, CloudJsBridge jsBridge, ProgressBar progressBar) {
            super(context, jsBridge, progressBar);
        }

        @Override
        public void onPageEvent(CmsWebView cmsWebView, String url) {
            super.onPageEvent(cmsWebView, url);
            // Runs on both page start and finish; bindPlayer itself waits until the page reports
            // loaded before resuming.
            bindPlayer(cmsWebView);
        }


        @Override
        public boolean shouldOverrideUrl(CmsWebView cmsWebView, String url) {
            super.shouldOverrideUrl(cmsWebView, url);
            // Always returns true, so the web view never navigates by itself; handleLinkAction
            // decides what each URL does.
            handleLinkAction(url);
            return true;
        }
    }

    /**
     * This runs from onPageEvent (page start and finish) and onProgressChanged at 100. The scripts
     * are injected on every call; playback is resumed only once per content load, after the page
     * has loaded.
     */
    private void bindPlayer(CmsWebView cmsWebView) {
        NewsDetailHelper.injectWebScripts(activity, newItem, cmsWebView, bottomView);
        // The position is sent in whole seconds by integer division: 95500 ms becomes
        // continuePlay(95), dropping the 500 ms remainder.
        if (currentPosition > 0 && !playerBound && cmsWebView.isWebPageLoaded()) {
            playerBound = true;
            cmsWebView.loadUrl("javascript:continuePlay(" + currentPosition / 1000 + ")");
        }
    }

    public class AudioWebChromeClient extends WebViewConfig {

        public AudioWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView cmsWebView) {
            super(activity, progressBar, cmsWebView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Full progress is treated as page loaded: the player is bound and the loading view
            // from loadContent is hidden.
            if (newProgress >= 100) {
                bindPlayer(view);
                loadingView.hide();
            }
        }
    }
}
