/*
 * Builds the video area of a news detail screen: a player for uploaded videos or a web-view player
 * for other sources, with an HTML description below it. The one-argument constructor inflates a
 * layout that holds two ViewStubs. loadVideo inflates exactly one of them, based on the entity
 * type, and then sets the description's top margin to sit under the player. setnavType must run
 * before loadVideo or setWebData, because it sets navType and builds the HTML template those
 * methods use. The play-state, hide and layout getters act on whichever player was inflated.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jsbridge.CloudJsBridge;
import app.utils.ScreenUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * Description : 新闻详情页的视频View
 */
public class NewsDetailVideoView extends LinearLayout {
    private VideoDetailView uploadVideoView;
    private ArticleWebView describeWebView, ykWebView;
    private RelativeLayout bigImageLayout, topLayout;
    private FrameLayout tinyVideoLayout;
    private ProgressBar loadProgress;
    private TextView loadText, backView, moreView;
    private ImageView loadImage;
    private String videoUrl, videoType, htmlTemplate;
    private ViewStub localViewStub, youkuViewStub;
    /**
     * Display mode. Values 2 and 3 render the description through an asset HTML template, and any
     * other value loads the entity's resource URL directly.
     */
    private int navType = 2;

    public NewsDetailVideoView(Context context) {
        super(context);
        if (getChildCount() != 0) {
            removeAllViews();
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);
        localViewStub = view.findViewById(R.id.videoview_local);
        youkuViewStub = view.findViewById(R.id.mp4youku_videoview);
        describeWebView = view.findViewById(R.id.video_describe);
        tinyVideoLayout = view.findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    private Context context;

    /**
     * Only stores the context and inflates nothing, so every view field stays null when the view
     * is built this way.
     */
    public NewsDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 视频描述的View
     */
    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    /**
     * 小窗视频的Layout
     */
    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }


    /**
     * 视频播放器的Layout
     */
    public View getVideoLayoutView() {
        // Before loadVideo has run, neither player exists, and the non-upload branch dereferences
        // ykWebView.
        if ("upload".equals(videoType)) {
            return uploadVideoView;
        } else {
            return (View) ykWebView.getParent();
        }

    }


    /**
     * 获取上传的视频的View
     */
    public VideoDetailView getVideoView() {
        return uploadVideoView;
    }

    /**
     * 获取优酷视频的View
     */
    public ArticleWebView getYKVideoview() {
        return ykWebView;
    }


    /**
     * 视频播放状态：0 恢复，1 暂停，2 销毁
     */
    public void setVideoPlayState(int key) {
        if (uploadVideoView != null) {
            if (key == 0) {
                uploadVideoView.resume();
            } else if (key == 1) {
                uploadVideoView.pause();
            } else if (key == 2) {
                uploadVideoView.destroy();
            }
        }
    }

    /**
     * 视频描述设置监听
     */
    public void setNewsWebViewClient(WebViewOptions webViewClient) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * 网页加载数据
     */
    public void setWebData(NewsDetailEntity entity) {
        // Modes 2 and 3 put the article content into the template in place of its placeholder
        // token. htmlTemplate must already have been built by setnavType for the matching mode.
        if (navType == 3) {
            describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", entity.getContent()));
        } else if (navType == 2) {
            describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", entity.getContent()));
        } else describeWebView.loadContent(entity.getResource_url(), entity.getContent());
    }

