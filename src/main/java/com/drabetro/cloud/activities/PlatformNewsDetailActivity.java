/*
 * Shows a single public-account article and lets the reader follow or unfollow its account and
 * praise it. loadNews fetches the article by the "contentid" extra and member id, and showNews
 * fills the header, read count, praise count and follow state, then renders the body HTML in the
 * web view and installs its clients. The follow and unfollow calls share the requesting flag, and
 * praise uses the separate praising flag, so each kind of call has at most one request in flight.
 * A successful praise is saved to a local table on a HandlerThread, and hasPraised reads that
 * table back so a reopened article stays praised. Following needs a login: checkLogin opens a
 * login dialog, and the EventBus handler afterLogin resumes the follow. onDestroy cancels all four
 * requests, unregisters from EventBus and releases the web view.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.PlatformCommonCallback;
import app.callback.PlatformCommonInfoCallback;
import app.callback.PlatformCommonItemCallback;
import app.callback.PlatformNewsCallback;
import app.jsbridge.CloudJsBridge;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;
import app.utils.PatternUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformNewsDetailEntity;
import com.drabetro.cloud.entities.PlatformNewsEntity;
import com.drabetro.cloud.entities.PlatformPraise;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.DefaultWebViewListener;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 公众号文章详情
 *
 */
