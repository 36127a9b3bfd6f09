/*
 * Shows one video news item, picked from a list passed in the launching intent, and lets the user
 * step through that list. initData reads the extras and picks the current item. initView finds the
 * views and builds the top bar, which needs navType to be set already. afterViewInit starts the
 * first load. loadNewsItem releases the old player, shows the loading overlay and requests the
 * item's content; the reply arrives in onSuccess or onFailure, and onSuccess builds a fresh
 * NewsDetailVideoView. Rotation drives fullscreen, lifecycle steps are passed to the player as
 * single characters, and comment counts, the share menu and praise go through the bottom view.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AdCallback;
import app.core.common.api.NewsApi;
import app.callback.NewsDetailCallback;
import app.storage.db.ReadedNewsHelper;
import app.common.CommentHelper;
import app.common.NewsDetailHelper;
import app.jsbridge.CloudJsBridge;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the NewsDetailCallback for fetchVideoContent, so every content request started here
 * reports back to this instance's onSuccess or onFailure.
 */
@TargetApi(11)
public class DetailNewsVideoActivity extends BaseActivity implements NewsDetailCallback {

    /**
     * Rebuilt on every successful load and set to null by releaseVideoView, so each use checks it
     * for null first.
     */
    private NewsDetailVideoView videoView;
    private RelativeLayout videoContainer;
    private RelativeLayout bigImageContainer;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    /**
     * True from loadNews until either callback runs; while it is set, next, previous and retry
     * taps are ignored.
     */
    private boolean loading;

    private NewsDetailTopBar controller;
    private NewsItemEntity newsItemEntity;
    private NewItem currentItem;
    private NewsDetailEntity newsDetailEntity;
    /**
     * Holds only the most recent request, replaced on each load and cancelled in onDestroy.
     */
    private AsyncHttpClient apiRequest;
    private NewsDetailBottomViewNew bottomView;
    private CloudJsBridge videoPresenter;
    /**
     * Read from the "currentPosition" extra (default 0) and passed unchanged to loadAdVideo.
     */
    private int currentPosition = 0;
    /**
     * position indexes newsItemEntity.getLists() and always matches currentItem after list
     * navigation; modeId comes from the "modeID" extra, -1 when absent, and is handed to
     * NewsDetailTopBar.
     */
    private int position, modeId;

    /**
     * Selects the layout variant; the default 2 is replaced in initData, and values 1, 3 and 4
     * also enable comment loading.
     */
    private int navType = 2;
    private View taskbarView;
    private RelativeLayout toolbar;
    private ImageView backIv;
    private ImageView shareIv;
    private View topLayout;
    private LinearLayout mainLayout;
    /**
     * While true, the zoom and back buttons leave the orientation alone and the back key only
     * unlocks.
     */
    private boolean locked = false;
    private List<String> tempUrls = new ArrayList<>();
    /**
     * Pending file chooser callbacks, the array form for Lollipop and later; onActivityResult
     * answers them and then clears them.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Set only in onConfigurationChanged from the new orientation, and used to pick which fixed
     * orientation the zoom buttons request.
     */
    private boolean isFullscreen = false;

    /**
     * onResume sends the resume event only while this is true; onActivityResult sets it back to
     * true.
     */
    private boolean shouldResume = true;
    /**
     * Posts a plain Boolean true on the default EventBus for each volume change broadcast;
     * registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                EventBus.getDefault().post(true);
            }
        }
    };


    /**
     * Depends on initView having assigned bottomView. A null currentItem means initData already
     * asked to finish, so nothing is bound or loaded.
     */
    @Override
    protected void afterViewInit() {
        if (currentItem == null) {
            return;
        }
        bottomView.bindModeAndItem(navType, currentItem);
        setBottomListener();
        // Registers by method name with the older greenrobot API, so renaming
        // onVoiceReadStateChanged would silently stop these deliveries.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEntity.class);
        if (newsItemEntity != null) {
            // The first load passes animate false, so the opening item is also marked as read.
            loadNewsItem(currentItem, false);
        }
    }