    /**
     * 设置样式
     */
    public void setnavType(int type) {
        navType = type;
        // The saved text size 0 to 3 maps to 16 to 22px in 2px steps. The default of 1 and any
        // unknown value give 18px.
        int size = XmlUtils.getInstance(context).getKeyIntValue("textSize", 1);
        String fontSize = "18px";
        switch (size) {
            case 0:
                fontSize = "16px";
                break;
            case 1:
                fontSize = "18px";
                break;
            case 2:
                fontSize = "20px";
                break;
            case 3:
                fontSize = "22px";
                break;
        }
        // Only modes 3 and 2 load a template, so any other type leaves the previous htmlTemplate
        // in place.
        if (type == 3) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/videomode3.html").replace("FONTSIZE", fontSize);
        } else if (type == 2) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/detailvideo.html").replace("FONTSIZE", fontSize);
        }
    }

    private void bindVideoView(View view) {
        uploadVideoView = view.findViewById(R.id.layout_videoview);
        // The player reads navType here, so the mode must be set before loadVideo.
        uploadVideoView.setnavType(navType);
    }

    private void bindYoukuViews(View view, View.OnClickListener listener) {
        ykWebView = view.findViewById(R.id.mvideoweb);
        ykWebView.setWebViewClient(new NewsWebViewClient(context, null, null));
        // The context is cast to Activity, so this view must be created with an Activity context.
        ykWebView.setWebChromeClient(new WebViewConfig((Activity) context, null, null, ykWebView));
        bigImageLayout = view.findViewById(R.id.news_content_BigImageView);
        loadImage = view.findViewById(R.id.add_load_image);
        loadText = view.findViewById(R.id.add_load_text);
        loadProgress = view.findViewById(R.id.add_load_progress);
        topLayout = view.findViewById(R.id.top_layout_threemode);
        backView = view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        moreView = view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, moreView, R.string.txicon_three_more, R.color.color_ffffff);
        // The in-player top bar with back and more buttons is shown only in mode 3.
        if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    public class NewsWebViewClient extends WebViewOptions {

        public NewsWebViewClient(Context context, CloudJsBridge jsBridge, ProgressBar progress) {
            super(context, jsBridge, progress);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView webView, String url) {
            // Returning false lets the player web view load every URL itself.
            return false;
        }



        @Override
        public void onPageEvent(CmsWebView webView, String event) {
            super.onPageEvent(webView, event);
            // A page event hides the loading/error overlay; the visible flag is false.
            showLoading(R.drawable.loadfail_default_bg, R.string.collectisnull, false);
        }

        @Override
        public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error shows the overlay with a failure image and message.
            showLoading(R.drawable.loading_cup, R.string.collectisnull, true);
        }

    }

    private void handleYoukuState(char playStatus) {
        if (playStatus == 'r') {
            ykWebView.resumeVideo();
        } else if (playStatus == 'p') {
            ykWebView.pauseVideo();
        }
    }

    /**
     * 隐藏或显示视频描述
     */
    public void hideDescribe(boolean hide) {
        // Only the uploaded-video layout reacts; the player is told when the description is hidden
        // or shown.
        if (uploadVideoView != null) {
            if (hide) {
                describeWebView.setVisibility(View.GONE);
                uploadVideoView.onDescribeHidden();
            } else {
                describeWebView.setVisibility(View.VISIBLE);
                uploadVideoView.onDescribeShown();
            }
        }
    }

    /**
     * 根据播放状态处理播放器：'r' 恢复，'p' 暂停，'d' 销毁
     */
    public void handlePlayState(char playStatus) {
        if ("upload".equals(videoType)) {
            if (playStatus == 'r') {
                uploadVideoView.resume();
            } else if (playStatus == 'p') {
                uploadVideoView.pause();
            } else if (playStatus == 'd') {
                uploadVideoView.destroy();
            }
        } else {
            if (ykWebView != null) {
                if (playStatus == 'r' || playStatus == 'p') {
                    handleYoukuState(playStatus);
                } else if (playStatus == 'd') {
                    // For the web player, 'd' only clears the drawing cache, and the web view
                    // itself stays alive.
                    ykWebView.destroyDrawingCache();
                }
            }
        }
    }


    /**
     * 加载视频
     */
    public void loadVideo(NewsDetailEntity entity, View.OnClickListener listener, Activity activity) {
        // Uploaded videos may rotate with the sensor, while other sources are locked to portrait.
        // A ViewStub can be inflated only once, so this method can be called only once per view.
        if ("upload".equals(entity.getType())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            View videoLayout = localViewStub.inflate();
            bindVideoView(videoLayout);
            videoType = "upload";
            uploadVideoView.setOnViewListenter(listener);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            View youkuLayout = youkuViewStub.inflate();
            bindYoukuViews(youkuLayout, listener);
            backView.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
            videoType = "youku";
            // Without a video address, the player is hidden and the error overlay is shown in its
            // place.
            if ((!StringUtils.isEmpty(entity.getVideo()))) {
                videoUrl = entity.getVideo();
                ykWebView.loadVideoUrl(videoUrl);
            } else {
                showLoading(R.drawable.loading_cup, R.string.collectisnull, true);
                ykWebView.setVisibility(View.GONE);
            }
            // Only the non-upload path loads the description here; for uploads the caller must
            // load it separately.
            setWebData(entity);

        }
        adjustTopMargin();
    }

    /**
     * 加载视频广告
     */
    public void loadAdVideo(NewsDetailEntity entity, View.OnClickListener listener, Activity activity, AdEntity adEntity, int position) {
        // uploadVideoView must already be bound by an upload loadVideo call, because it is not
        // checked here.
        if (entity == null) return;
        uploadVideoView.setAspectRatio(16, 9);
        uploadVideoView.bindData(entity, adEntity, listener, position);
        setWebData(entity);
    }

    private void showLoading(int image, int text, boolean visible) {
        if (visible) {
            bigImageLayout.setVisibility(View.VISIBLE);
            // Only the R.drawable.loading resource shows the spinner; every other image is shown
            // as a static picture.
            if (image == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(image);
            }
            loadText.setText(text);
        } else bigImageLayout.setVisibility(View.GONE);
    }

    public void release() {
        if (describeWebView != null) {
            describeWebView.releaseWebView();
        }
    }

    /**
     * 调整布局Margin,保证WebView在正确的位置
     */
    private void adjustTopMargin() {
        // The description's parent must sit in a RelativeLayout for this cast to work.
        View webviewParent = (View) describeWebView.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webviewParent.getLayoutParams();
        if ("upload".equals(videoType)) {
            // Keeps a 16:9 player above the description. On a 1080px-wide screen, 1080 * 9 / 16f =
            // 607.5, which becomes a 607px margin.
            params.topMargin = (int) (ScreenUtils.getScreenWidth(context) * 9 / 16f);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        }
        webviewParent.setLayoutParams(params);
    }

}