public class PlatformNewsDetailActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backText;
    private TextView closeText;
    private TextView titleText;
    private ImageView shareButton;
    private NewsDetailBottomViewNew bottomView;
    /**
     * Created in showNews and handed to WebViewOptions in initWebView, so it is null until the
     * first article has loaded.
     */
    private CloudJsBridge newsWebHelper;
    /**
     * Stays null unless prepareShare finds a non-empty share URL.
     */
    private NewsDetailEntity shareEntity;

    private TextView newsTitleText;
    private TextView platformNameText;
    private CircleImageView platformImage;
    private TextView newsResourceText;
    private TextView createdTimeText;
    private TextView readNumText;
    private ImageView readNumIcon;
    private ImageView zanIcon;
    private TextView zanSumText;
    private TextView attentionText;
    private ArticleWebView contentWebView;

    private RelativeLayout loadLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;

    /**
     * Read from the "contentid" extra in initData. It keys the detail fetch, the praise request
     * and the local praise record.
     */
    private String contentId;
    /**
     * Null until showNews runs. The platform-row click, afterLogin, attention and cancelAttention
     * all read the account id from it.
     */
    private PlatformDetailEntity platformDetail;
    private PlatformNewsDetailEntity newsDetail;

    /*************
     * Request
     *************/
    private AsyncHttpClient newsRequest;
    private AsyncHttpClient attentionRequest;
    private AsyncHttpClient cancelAttentionRequest;
    private AsyncHttpClient praiseRequest;

    private boolean attentioned; // 是否已关注
    private boolean praised; // 是否已点赞

    /**
     * Used by onFling: a swipe only closes the page when it ends above this raw Y value.
     */
    private float screenHeight;
    private DatabaseProvider<PlatformPraise> praiseDao;
    /**
     * Parsed from the server's praise string in showNews. After a successful praise the display
     * shows this value plus one.
     */
    private int praiseCount;

    /**
     * Shared by attention and cancelAttention, so a follow and an unfollow can never overlap.
     */
    private boolean requesting; // 是否正在请求
    private boolean praising; // 是否正在点赞

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void afterViewInit() {
        // Routes LoginAccountEntity events to afterLogin. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        loadNews();
        // Reads the local praise table. showNews later checks this flag to choose the praised
        // icon, and the click handlers check it to refuse a second praise.
        praised = hasPraised();
    }

    @Override
    protected void initData(Bundle bundle) {
        // Must exist before afterViewInit, because hasPraised queries it there.
        praiseDao = new DatabaseProvider<>(this);
        contentId = getIntent().getStringExtra("contentid");
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(PlatformNewsDetailActivity.this));
        backText = findView(R.id.tx_indicatorright);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backText.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText("");
        titleText.setVisibility(View.GONE);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        shareButton = findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.platform_share);
        shareButton.setOnClickListener(this);

        newsTitleText = findView(R.id.news_title);
        platformNameText = findView(R.id.platform_name);
        findView(R.id.rl_platform).setOnClickListener(this);
        platformImage = findView(R.id.platform_img);
        newsResourceText = findView(R.id.news_resource);
        createdTimeText = findView(R.id.news_created_time);
        readNumText = findView(R.id.news_read_num);
        readNumIcon = findView(R.id.read_num_icon);
        zanIcon = findView(R.id.platform_zan);
        zanIcon.setOnClickListener(this);
        zanSumText = findView(R.id.platform_zan_sum);
        attentionText = findView(R.id.tv_attention);
        attentionText.setOnClickListener(this);

        contentWebView = findView(R.id.platform_detail_content);
        contentWebView.setOnTouchListener(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));

        loadLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);

        initBottomView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 123 with RESULT_OK is forwarded to the web view. Other codes,
                // such as the 0 used when opening the platform detail page, are ignored here.
                case 123:
                    if (contentWebView != null) {
                        contentWebView.handleActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.add_load_image:
                // Retry after a failed load: switch the overlay to the spinner, then fetch again.
                showLoadState(R.drawable.loading, R.string.pushmsg_center_load_more_ongoing_text);
                loadNews();
                break;
            case R.id.rl_platform:
                if (platformDetail != null) {
                    Intent intent = new Intent(PlatformNewsDetailActivity.this, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", platformDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setAcitiityAnimation(PlatformNewsDetailActivity.this, 0);
                }
                break;
            case R.id.tv_attention:
                // Without a login, checkLogin shows a dialog and nothing is sent. After a
                // successful login, afterLogin calls attention itself.
                if (checkLogin()) {
                    if (attentioned) {
                        cancelAttention();
                    } else {
                        attention();
                    }
                }
                break;
            case R.id.iv_indicatorleft:
                bottomView.showShareMenu();
                break;
            case R.id.platform_zan:
                // Once praised is true, from the database or from a successful request, only a
                // toast is shown.
                if (!praised) {
                    praise();
                } else {
                    showToast(R.string.zan_over);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        cancleApiRequest(this, newsRequest);
        cancleApiRequest(this, attentionRequest);
        cancleApiRequest(this, cancelAttentionRequest);
        cancleApiRequest(this, praiseRequest);
        EventBus.getDefault().unregister(this);
        // The web view is released last, after pending requests are cancelled and the EventBus
        // link is removed.
        contentWebView.release();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Worked case: a swipe from x=100 to x=400 with a drift from y=300 to y=350 gives moveX
        // 300 and moveY 50. Since 300-50=250 exceeds 200 and the X velocity dominates, the page
        // closes.
        int moveX = (int) (e2.getX() - e1.getX());
        int moveY = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY)
                && Math.abs(velocityX) > 0
                && e2.getRawY() < screenHeight && Math.abs(moveX) - Math.abs(moveY) > 200) {
            finishActi(PlatformNewsDetailActivity.this, 1);
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        return false;
    }

    /**
     * Passing R.drawable.loading shows the progress bar instead of an image. Any other drawable is
     * shown in loadImage with the spinner hidden.
     */
    private void showLoadState(int imageSrc, int textRes) {
        if (imageSrc == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(imageSrc);
        }
        loadText.setText(textRes);
    }

    private void showNews(PlatformNewsEntity entity) {
        PlatformNewsDetailEntity newsEntity = entity.getContent();
        PlatformDetailEntity detailEntity = entity.getAccount();
        // Both entities are stored before prepareShare runs, because prepareShare reads
        // newsDetail.
        platformDetail = detailEntity;
        newsDetail = newsEntity;
        prepareShare();
        platformNameText.setText(detailEntity.getAccountName());
        newsResourceText.setText(detailEntity.getPlatformName());
        createdTimeText.setText(newsEntity.getCreatedStr());
        titleText.setText(detailEntity.getAccountName());
        // A page-view string of exactly "0" hides both the read icon and the count. Any other
        // value is shown as text.
        if ("0".equals(newsEntity.getPv())) {
            readNumIcon.setVisibility(View.GONE);
            readNumText.setVisibility(View.GONE);
        } else {
            readNumText.setText(newsEntity.getPv());
        }
        platformImage.setBackgroundResource(R.drawable.platform_default_img);
        // 公众号图标
        AppImageUtils.setNewsItemImage(this, platformDetail.getAvatar(), platformImage,
                ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
        zanSumText.setText(newsEntity.getPraise());
        if (praised) {
            zanIcon.setImageResource(R.drawable.platform_zan_touch);
        }

        // 点赞数
        praiseCount = Integer.valueOf(newsEntity.getPraise());

        // An issubscribed value of "1" marks the account as followed, so a later tap on the follow
        // button unfollows it. Any other value leaves the follow label.
        if ("1".equals(platformDetail.getIssubscribed())) {
            attentioned = true;
            attentionText.setText(getString(R.string.attentioned_label));
            attentionText.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            attentionText.setBackgroundResource(R.drawable.platform_attention_bg_gray);
        } else {
            attentionText.setText("+ " + getString(R.string.attention_label));
        }

        /*** 正文显示 ***/
        newsWebHelper = new CloudJsBridge(PlatformNewsDetailActivity.this, contentWebView);
        newsTitleText.setText(newsEntity.getTitle());
        contentWebView.loadContent(null, newsEntity.getContent());
        contentWebView.addJsInterface(this, "MediaClient");

        initWebView();
    }

    /**
     * 读取新闻详情
     */
    private void loadNews() {
        // The request handle is kept so onDestroy can cancel it. A null payload and a network
        // failure both end in the same load_fail overlay with its retry image.
        newsRequest = ApiClient.getInstance().fetchPlatformDetail(this, getMemberId(), contentId,
                new PlatformNewsCallback() {
                    @Override
                    public void onLoaded(PlatformNewsEntity data) {
                        if (data != null) {
                            showNews(data);
                        } else {
                            showLoadState(R.drawable.loading_cup, R.string.load_fail);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        showLoadState(R.drawable.loading_cup, R.string.load_fail);
                    }
                });
    }

    // 保存点赞状态
    private void savePraise() {
        // The insert runs on a one-off HandlerThread: one empty message triggers the save, and the
        // thread quits its looper after saving.
        final HandlerThread thread = new HandlerThread("save");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PlatformPraise praise = new PlatformPraise(contentId);
                DatabaseOperator.getInstance(PlatformNewsDetailActivity.this).save(praiseDao, praise);
                thread.quit();
            }

        }.sendEmptyMessage(1);
    }

    private void initBottomView() {
        bottomView = findView(R.id.view_newsdetail_bottom);
        bottomView.bindAppId(14);
        bottomView.hideBottomViews();

        setBottomListener();
    }

    private void setBottomListener() {
        // An inner-class listener bound to this bottomView instance, so its callbacks reach this
        // activity's praise state.
        NewsDetailBottomViewNew.BottomListener listener = bottomView.new BottomListener() {

            @Override
            public void onShareRequested() {
                // A share request reloads the article, which runs showNews and prepareShare again.
                loadNews();
            }

            @Override
            public void onPraised() {
                if (!praised) {
                    praise();
                } else {
                    showToast(R.string.zan_over);
                }
            }

        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Reachable from page script through the "MediaClient" name registered in showNews. It always
     * answers true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * 设置WebView
     */
    private void initWebView() {
        WebViewOptions webOption = new WebViewOptions(this,
                newsWebHelper, null);
        webOption.setListener(new DefaultWebViewListener() {
            @Override
            public boolean shouldOverrideUrl(CmsWebView webView, final String url) {
                // A URL that matches either the platform web-URL pattern or the app's own pattern
                // opens in LinkActivity. Returning true keeps the article view from navigating
                // away.
                boolean isOther = Patterns.WEB_URL.matcher(url).matches()
                        || PatternUtils.URL_PATTERN.matcher(url).matches();
                if (isOther) {
                    Intent intent = new Intent(PlatformNewsDetailActivity.this,
                            LinkActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(PlatformNewsDetailActivity.this, 0);
                    return true;
                } else {
                    return super.shouldOverrideUrl(webView, url);
                }
            }

            @Override
            public void onPageFinished(CmsWebView webView, String url) {
                super.onPageFinished(webView, url);
                // The loading overlay stays up until the body has finished rendering.
                loadLayout.setVisibility(View.GONE);
            }
        });

        contentWebView.setWebViewClient(webOption);
        contentWebView.setWebChromeClient(new WebViewConfig(this, null, contentWebView));
    }

    // 关注
    private void attention() {
        // Returns at once while any follow or unfollow request is pending.
        if (requesting) return;
        requesting = true;
        attentionRequest = ApiClient.getInstance().subscribePlatform(this, getMemberId(),
                platformDetail.getAccountId(), new PlatformCommonCallback() {

                    @Override
                    public void onLoaded(PlatformCommon transfer) {
                        // Any loaded response counts as followed: "1" gives the success toast,
                        // anything else the already-followed toast. Both paths switch the button
                        // to the grey followed style.
                        String result = transfer.getData();
                        if ("1".equals(result)) {
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        attentionText.setText(getString(R.string.attentioned_label));
                        attentionText.setTextColor(getResources().getColor(R.color.color_c6c6c6));
                        attentionText.setBackgroundResource(R.drawable.platform_attention_bg_gray);
                        attentioned = true;
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    // 取消关注
    private void cancelAttention() {
        if (requesting) return;
        requesting = true;
        cancelAttentionRequest = ApiClient.getInstance().unsubscribePlatform(this, getMemberId(),
                platformDetail.getAccountId(), new PlatformCommonInfoCallback() {

                    @Override
                    public void onLoaded(PlatformCommon data) {
                        // Unlike follow, the state flips only when the server answers "1". A null
                        // payload changes nothing but still clears requesting.
                        if (data != null) {
                            String result = data.getData();
                            if ("1".equals(result)) {
                                showToast(R.string.attention_cancel_success);
                                attentionText.setText("+ " + getString(R.string.attention_label));
                                attentionText.setTextColor(getResources().getColor(R.color.color_f1bb3a));
                                attentionText.setBackgroundResource(R.drawable.platform_attention_bg);
                                attentioned = false;
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }

    // 点赞
    private void praise() {
        // Like follow, only one praise call is in flight at a time.
        if (praising) return;
        praising = true;
        praiseRequest = ApiClient.getInstance().praisePlatform(this, getMemberId(), contentId,
                new PlatformCommonItemCallback() {
                    @Override
                    public void onLoaded(PlatformCommon data) {
                        zanIcon.setImageResource(R.drawable.platform_zan_touch);
                        // praiseCount itself is not incremented. The label shows the fetched count
                        // plus one.
                        zanSumText.setText(String.valueOf(praiseCount + 1));
                        showToast(R.string.zan_success);
                        praised = true;
                        praising = false;

                        // Persisting the praise makes hasPraised return true the next time this
                        // content is opened.
                        savePraise();
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.zan_fail);
                        praising = false;
                    }
                });
    }

    /**
     * 准备分享数据
     */
    private void prepareShare() {
        // Without a detail or a share URL the bottom view is never bound, and shareEntity stays
        // null.
        if (newsDetail == null || StringUtils.isEmpty(newsDetail.getShareurl())) {
            return;
        }

        shareEntity = new NewsDetailEntity();
        shareEntity.setTitle(newsDetail.getTitle());
        // The content id arrives as a string and is parsed to the int field the share entity
        // takes, for example "1024" becomes 1024.
        shareEntity.setContentid(Integer.parseInt(newsDetail.getContentId()));
        shareEntity.setShare_url(newsDetail.getShareurl());
        shareEntity.setShare_image(newsDetail.getShareimg());
        // The title layout's parent is passed to the bottom view together with the web view and
        // share data.
        bottomView.bindDetail(contentWebView, shareEntity, (View) titleLayout.getParent());
    }

    private String getMemberId() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // Returns an empty string, not null, when no account is stored. Requests are then sent
        // with an empty member id.
        String memberId = "";
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    /**
     * 判断是否登录
     *
     * @return 是/否
     */
    private boolean checkLogin() {
        boolean result = false;
        AccountEntity account = AccountUtils.getAccountEntity(this);
        // A missing account or an empty member id both count as logged out.
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {

            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View button) {
                            dialog.dismiss();
                            // The PLATFORMDETAIL login type is what afterLogin checks before
                            // retrying the follow.
                            ActivityUtils.startLoginActivity(PlatformNewsDetailActivity.this, LoginType.PLATFORMDETAIL);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View button) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            result = true;
        }
        return result;
    }

    private boolean hasPraised() {
        List list = DatabaseOperator.getInstance(this).queryList(praiseDao,
                PlatformPraise.class, "platformpraise",
                " where contentid = ?", new String[]{contentId});
        // Any matching row counts as praised. A null result or an empty list means the content is
        // not praised.
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            // Only logins started from this screen's dialog resume the follow, and only after the
            // article's account has loaded.
            if (entity.loginType == LoginType.PLATFORMDETAIL && platformDetail != null) {
                attention();
            }
        }
    }
}