    /**
     * Must run before initView, because the top bar and the status bar handling read navType and
     * currentItem, which are set here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
        modeId = bundle.getInt("modeID", -1);
        currentPosition = bundle.getInt("currentPosition", 0);
        if (newsItemEntity != null) {
            position = newsItemEntity.getPosition();
            // The entity's own position must be a valid index into its list, or this get throws.
            currentItem = newsItemEntity.getLists().get(position);
        } else {
            // Execution goes on after the finish request, leaving currentItem null, which
            // afterViewInit checks for.
            finishActi(DetailNewsVideoActivity.this, 1);
        }
        navType = TemplateManager.getNavType(DetailNewsVideoActivity.this);
        // When the entity's error string equals "-10086", layout 3 is forced regardless of the
        // template setting.
        if (newsItemEntity != null && newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
            navType = 3;
        }
        // Registered before the views are set up; onDestroy unregisters it unconditionally.
        registerVolumeReceiver();
        // mainLayout is assigned here only when navType is 4 and the item's appid is 4. onScroll
        // looks it up itself when a later item needs it.
        if (navType == 4 && currentItem != null && currentItem.getAppid() == 4) {
            ActivityUtils.setStatusBarTransparent(activity);
            mainLayout = (LinearLayout) findView(R.id.newdetail_main);
            mainLayout.setSystemUiVisibility(View.INVISIBLE);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video;
    }


    @Override
    protected void initView() {
        taskbarView = findView(R.id.top_taskbar);
        toolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backIv = (ImageView) findView(R.id.head_back_iv);
        shareIv = (ImageView) findView(R.id.head_share_iv);
        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (NewsDetailBottomViewNew) findView(R.id.newsdetail_bottom_layout);
        controller = new NewsDetailTopBar(this, this, navType, modeId);
        videoContainer = (RelativeLayout) findView(R.id.video_content);
        bigImageContainer = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageContainer.setOnClickListener(this);
        bigImageContainer.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        // Layout 4 drops the regular top layout and uses the taskbar view as a spacer instead.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            // The taskbar placeholder takes the status bar height from KitKat on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int screenWidth = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        screenWidth, ActivityUtils.getStatusBarHeight(this));
                taskbarView.setLayoutParams(params);
            } else {
                taskbarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request 123 completes a file chooser: the picked content Uri is turned into a file path and
     * then into a file Uri, handed over as a one-element array on Lollipop and later, or as a
     * single Uri before that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        shouldResume = true;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    String filePath = FileUtils.getPath(activity, intent.getData());
                    Uri result = Uri.fromFile(new File(filePath));
                    if (result != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                            }
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                        }
                    }
                    // Both callbacks are cleared after an OK chooser result, even when only one
                    // was answered.
                    uploadMessage = null;
                    uploadMessageAboveL = null;
                    break;
                // Request 500 refreshes comment counts, but only for the layouts that show them.
                case 500:
                    if (navType == 1 || navType == 3 || navType == 4) {
                        loadComments();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On cancel, each pending chooser gets null; a WebView does not open another chooser
            // until its callback has been answered.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered with this activity by view id, covering top bar,
        // share, video zoom/back, retry overlay and lock buttons.
        switch (v.getId()) {
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentList();
                break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.showShareMenu();
                break;
            case R.id.iv_videoback:
            case R.id.viewzoom:
            case R.id.ad_video_back:
            case R.id.iv_fail_videoback:
            case R.id.ad_video_zoom:
                // The zoom and video back buttons do nothing while locked.
                if (locked) {
                    break;
                }
                // Requests the opposite fixed orientation; the UI switch itself happens later in
                // onConfigurationChanged.
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                restoreOrientationDelayed();
                break;
            case R.id.three_newsdetail_top_back:
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
                exitActivity(1);
                break;
            // Tapping the failure image or the overlay reloads the item at the current position.
            case R.id.add_load_image:
                if (newsItemEntity != null && !loading) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            case R.id.news_content_BigImageView:
                if (newsItemEntity != null && !loading) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            case R.id.ib_lock_button:
                // Locking on API 18 and later freezes the current orientation directly; older
                // versions compute an equivalent fixed value in getLockOrientation.
                if (!locked) {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.locked));
                    locked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    if (Build.VERSION.SDK_INT >= 18) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(getLockOrientation());
                    }
                } else {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
                    locked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    // Unlocking hands rotation back to the sensor.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newsDetailEntity != null) {
            if (!"upload".equals(newsDetailEntity.getType()))
                return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                isFullscreen = true;
                enterFullScreen();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                isFullscreen = false;
                exitFullScreen();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendVideoEvent('d');
        releaseVideoOnExit();
        cancleApiRequest(this, apiRequest);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(volumeReceiver);
    }

    @Override
    public void onFailure(String msg) {
        loading = false;
        bigImageContainer.setVisibility(View.VISIBLE);
        setLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    /**
     * Back is always reported as handled. Other keys go to the default handling.
     * While locked, back only unlocks and restores the sensor orientation. In fullscreen it drops
     * back to portrait first, and otherwise it leaves the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!locked) {
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitFullScreen();
                    restoreOrientationDelayed();
                } else {
                    exitActivity(1);
                }
            } else {
                locked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
            }
            return true;
        }
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendVideoEvent('p');
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (shouldResume) {
                sendVideoEvent('r');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Web client for the video's description page. After each page event it injects the helper
     * scripts. Every URL is routed to handleShareAction and reported as handled, so the page never
     * navigates by itself.
     */
    public class NewsWebViewClient extends WebViewOptions {
        public NewsWebViewClient(Context mContext, CloudJsBridge presenter,
                                 ProgressBar progressBar) {
            super(mContext, presenter, progressBar);
        }

