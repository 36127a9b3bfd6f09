/*
 * Builds and drives the "My" tab: a header showing the logged-in account, a list of rows that open
 * other screens, and settings for cache cleanup, image loading and language. Login and
 * account-cancellation results arrive as EventBus events and refresh the header through
 * updateUserView and updateVerifiedIcon, which onResume also calls. Cache size is measured through
 * a binder callback and cleared on a worker thread. Both report back through messageHandler so the
 * cache label is updated on the thread that created it. progressDialog is shared by cache
 * clearing, logout and account cancellation.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.common.CommentHelper;
import app.callback.BaseMemberCallback;
import app.member.api.callback.MemberApi;
import app.callback.GoodsDetailCallback;
import app.utils.ImageLoaderUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.DisclaimerActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LanguageActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.activities.UserAgreementPrivacyActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.CloudAccountService;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.SlideSwitch;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ClearDataUtils;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

/**
 * 我的
 */
@SuppressLint("HandlerLeak")
public class MyFragment extends BaseFragment implements SlideSwitch.OnSlideChangeListener {
    /**
     * View references are filled in initView and used by the later lifecycle methods, so initView
     * has to run before afterViewInit and onResume touch them.
     */
    private RelativeLayout userLayout, aboutLayout;
    private CircleImageView userIcon;
    private TextView userName, commentIcon, inviteIcon, collectIcon, aboutIcon, aboutRight;
    private TextView feedbackIcon, feedbackRight, wifiIcon, verifiedIcon, integralText, cleanCacheIcon;
    private TextView textSizeIcon, textSizeRight;
    private TextView disclaimerIcon, disclaimerRight, cleanCacheSize, integralMallRight, contributionRight, prizeDrawRight;
    private TextView languageLabel, languageRight;