        @Override
        public void onPageEvent(CmsWebView view, String url) {
            super.onPageEvent(view, url);
            NewsDetailHelper.injectWebScripts(activity, currentItem, view, bottomView);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView cmsWebView, String url) {
            super.shouldOverrideUrl(cmsWebView, url);
            handleShareAction(url);
            return true;
        }
    }

    /**
     * Can be called from page script once this object is registered as a JavaScript interface, and
     * returns true every time.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (currentItem != null && currentItem.getAppid() == 4) {
            if (mainLayout == null) {
                mainLayout = (LinearLayout) findView(R.id.newdetail_main);
            }
            if (distanceY > 0 && navType == 4) {
                toolbar.setVisibility(View.VISIBLE);
                mainLayout.setSystemUiVisibility(View.VISIBLE);
                taskbarView.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                toolbar.setVisibility(View.GONE);
                mainLayout.setSystemUiVisibility(View.INVISIBLE);
                taskbarView.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }


    @Override
    public void onSuccess(NewsDetailEntity entity) {
        loading = false;
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(DetailNewsVideoActivity.class.getName(), true));
        if (entity != null) {
            tempUrls.clear();
            newsDetailEntity = entity;
            if (!TextUtils.isEmpty(newsDetailEntity.getStat_url())) {
                // Non-empty stat URLs are reported to CTMediaCloudRequest before the player is
                // built.
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetailEntity.getStat_url());
            }
            // Release the audio player before the video starts
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            // The old view was already released by loadNews, so a new one is created for each item
            // together with its description bridge and web client.
            videoView = new NewsDetailVideoView(DetailNewsVideoActivity.this);
            videoView.getVideoDescribe().setOnTouchListener(this);
            videoPresenter = new CloudJsBridge(this, videoView.getVideoDescribe());
            NewsWebViewClient newsWebViewClient = new NewsWebViewClient(activity, videoPresenter, loadProgress);
            videoView.setNewsWebViewClient(newsWebViewClient);
            videoView.setnavType(navType);
            if (navType == 4) {
                addVideoToContainer();
            } else {
                videoContainer.addView(videoView, 0);
            }
            bottomView.bindDetail(videoView.getVideoDescribe(), newsDetailEntity, findViewById(R.id.newdetail_main));
            if (navType == 1 || navType == 3 || navType == 4) {
                bottomView.loadCommentTopic(false);
            }
            videoView.loadVideo(entity, this, this);
            // For "upload" items the overlay stays visible until loadAd's callback hides it; other
            // types hide it at once.
            if ("upload".equals(entity.getType())) {
                loadAd(entity, this);
            } else {
                bigImageContainer.setVisibility(View.GONE);
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            // A poster is requested only for a nonzero poster id.
            if (currentItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
            }
        } else {
            // A null entity leaves no player in place and shows the no-data image.
            setLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }

    /**
     * Layout 4 hides the toolbar and taskbar spacer, which onScroll shows again. Index 0 puts the
     * video behind the container's other children.
     */
    private void addVideoToContainer() {
        getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
        if (taskbarView != null)
            taskbarView.setVisibility(View.GONE);
        videoContainer.addView(videoView, 0);
    }

    /**
     * Pauses the video when the reading state is 1; other states are ignored.
     */
    public void onVoiceReadStateChanged(VoiceReadStateEntity entity) {
        if (entity.state == 1) {
            sendVideoEvent('p');
        }
    }