    private Button logoutButton;
    private View logoutLine;
    private SlideSwitch wifiSwitch;
    /**
     * Splash configuration from AppData; a non-null about entry is what makes the About row
     * visible.
     */
    private SplashStartEntity splashStartEntity;
    /**
     * One progress dialog shared by cache clearing, logout and cancellation; clearCache only
     * starts work when it is not already showing.
     */
    private Dialog progressDialog;
    private XmlUtils xmlUtils;
    /**
     * Cached member id, filled by checkLoginState and loadIntegral. onResume compares it to "0";
     * while still null that comparison is false, so the login check alone decides.
     */
    private String memberId;
    /**
     * Mirrors the "isloadimage" preference, read in afterViewInit and rewritten by onSlideChanged.
     */
    private boolean loadImage = false;
    /**
     * 缓存文件的大小
     */
    private long cacheSize;
    /**
     * Message code 0 means a cache clear finished; code 1 means cacheSize holds a fresh total for
     * the label.
     */
    private Handler messageHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Preference helper for "isloadimage" and "account_info". The EventBus registrations below
        // dispatch by method name, so afterLogin and cancelAccount must keep those names and a
        // single parameter of the registered type; onDestroy unregisters both.
        xmlUtils = XmlUtils.getInstance(currentActivity);
        //注册登录
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        //注册注销
        EventBus.getDefault().register(this, "cancelAccount", CancelAccountEntity.class);
        // Read before initView runs, because initView uses it to decide whether the About row is
        // shown.
        splashStartEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        // Fetches the destroy notice for later use elsewhere through AppData; this fragment does
        // not display it.
        loadCancelNotice();
    }

    @Override
    protected void initView(View view) {
        // Avatar and name share one click path: the login screen when no account is stored,
        // otherwise the account editor.
        userIcon = findView(R.id.my_user_icon);
        userIcon.setOnClickListener(this);
        userName = findView(R.id.my_user_name);
        userName.setOnClickListener(this);

        //积分
        integralText = findView(R.id.my_integral);

        //我的邀请
        inviteIcon = findView(R.id.my_collect_invite);
        findView(R.id.my_invite_layout).setOnClickListener(this);

        //判断是否有对应功能
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10016)) {
            // Each gated row and its divider lines are only made visible here, when
            // addBackgroundSwitch returns true for that row's id; nothing in this method hides
            // them again.
            findView(R.id.my_invite_layout).setVisibility(View.VISIBLE);
            findView(R.id.line).setVisibility(View.VISIBLE);
        }
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
            findView(R.id.my_integralmall_layout).setVisibility(View.VISIBLE);
            findView(R.id.integarl_line1).setVisibility(View.VISIBLE);
            findView(R.id.integarl_line2).setVisibility(View.VISIBLE);
        }
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 1010)) {
            findView(R.id.my_contribution_layout).setVisibility(View.VISIBLE);
            findView(R.id.contribution_line).setVisibility(View.VISIBLE);
            TextView myContributionIcon = findView(R.id.my_contribution_icon);
            BgTool.setTextColorAndIcon(currentActivity, myContributionIcon, R.string.text_icon_my_contribution, R.color.color_bbbbbb, true);
        }
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10004)) {
            // The prize-draw row borrows the integral-mall dividers when switch 10010 is off. With
            // 10010 on, those dividers are already visible and only prize_draw_line1 is added.
            if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
                findView(R.id.prize_draw_line1).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.integarl_line1).setVisibility(View.VISIBLE);
                findView(R.id.integarl_line2).setVisibility(View.VISIBLE);
            }
            findView(R.id.my_prize_draw_layout).setVisibility(View.VISIBLE);
            findView(R.id.prize_draw_line1).setVisibility(View.VISIBLE);
        }
        BgTool.setTextBgIcon(currentActivity, inviteIcon, R.string.txicon_invite_btn_44, R.color.color_999999);

        //我的收藏
        collectIcon = findView(R.id.my_collect_icon);
        findView(R.id.my_collect_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, collectIcon, R.string.txicon_un_collect_44, R.color.color_999999);

        //我的评论
        commentIcon = findView(R.id.my_comment_icon);
        findView(R.id.my_comment_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, commentIcon, R.string.txicon_comment_btn_44, R.color.color_999999);

        //选择字体大小
        textSizeIcon = findView(R.id.my_textsize_icon);
        findView(R.id.my_textsize_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, textSizeIcon, R.string.txicon_font, R.color.color_999999);
        textSizeRight = findView(R.id.my_textsize_right);
        BgTool.setTextBgIcon(currentActivity, textSizeRight, R.string.txicon_next_dark, R.color.color_999999);

        //仅WIFI下加载图片
        wifiIcon = findView(R.id.my_wifi_icon);
        BgTool.setTextBgIcon(currentActivity, wifiIcon, R.string.txicon_wifi, R.color.color_999999);
        wifiSwitch = findView(R.id.my_wifi_slideswitch);
        wifiSwitch.setOnSlideChangeListener(this);

        //清理缓存
        cleanCacheIcon = findView(R.id.my_cleancache_icon);
        findView(R.id.my_cleancache_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, cleanCacheIcon, R.string.txicon_delete, R.color.color_999999);
        cleanCacheSize = findView(R.id.my_cleancache_size);

        //意见反馈
        feedbackIcon = findView(R.id.my_feedback_icon);
        findView(R.id.my_feedback_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, feedbackIcon, R.string.txicon_email, R.color.color_999999);
        feedbackRight = findView(R.id.my_feedback_right);
        BgTool.setTextBgIcon(currentActivity, feedbackRight, R.string.txicon_next_dark, R.color.color_999999);

        //免责声明
        disclaimerIcon = findView(R.id.my_disclaimer_icon);
        findView(R.id.my_disclaimer_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, disclaimerIcon, R.string.txicon_mianze, R.color.color_999999);
        disclaimerRight = findView(R.id.my_disclaimer_right);
        BgTool.setTextBgIcon(currentActivity, disclaimerRight, R.string.txicon_next_dark, R.color.color_999999);

        //关于
        aboutIcon = findView(R.id.my_about_icon);
        aboutLayout = findView(R.id.my_about_layout);
        aboutLayout.setOnClickListener(this);
        // The About row is hidden whenever the splash configuration or its about entry is missing.
        if (splashStartEntity != null && splashStartEntity.getAbout() != null) {
            aboutLayout.setVisibility(View.VISIBLE);
        } else {
            aboutLayout.setVisibility(View.GONE);
        }
        // Whether the cancellation row is visible is decided in onResume from the login state;
        // here only its click listener is attached.
        findView(R.id.my_cancellation_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, aboutIcon, R.string.txicon_about, R.color.color_999999);
        aboutRight = findView(R.id.my_about_right);
        BgTool.setTextBgIcon(currentActivity, aboutRight, R.string.txicon_next_dark, R.color.color_999999);
        // 账号注销
        TextView cancellationRight = findView(R.id.my_cancellation_right);
        BgTool.setTextBgIcon(currentActivity, cancellationRight, R.string.txicon_next_dark, R.color.color_999999);

        userLayout = findView(R.id.my_user_layout);
        // The header background follows the theme colour rather than a fixed resource.
        userLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));

        logoutButton = findView(R.id.my_logout);
        logoutLine = findView(R.id.my_logout_line);
        logoutButton.setOnClickListener(this);

        // 积分商城
        findView(R.id.my_integralmall_layout).setOnClickListener(this);
        integralMallRight = findView(R.id.my_integralmall_right);
        BgTool.setTextBgIcon(currentActivity, integralMallRight, R.string.txicon_next_dark, R.color.color_999999);

        // 我的投稿
        findView(R.id.my_contribution_layout).setOnClickListener(this);
        contributionRight = findView(R.id.my_contribution_right);
        BgTool.setTextBgIcon(currentActivity, contributionRight, R.string.txicon_next_dark, R.color.color_999999);

        // 我的抽奖
        findView(R.id.my_prize_draw_layout).setOnClickListener(this);
        prizeDrawRight = findView(R.id.my_prize_draw_right);
        BgTool.setTextBgIcon(currentActivity, prizeDrawRight, R.string.txicon_next_dark, R.color.color_999999);

        // 是否实名认证
        verifiedIcon = findView(R.id.my_verified);

        //语言设置
        findView(R.id.my_language_layout).setOnClickListener(this);
        languageLabel = findView(R.id.my_language_label);
        languageRight = findView(R.id.my_language_right);
        BgTool.setTextBgIcon(currentActivity, languageRight, R.string.txicon_next_dark, R.color.color_999999);
        // The default 1000 is not 0, so with no saved choice the label shows the Korean entry.
        // Only a stored 0 selects the simplified Chinese label.
        int languageSelect = XmlUtils.getInstance(currentActivity).getKeyIntValue("language", 1000);
        if (languageSelect == 0) {
            languageLabel.setText(R.string.simple_chinese);
        } else {
            languageLabel.setText(R.string.korean_language);
        }
    }

    @Override
    protected void afterViewInit() {
        // The Handler is created without a Looper argument, so it binds to the looper of the
        // thread running afterViewInit. The clearing thread and the binder observer post here so
        // the cache label and dialog are changed on that thread.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Code 0 comes from the clearing thread. The dialog is dismissed, then the
                        // size is measured again so the label reflects the emptied folders.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        //更新后显示新的缓存大小
                        calculateCacheSize();
                        break;
                    case 1://更新清理缓存显示
                        cleanCacheSize.setText(ClearDataUtils.getFormatSizeMB(cacheSize));
                        break;
                }
            }
        };
        // The dialog must exist before any click reaches clearCache, logout or cancelAccount, all
        // of which use it.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        updateUserView();
        // Called only after messageHandler is assigned, because CacheSizeObserver posts to it.
        calculateCacheSize();
        //仅WIFI下加载图片
        loadImage = xmlUtils.getKeyBooleanValue("isloadimage", false);

        wifiSwitch.setState(loadImage);

        updateVerifiedIcon();
    }

    @Override
    public void onClick(View view) {
        // The account is read once per click, so each branch sees the login state as of that
        // click.
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        switch (view.getId()) {
            case R.id.my_user_icon:
            case R.id.my_user_name:
                if (entity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    startActivityWithAnimation(EditAccountActivity.class);
                }
                break;
            case R.id.my_invite_layout://邀请
                // InviteActivity receives the login state as the boolean extra "stata".
                // checkLoginState also stores the member id as a side effect.
                Intent intent = new Intent();
                intent.setClass(currentActivity, InviteActivity.class);
                if (checkLoginState(true)) {
                    intent.putExtra("stata", true);
                } else {
                    intent.putExtra("stata", false);
                }
                startActivity(intent);
                break;
            case R.id.my_collect_layout://我的收藏
                startActivityWithAnimation(CollectsNewsActivity.class);
                break;
            case R.id.my_comment_layout://我的评论
                if (entity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCOMMENT);
                } else {
                    startActivityWithAnimation(MyCommentListActivity.class);
                }
                break;
            case R.id.my_textsize_layout://文字大小
                startActivityWithAnimation(TextSizeActivity.class);
                break;
            case R.id.my_cleancache_layout://清理缓存
                clearCache();
                break;
            case R.id.my_feedback_layout://意见反馈
                if (entity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.FEEDBACK);
                } else {
                    startActivityWithAnimation(FeedBackHomeActivity.class);
                }
                break;
            case R.id.my_disclaimer_layout://免责声明
                startActivityWithAnimation(DisclaimerActivity.class);
                break;
            case R.id.my_about_layout://关于
                startActivityWithAnimation(AboutActivity.class);
                break;
            case R.id.my_logout://退出登录
                // With no stored account nothing happens; updateUserView hides this button in that
                // case anyway.
                if (entity != null) {//成功登录
                    showLogoutDialog(entity.getMemberid());
                }
                break;
            case R.id.my_integralmall_layout://积分商城
                startActivityWithAnimation(IntegarlMallActivity.class);
                break;
            case R.id.my_contribution_layout://我的投稿
                if (entity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.CONTRIBUTE);
                } else {
                    startActivityWithAnimation(ContributeActivity.class);
                }
                break;
            case R.id.my_prize_draw_layout://抽奖
                Intent intentPrizeDraw = new Intent(currentActivity, LinkActivity.class);
                // The lottery page opens in LinkActivity with a URL built from
                // GlobalConfig.COMMON_URL plus a fixed path and query. The remaining extras are
                // read by LinkActivity.
                intentPrizeDraw.putExtra("url", GlobalConfig.COMMON_URL + "/app/lottery/index?siteid=10001");
                intentPrizeDraw.putExtra("title", getResources().getString(R.string.prize_draw_title));
                intentPrizeDraw.putExtra("appid", -3);
                intentPrizeDraw.putExtra("isShareVisi", false);
                intentPrizeDraw.putExtra("isCountIntegarl", false);
                startActivity(intentPrizeDraw);
                break;
            case R.id.my_language_layout://语言设置
                startActivityWithAnimation(LanguageActivity.class);
                break;
            case R.id.my_cancellation_layout://账号注销
                // When not logged in, the login screen opens instead of the cancellation page,
                // which is opened with the int extra "title" set to 3.
                if (!ActivityUtils.isLogin(getContext())) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    Intent intentCancellation = new Intent(currentActivity, UserAgreementPrivacyActivity.class);
                    intentCancellation.putExtra("title", 3);
                    startActivity(intentCancellation);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The credit label is fetched only when switch 10010 is on, the cached member id is not
        // "0" and checkLoginState finds a non-empty member id. Every other case hides it with
        // INVISIBLE, which keeps its space in the header.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
            if (!"0".equals(memberId) && checkLoginState(false)) {
                loadIntegral();
            } else {
                integralText.setVisibility(View.INVISIBLE);
            }
        } else {
            integralText.setVisibility(View.INVISIBLE);
        }
        // the account may have been edited (avatar, nickname) on a screen opened from here
        updateUserView();
        updateVerifiedIcon();

        // The cancellation row tracks the login state on every resume, so it disappears after
        // logout or cancellation once the tab is shown again.
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    private void clearCache() {
        // Skipping when the dialog is already showing keeps a second tap from starting a second
        // clearing thread while one is running.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            new Thread() {
                public void run() {
                    //清除文件缓存
                    ClearDataUtils.clearExternalCache(currentActivity);
                    ClearDataUtils.clearInternalCache(currentActivity);
                    ClearDataUtils.deleteDir(currentActivity.getCacheDir());
                    //清除图片缓存
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    messageHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * 获取销毁通知
     */
    private void loadCancelNotice() {
        // The result is stored in AppData only when non-null; a null result leaves any earlier
        // stored notice in place.
        CTMediaCloudRequest.getInstance().getCancelNotice(DestroyNotice.class, new CmsSubscriber<DestroyNotice>(currentActivity) {
            @Override
            public void onSuccess(DestroyNotice destroyNotice) {
                if (destroyNotice == null) {
                    return;
                }
                AppData.getInstance().setDestroyNotice(currentActivity, destroyNotice);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the same request is issued again from inside the callback.
                loadCancelNotice();
            }
        });
    }

    /**
     * 计算已缓存的大小
     */
    private void calculateCacheSize() {
        PackageManager pm = currentActivity.getPackageManager();
        try {
            // getPackageSizeInfo is looked up by reflection on the PackageManager instance and
            // invoked with this package's name. Its answer arrives asynchronously in
            // CacheSizeObserver.
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, currentActivity.getPackageName(), new CacheSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup or invocation throws, the label shows "0.0KB" directly and no observer
            // callback follows.
            cleanCacheSize.setText("0.0KB");
        }
    }

    /**
     * Runs on a binder thread, so it only updates cacheSize and sends message 1; the label itself
     * is set in messageHandler.
     */
    public class CacheSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // The package-reported cache size is kept only if measuring the folders throws.
            // Otherwise it is replaced by external cache plus image disk cache, e.g. 2 MB + 3 MB
            // gives 5 MB, which getFormatSizeMB formats for the label.
            cacheSize = pStats.cacheSize;
            try {
                long externalCache = ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir());
                long imageCache = ClearDataUtils.getFolderSize(imageLoader.getDiskCache().getDirectory());
                cacheSize = externalCache + imageCache;
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 根据是否有登录信息，更新页面UI
     */
    private void updateUserView() {
        // Every call first resets the header to its logged-out state and then overwrites it from
        // the stored account, so after logout or cancellation the old avatar and name do not
        // linger.
        userIcon.setImageResource(R.drawable.icon_head);
        logoutButton.setVisibility(View.GONE);
        logoutLine.setVisibility(View.GONE);
        userName.setText(R.string.now_login);
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            // An empty thumb URL leaves the default head drawable in place; a non-empty one loads
            // with that drawable as placeholder.
            if (!StringUtils.isEmpty(entity.getThumb())) {
                ImageLoaderUtils.displayImage(currentActivity, entity.getThumb(), userIcon,
                        R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
            }
            userName.setText(entity.getNickname());
            logoutButton.setVisibility(View.VISIBLE);
            logoutLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取个人积分
     */
    private void loadIntegral() {
        // The member id sent is the stored account's, falling back to whatever memberId already
        // held when no account is stored.
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        MemberApi.getInstance().fetchCreditDetail(currentActivity, memberId, new GoodsDetailCallback() {
            @Override
            public void onSuccess(GoodsDetailEntityData entity) {
                // The switch is checked again when the response arrives, so a result is dropped if
                // the feature was turned off while the request was in flight.
                if (!ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
                    return;
                }
                // A null result or credits of "0" leave the label as it was. For example, credits
                // "120" shows the integral string followed by 120.
                if (entity == null || "0".equals(entity.getCredits())) {
                    return;
                }
                integralText.setVisibility(View.VISIBLE);
                integralText.setText(getString(R.string.integral) + entity.getCredits());
            }

            @Override
            public void onFailure(String message) {
                integralText.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 更新是否拥有实名认证图标
     */
    private void updateVerifiedIcon() {
        // Only cert_state 1 shows the verified mark; INVISIBLE keeps its space in the layout.
        if (AccountUtils.getAccountEntity(currentActivity) != null && AccountUtils.getAccountEntity(currentActivity).getCert_state() == 1) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            verifiedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 退出登录对话框
     *
     * @param memberId 用户id
     */
    private void showLogoutDialog(final String memberId) {
        // The confirmation only starts logout on the positive button; both buttons dismiss the
        // dialog first.
        DialogUtils utils = DialogUtils.getInstance(currentActivity);
        Dialog materialDialog = utils.createAlertDialog(null, getString(R.string.logout), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        logout(memberId);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    /**
     * The transition animation is applied right after startActivity so it affects the screen being
     * opened.
     */
    private void startActivityWithAnimation(Class<?> cls) {
        startActivity(new Intent(currentActivity, cls));
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /**
     * 登录返回
     */
    public void afterLogin(LoginAccountEntity result) {

        // Failed logins change nothing here. On success the comment service login is checked, with
        // empty callbacks, and the header is refreshed.
        if (result.isSuccess) {
            CommentHelper.checkCyanLogin(currentActivity, new CallBack() {
                @Override
                public void success() {
                }

                @Override
                public void error(CyanException e) {
                }
            });
            updateUserView();
            // A login started from "My comments" opens the comment list once the login succeeds.
            if (result.loginType == LoginType.MYCOMMENT) {
                startActivity(new Intent(currentActivity, MyCommentListActivity.class));
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
            updateVerifiedIcon();
        }
    }

    /**
     * 注销后返回
     */
    public void cancelAccount(CancelAccountEntity result) {
        // Events with isCancel false are ignored; otherwise local state is torn down as after a
        // logout.
        if (!result.isCancel()) return;
        // Stops the account service before the stored account is removed further down.
        CloudAccountService.stop(currentActivity);

        progressDialog.dismiss();
        try {
            // Each ShareSDK platform that still holds a valid authorization has its account
            // removed. An exception stops the loop but does not stop the rest of the teardown.
            Platform[] platforms = ShareSDK.getPlatformList();
            for (Platform p : platforms) {
                boolean isValid = p.isAuthValid();
                if (isValid) {
                    p.removeAccount(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CyanSdk.getInstance(currentActivity.getApplicationContext()).logOut();
        } catch (CyanException e) {
            e.printStackTrace();
        }
        // Removes the stored account through AccountUtils, so the following updateUserView and
        // updateVerifiedIcon find no account and show the logged-out header.
        AccountUtils.clearAccount(currentActivity);
        updateUserView();
        updateVerifiedIcon();
    }

    @Override
    public void onSlideChanged(SlideSwitch switchView, boolean isOpen) {
        // Updates the field, the "isloadimage" preference and the static application flag
        // together, so the switch, the next launch and the running app agree.
        loadImage = isOpen;
        xmlUtils.saveKey("isloadimage", loadImage);
        CmsCloudApplication.isOnlyWifiLoadImage = loadImage;
    }

    /**
     * 退出登录
     */
    private void logout(final String memberId) {
        // The dialog stays up until the member logout call returns with either outcome.
        progressDialog.show();
        MemberApi.getInstance().logout(currentActivity, memberId, new BaseMemberCallback() {
            @Override
            public void onLoaded(BaseMemberEntity entity) {
                // After the server confirms, the credit label is hidden and third-party sessions
                // are ended the same way as in cancelAccount.
                integralText.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                try {
                    Platform[] platforms = ShareSDK.getPlatformList();
                    for (Platform p : platforms) {
                        boolean isValid = p.isAuthValid();
                        if (isValid) {
                            p.removeAccount(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    CyanSdk.getInstance(currentActivity).logOut();
                } catch (CyanException e) {
                    e.printStackTrace();
                }
                // Logout clears the stored account by writing an empty "account_info" string
                // before the header refresh, so the refresh reads no account.
                xmlUtils.saveKey("account_info", "");
                //更新用户页面显示
                updateUserView();
                updateVerifiedIcon();
            }

            @Override
            public void onFailure(String message) {
                // On failure the local account is untouched and the server message is shown as a
                // toast.
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    /**
     * 判读是否登录
     */
    private boolean checkLoginState(boolean showDialog) {
        // Returns true only for a stored account with a non-empty member id, and caches that id in
        // memberId for onResume and loadIntegral.
        AccountEntity accountInfo = AccountUtils.getAccountEntity(currentActivity);
        if (accountInfo == null || StringUtils.isEmpty(accountInfo.getMemberid())) {
            return false;
        } else {
            memberId = accountInfo.getMemberid();
            return true;
        }
    }
}