    /**
     * Fixed screen orientation that matches the current display rotation.
     */
    @TargetApi(9)
    private int getLockOrientation() {
        // Checks whether the device's natural orientation is portrait, then maps the rotation onto
        // a fixed orientation.
        int rotation = getDisplayRotation();
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        boolean isPortrait;
        // Example: a screen reported 1920 wide and 1080 high at ROTATION_90 first gives false, the
        // flip below makes it true, and the portrait branch returns LANDSCAPE.
        isPortrait = width <= height;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            isPortrait = !isPortrait;
        }
        if (isPortrait) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    // The reverse values exist only from API 8; older versions fall back to the
                    // plain orientation.
                    return Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_270:
                    return Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    return Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_270:
                    return Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * Current rotation of the default display.
     */
    private int getDisplayRotation() {
        // Before API 8 the older getOrientation value is used instead.
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 8) {
            return getRotationFroyo(display);
        } else {
            return display.getOrientation();
        }
    }


    /**
     * Reads the rotation by reflection, falling back to 0 on failure.
     */
    @TargetApi(8)
    private int getRotationFroyo(Display display) {
        // Any reflection failure yields ROTATION_0, which getLockOrientation maps to portrait or
        // landscape by the screen's proportions.
        try {
            Method methodIntRotation = display.getClass().getDeclaredMethod("getRotation");
            return (Integer) methodIntRotation.invoke(display);
        } catch (Exception e) {
            return Surface.ROTATION_0;
        }
    }


    /**
     * Runs right before each content request: it marks the item read unless animate is set, drops
     * the current player, sets loading and shows the spinner overlay.
     */
    private void loadNews(boolean animate) {
        recordRead(animate);
        releaseVideoOnExit();
        loading = true;
        bigImageContainer.setVisibility(View.VISIBLE);
        setLoadState(R.drawable.loading, R.string.loading);
    }

    /**
     * Layout 1 also hides the top bar controller; the other layouts hide only the bottom view. The
     * description is always hidden and the window goes fullscreen.
     */
    private void enterFullScreen() {
        if (videoView != null) {
            if (navType == 1) {
                controller.setTopLayoutVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.GONE);
            }
            videoView.hideDescribe(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private void exitFullScreen() {
        if (videoView != null) {
            if (navType == 1) {
                controller.setTopLayoutVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoView.hideDescribe(false);
            // setFlags keeps only bits inside the mask, so this call just clears FLAG_FULLSCREEN
            // and does not set FLAG_LAYOUT_NO_LIMITS.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Always reports RESULT_OK with an empty intent, whatever value is passed on to finishActi.
     */
    private void finishWithResult(int result) {
        setResult(Activity.RESULT_OK, new Intent());
        finishActi(this, result);
    }

    private void exitActivity(int result) {
        // The activity stays open whenever closePanels returns false.
        if (bottomView.closePanels()) {
            sendVideoEvent('d');
            finishWithResult(result);
        }
    }

    /**
     * Returns early when the bottom view's content check fails. Otherwise it asks for page 1, 15
     * per page, of the bottom view's topic. On success the top bar count is updated, and for
     * layouts 3 and 4 so is the bottom bar; a null result or no comment permission leaves both
     * unchanged, and failures are ignored.
     */
    public void loadComments() {
        if (!bottomView.checkContentValid())
            return;
        String id = currentItem.getContentid() + "";
        CommentHelper.getTopicComments2(activity, false, bottomView.getTopicId(), id, 1, 15,
                currentItem.getAppid(), new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onSuccess3(boolean niceHasComment, TopicLoadResp resultEntity) {
                        if (ActivityUtils.isCanComment(activity)) {
                            if (resultEntity == null) return;
                            controller.setCommentCount(resultEntity.cmt_sum);
                            if (navType == 3 || navType == 4) {
                                bottomView.setCommentNums(resultEntity.cmt_sum);
                            }
                        }
                    }

                    @Override
                    public void onFailure3(String msg) {
                    }
                });
    }

    /**
     * Marks currentItem, not the item being loaded. Scheme loads pass true and do not change
     * currentItem, so they mark nothing.
     */
    private void recordRead(boolean animate) {
        if (!animate) {
            ReadedNewsHelper.markNewsReaded(this, currentItem.getContentid());
        }
    }

    private void setBottomListener() {
        // Built as an inner instance of the bottom view, so its default handlers can still run, as
        // onPraised does through super.
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {
            @Override
            public void onNextItem() {
                playNext();
            }

            // Despite its name, this handler reloads the item at the current position.
            @Override
            public void onShareRequested() {
                if (newsItemEntity != null) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
            }

            @Override
            public void onLastItem() {
                playPrevious();
            }


            @Override
            public void onDetailRefreshed() {
                loadComments();
            }

            @Override
            public void onPraised() {
                // The praise button is marked selected before the default handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraised();
            }

        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Example: with 5 items and position 2, position becomes 3, the new index goes out on the bus
     * and item 3 loads; at position 4 only the toast is shown.
     */
    private void playNext() {
        if (newsItemEntity == null || loading) {
            return;
        }
        if (position < newsItemEntity.getLists().size() - 1) {
            position++;
            EventBus.getDefault().post(new ItemPositionEvent(position));
            currentItem = newsItemEntity.getLists().get(position);
            loadNewsItem(currentItem, false);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    private void releaseVideoOnExit() {
        releaseVideoView();
    }

    /**
     * Mirrors playNext: at position 0 it shows the same no-more toast and stays put.
     */
    private void playPrevious() {
        if (newsItemEntity == null || loading) {
            return;
        }
        if (position != 0) {
            position--;
            EventBus.getDefault().post(new ItemPositionEvent(position));
            currentItem = newsItemEntity.getLists().get(position);
            loadNewsItem(currentItem, false);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    /**
     * Only the loading drawable id switches to the spinner; any other id is shown as the image,
     * with the text set either way.
     */
    private void setLoadState(int resId, int textId) {
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
        loadText.setText(textId);
    }

    /**
     * NewsDetailHelper parses the URL and reports an action code. Codes 1 to 4 forward to the
     * bottom view, and 5 and 6 load an item built from the parameter. Those loads change neither
     * position nor currentItem.
     */
    private void handleShareAction(final String ui) {
        NewsDetailHelper.handleScheme(activity, currentItem, ui, new NewsDetailHelper.SchemeCallback() {
            @Override
            public void onSchemeAction(int code, String param) {
                switch (code) {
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
                        NewItem prev = new NewItem(param, 4);
                        loadNewsItem(prev, true);
                        break;
                    case 6:
                        NewItem next = new NewItem(param, 5);
                        loadNewsItem(next, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A null item is ignored. Otherwise the topic id is reset to 0 before the old player is
     * dropped and the new request goes out.
     */
    private void loadNewsItem(NewItem item, boolean animate) {
        if (item != null) {
            bottomView.setTopicId(0L);
            loadNews(animate);
            apiRequest = NewsApi.getInstance().fetchVideoContent(this, item.getContentid(), item.getSiteid(), this);
        }
    }

    /**
     * Does nothing without a player. 'p' comes from onPause and voice reading, 'r' from onResume,
     * 'd' from onDestroy, exitActivity and releaseVideoView.
     */
    private void sendVideoEvent(char event) {
        if (videoView != null) {
            videoView.handlePlayState(event);
        }
    }

    /**
     * Both outcomes hide the overlay and start the player through loadAdVideo, with a null ad
     * entity on failure. The videoView check covers a player released by a newer load before the
     * reply arrived.
     */
    private void loadAd(final NewsDetailEntity newsEntity,
                        final View.OnClickListener clickListener) {
        if (newsEntity != null) {
            NewsApi.getInstance().fetchPlayerSetting(this, new AdCallback() {
                @Override
                public void onLoaded(AdEntity entity) {
                    bigImageContainer.setVisibility(View.GONE);
                    if (videoView != null) {
                        videoView.loadAdVideo(newsEntity, clickListener, DetailNewsVideoActivity.this, entity,
                                currentPosition);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    bigImageContainer.setVisibility(View.GONE);
                    if (videoView != null) {
                        videoView.loadAdVideo(newsEntity, clickListener, DetailNewsVideoActivity.this, null,
                                currentPosition);
                    }
                }
            });
        }
    }

    /**
     * The filter holds only the volume change action that onReceive compares against.
     */
    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    /**
     * Stops and signals the player while videoView is still set, then releases the description
     * content and the inner player. Finally it removes the view and sets the field to null, so
     * later events do nothing.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            if (videoView.getYKVideoview() != null) {
                videoView.getYKVideoview().stopVideo();
                sendVideoEvent('d');
                videoView.release();
                videoView.getYKVideoview().releaseVideo();
            }
            videoView.getVideoDescribe().stopContent();
            videoView.getVideoDescribe().releaseContent();
            if (videoView.getVideoView() != null) {
                videoView.getVideoView().releasePlayer();
            }
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * One second after a fixed orientation is requested, rotation goes back to the sensor, so
     * device turns drive the screen again.
     */
    private void restoreOrientationDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }
}
