/*
 * Runs the app's launch screen. It fetches the share menu, then the cached and live start data,
 * falling back to stored copies and retrying on failure. It then shows a privacy dialog; agreeing
 * leads to a randomly chosen poster with a countdown, a first-run slide guide, or one of four home
 * screens. The network steps are chained in afterViewInit with RxJava flatMap, so each request
 * starts only after the one before it emits. The start, menu, update and app fields are loaded
 * from stored copies in initData and replaced by server data in handleStartEntity. The
 * first_in_app preference decides between guide and home.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.common.MenuUpdateTracker;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.StartSlideAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.invite.InviteFloatManager;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.cloud.views.UserAgreementDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FileUtlis;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.mob.OperationCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wondertek.cj_yun.AppFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity implements
        StartSlideAdapter.OnImageClickListener {

    /**
     * Created once in the constructor and scheduled by showAdCountdown every 10 ms; it counts
     * remainingTicks down and moves on when remainingSeconds reaches zero.
     */
    TimerTask countdownTask;
    private ImageView jumpView;
    private ImageView splashImage;
    private ImageView adIcon;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private StartSlideAdapter slideAdapter;
    /**
     * Value of the first_in_app preference read in initData; empty means the slide guide has not
     * been shown yet, and showSlideGuide stores "Enter".
     */
    private String firstInApp;
    private List<MenuEntity> startApps;
    private SplashStartEntity splashStartEntity;
    private SplashMenuEntity splashMenuEntity;
    private UpdateAppEntity updateAppEntity;
    private Timer timer;
    /**
     * Countdown state written by loadSplashPoster and showAdCountdown and read by countdownTask on
     * the timer thread.
     */
    private int remainingSeconds;
    /**
     * Hundredths of a second: a 3 second poster starts at 300 ticks.
     */
    private int remainingTicks;
    private SplashStartEntity.Launch.Ad splashAd;
    private RoundProgressBar roundProgressBar;
    private Button enterButton;
    /**
     * Home layout code from TemplateManager: 2 opens the tab home, 3 the grid home, 4 the card
     * home, and any other value the sliding home.
     */
    private int templateType = 1;
    /**
     * True until a permission denial has been recorded under first_request_perm.
     */
    private boolean firstRequest;
    private OpenCmsClient inviteRequest;
    private OpenCmsClient installRequest;

    /**
     * Delay in milliseconds before each retry of the menu or start-data request; with the limit of
     * 20 retries, a request that keeps failing gives up after about 30 seconds.
     */
    private int retryDelay = 1500;

    private Handler handler = new Handler();

    /**
     * Retries used so far, shared by IndicatorSubscriber and StartSubscriber; reset in initData
     * and before the start-cache request, and capped at 20 before the network error dialog is
     * shown.
     */
    private int retryCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    public SplashActivity() {
        /**
         * 权限回调
         */
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> permissions) {
                if (firstRequest) {
                    XmlUtils.getInstance(SplashActivity.this).saveKey("first_request_perm", false);
                }
                proceedAfterPermission();
            }
        });
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks below zero mean the countdown is over, so any later run does nothing.
                if (remainingTicks >= 0) {
                    // Copies are taken because the UI runnable runs later on the main thread,
                    // after this thread has already decremented the fields.
                    final int seconds = remainingSeconds;
                    final int ticks = remainingTicks;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Seconds are drawn only for posters that cannot be skipped; skippable
                            // ones show the skip label set in showAdCountdown.
                            if (splashAd != null && splashAd.getIs_skip() == 0) {
                                roundProgressBar.setText(seconds);
                            }
                            roundProgressBar.setProgress(ticks);
                        }
                    });

                    remainingTicks--;
                    // One second passes every 100 ticks. From 300 ticks, seconds drop to 2 at 200,
                    // to 1 at 100 and to 0 at 0, which takes about 3 seconds at 10 ms per tick.
                    if (remainingTicks % 100 == 0)
                        remainingSeconds--;

                    // Once the seconds reach zero, the move to the guide or home is posted to the
                    // main thread, once: the countdown ends here.
                    if (remainingSeconds == 0) {
                        cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                roundProgressBar.setVisiable(View.GONE);
                                if (StringUtils.isEmpty(firstInApp))
                                    showSlideGuide();
                                else
                                    enterHome();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * 权限处理完毕后的后续流程
     */
    private void proceedAfterPermission() {
        // The install report is sent on each launch until it succeeds once, because its success
        // clears TJ_FIRST.
        if (XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.TJ_FIRST, true)) {
            reportInstallation();
        }
        initFiles();
        // Reached from the privacy dialog's agree button or from the permission callback.
        loadSplashPoster();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        retryCount = 0;
        MenuUpdateTracker.getInstance().init(this);
        // The stored start, menu, update and app entries loaded below are the fallback used when
        // the network requests fail.
        AppData.getInstance().cleanAllData();
        splashStartEntity = AppData.getInstance().getSplashStartEntity(this);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(this);
        updateAppEntity = AppData.getInstance().getUpdateAppEntity(activity);
        startApps = AppData.getInstance().getStartAppsEntity(activity);
        initFiles();
        firstRequest = XmlUtils.getInstance(this).getKeyBooleanValue("first_request_perm", true);
        firstInApp = XmlUtils.getInstance(this).getKeyStringValue(
                "first_in_app", "");

    }


    @Override
    protected void initView() {
        jumpView = findView(R.id.iv_jump);
        jumpView.setOnClickListener(this);
        splashImage = findView(R.id.splashimage);
        adIcon = findView(R.id.icon_splsh_ad);
        progressBar = findView(R.id.splash_progress);
        viewPager = findView(R.id.vp_startslide);
        roundProgressBar = findView(R.id.roundProgressBar);
        // Hidden until the poster image has loaded and the countdown starts.
        roundProgressBar.setVisiable(View.GONE);
        roundProgressBar.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from another screen, such as the poster detail opened in onClick, goes home
        // once the guide has been shown and to the guide otherwise.
        if (XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "").equals("Enter"))
            enterHome();
        else
            showSlideGuide();
    }

    @Override
    public void onClick(View v) {
        // The jump view skips at any time, while the round progress bar skips only when the poster
        // allows skipping.
        if (v.getId() == R.id.iv_jump) {
            progressBar.setVisibility(View.GONE);
            if (timer != null)
                timer.cancel();
            if (StringUtils.isEmpty(firstInApp))
                showSlideGuide();
            else
                enterHome();
        } else if (v.getId() == R.id.btn_enterapp) {
            enterHome();
        } else if (v.getId() == R.id.roundProgressBar) {
            if (splashAd != null && splashAd.getIs_skip() == 1) {
                if (timer != null)
                    timer.cancel();
                if (StringUtils.isEmpty(firstInApp))
                    showSlideGuide();
                else
                    enterHome();
            }
        } else if (v.getId() == R.id.splashimage) {//点击闪屏页
            // The poster gets a click listener only when it has a nonzero poster_id. A poster with
            // neither a url nor a content id opens nothing and leaves the countdown running.
            if (AppUtil.isNetworkAvailable(this)) {
                if (StringUtils.isEmpty(splashAd.getUrl()) && splashAd.getContentid() == 0)
                    return;
                if (timer != null)
                    timer.cancel();
                // The poster is wrapped as a one-item news list at position 0 so the news detail
                // screen can open it, with the poster's appid passed as the detail type.
                NewsItemEntity entity = new NewsItemEntity();
                NewItem item = new NewItem();
                item.setAppid(splashAd.getAppid());
                item.setContentid(splashAd.getContentid() + "");
                item.setSiteid("10001");
                item.setPoster_id(splashAd.getPoster_id());
                item.setUrl(splashAd.getUrl());
                item.setTitle(splashAd.getTitle());
                List<NewItem> list = new ArrayList<>();
                list.add(item);
                entity.setPosition(0);
                entity.setLists(list);
                int type = splashAd.getAppid();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                ActivityUtils.startNewsDetailActivity(this, type, new Intent(), bundle, item, true);
            } else
                ToastUtils.show(this, getResources().getString(R.string.nonet));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending poster load, the countdown and both outstanding requests when the
        // screen is destroyed.
        if (null != splashImage)
            imageLoader.cancelDisplayTask(splashImage);
        if (timer != null)
            timer.cancel();
        cancelApiRequest(inviteRequest);
        cancelApiRequest(installRequest);
    }

    @Override
    public void onImageViewClick(View view) {
        // Tapping a guide image enters home only on the last page; this listener is attached only
        // when the guide has no enter button.
        if (viewPager.getCurrentItem() == slideAdapter.getCount() - 1)
            enterHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this screen and then still hands the key to the default handling.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void enterHome() {
        templateType = TemplateManager.getTemplates(this);
        // A missing config, cdn entry or gateway falls back to the configured cdn.
        if (splashStartEntity.getConfig() != null
                && splashStartEntity.getConfig().getCdn() != null
                && !StringUtils.isEmpty(splashStartEntity.getConfig().getCdn().getGateway()))
            GlobalConfig.URL_CDN_DETAIL = splashStartEntity.getConfig().getCdn().getGateway();
        else
            GlobalConfig.URL_CDN_DETAIL = getString(R.string.cms_cdn);
        // The request layer switches to the chosen cdn only when AppFlags.useCdn is set.
        if (AppFlags.useCdn)
            CTMediaCloudRequest.getInstance().setCdn(GlobalConfig.URL_CDN_DETAIL);
        // The stats address is the configured one.
        GlobalConfig.URL_TJ = getString(R.string.cms_tj_url);
        // The wap address is replaced only when the server sent a non-empty one; otherwise
        // COMMON_URL keeps its value.
        if (splashStartEntity != null && splashStartEntity.getConfig() != null
                && splashStartEntity.getConfig().getDomain() != null &&
                !StringUtils.isEmpty(splashStartEntity.getConfig().getDomain().getWapurl()))
            GlobalConfig.COMMON_URL = splashStartEntity.getConfig().getDomain().getWapurl();
        // Stops the countdown in case home is entered by a click while it is still running.
        if (timer != null) {
            timer.cancel();
        }
        // For example, a template value of 3 opens the grid home, while 0 or 1 fall through to the
        // sliding home.
        switch (templateType) {
            case 2:
                startActi(HomeAppTabActivity.class);
                break;
            case 3:
                startActi(HomeAppGridActivity.class);
                break;
            case 4:
                startActi(HomeAppCardActivity.class);
                break;
            default:
                startActi(HomeAppSlidingActivity.class);
                break;
        }
        finishActi(this, -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 提交隐私协议授权结果
     *
     * @param agree 用户是否同意隐私协议
     */
    private void submitPrivacyPolicy(boolean agree) {
        // Sends whether the user agreed to the MobSDK privacy policy; both outcomes are only
        // logged.
        com.mob.MobSDK.submitPolicyGrantResult(agree, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d("TAG", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("TAG", "隐私协议授权结果提交：失败");
            }
        });
    }

    /**
     * Wraps the Rx subscriber of the share-menu request. A result is passed on and then stored; a
     * failure falls back to the stored menu or retries.
     */
    class IndicatorSubscriber extends Subscriber<IndicatorEntity> {
        private Subscriber<? super IndicatorEntity> subscriber;

        public IndicatorSubscriber(Subscriber<? super IndicatorEntity> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // The stored menu is forwarded as is, not through saveIndicatorEntity, so its menu ids
            // get no second 10001 offset.
            IndicatorEntity entity = AppData.getInstance().getSubEntity(SplashActivity.this);
            if (entity != null) {
                subscriber.onNext(entity);
            } else {
                if (retryCount < 20) {
                    retryCount++;
                    // Each retry builds a new IndicatorSubscriber around the same downstream
                    // subscriber, so a later success still reaches the chain.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class, new IndicatorSubscriber(subscriber));
                        }
                    }, retryDelay);
                } else {
                    showNetworkErrorDialog();
                }
            }
        }

        @Override
        public void onNext(IndicatorEntity entity) {
            subscriber.onNext(entity);
            // The entity is forwarded first and then changed in place by saveIndicatorEntity,
            // which offsets its menu ids and stores it.
            saveIndicatorEntity(entity);
        }
    }

    /**
     * Handles the live start-data request: usable data leads into the privacy dialog, and anything
     * else falls back to cached data or retries.
     */
    class StartSubscriber extends Subscriber<StartEntity> {
        private Subscriber<? super StartEntity> subscriber;

        public StartSubscriber(Subscriber<? super StartEntity> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // With both cached start and menu entries, a failed request still continues with the
            // stored data.
            if (splashStartEntity != null && splashMenuEntity != null) {
                enterWithCache();
            } else {
                retry();
            }
        }

        private void retry() {
            if (retryCount < 20) {
                retryCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each retry wraps the same downstream subscriber in a new
                        // StartSubscriber.
                        CTMediaCloudRequest.getInstance().appStartData(StartEntity.class, new StartSubscriber(subscriber));
                    }
                }, retryDelay);
            } else {
                showNetworkErrorDialog();
            }
        }

        @Override
        public void onNext(StartEntity startEntity) {
            boolean handled = handleStartEntity(startEntity);
            if (!handled) {
                // Asks again after retryDelay, counting against the shared retryCount.
                retry();
            }
        }
    }

    /**
     * Merges server start data into the fields and persists them. It returns true only when both
     * the start and menu entries are present and the launch has moved on. Each part replaces its
     * field only when the server sent it, so a reply without a menu keeps the stored menu. A local
     * reply with a missing start or menu entry clears the cache-time preferences and returns
     * false, which makes StartSubscriber retry.
     */
    private boolean handleStartEntity(StartEntity startEntity) {
        if (startEntity != null && !startEntity.isLocaldata()) {
            startApps = startEntity.getApps() != null ? startEntity.getApps() : startApps;
            splashStartEntity = startEntity.getStart() != null ? startEntity.getStart() : splashStartEntity;
            splashMenuEntity = startEntity.getMenu() != null ? new SplashMenuEntity(startEntity.getMenu()) : splashMenuEntity;
            updateAppEntity = startEntity.getApp() != null ? startEntity.getApp() : updateAppEntity;
            XmlUtils.getInstance(activity).saveKey("BACK_ICON", startEntity.getBackicon());
            XmlUtils.getInstance(activity).saveKey("SHARE_USE_BACK_ICON", startEntity.getShareUseBackicon() != 0);
        }
        if (startEntity != null && startEntity.isLocaldata() && (splashStartEntity == null || splashMenuEntity == null)) {
            CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
            return false;
        }
        // Both entries must be present before anything is stored or the launch continues.
        if (splashStartEntity != null && splashMenuEntity != null) {
            MenuUpdateTracker.getInstance().onSplashMenuChanged(splashMenuEntity);
            AppData.getInstance().setSplashStartEntity(splashStartEntity, activity);
            AppData.getInstance().setSplashMenuEntity(splashMenuEntity, activity);
            AppData.getInstance().setUpdateAppEntity(updateAppEntity, activity);
            AppData.getInstance().setStartAppsEntity(startApps, activity);
            enterWithCache();
            return true;
        }
        return false;
    }

    /**
     * 处理启动缓存请求结果
     */
    class StartCacheSubscriber extends Subscriber<StartEntity> {
        private Subscriber<? super StartEntity> subscriber;

        public StartCacheSubscriber(Subscriber<? super StartEntity> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onNext(StartEntity startEntity) {
            // Read as (fresh server data) or (no cached start) or (no cached menu). In those cases
            // the entity goes downstream, which starts the live start-data request. Only a local
            // reply with both entries cached goes straight to the privacy dialog, and that emits
            // nothing further.
            if (startEntity != null && !startEntity.isLocaldata() || splashStartEntity == null || splashMenuEntity == null) {
                subscriber.onNext(startEntity);
            } else {
                enterWithCache();
            }
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        /**
         * A failed cache request is passed on as null, so the live start-data request still runs.
         */
        @Override
        public void onError(Throwable e) {
            // 网络请求失败时的处理逻辑
            subscriber.onNext(null);

        }
    }

    private void enterWithCache() {
        // Every path that continues with usable start data goes through the privacy dialog first.
        showPrivacyPolicy();
    }

    private void loadSplashPoster() {
        initShareSdk();
        // Without a launch poster list, startup goes straight to the guide or home.
        if (splashStartEntity.getLaunch() != null && splashStartEntity.getLaunch().getPoster() != null
                && !splashStartEntity.getLaunch().getPoster().isEmpty()) {
            List<SplashStartEntity.Launch.Ad> ads = splashStartEntity.getLaunch().getPoster();
            // Math.random() is below 1, so the index stays in range: with 3 posters, 0.7 gives
            // 2.1, which is index 2.
            int index = (int) (Math.random() * ads.size());///随机取一个闪屏页。
            splashAd = ads.get(index);
            // A disabled poster, an empty image url or a time of zero or less skips the countdown.
            if (splashAd.isState()) {
                String url = splashAd.getImage();
                remainingSeconds = splashAd.getTime();
                if (!StringUtils.isEmpty(url) && remainingSeconds > 0) {
                    remainingTicks = remainingSeconds * 100;
                    roundProgressBar.setMax(remainingTicks);
                    roundProgressBar.setProgress(remainingTicks);
                    // The countdown starts only once the image has loaded; a failed load moves on
                    // at once.
                    imageLoader.displayImage(url, splashImage, new PosterLoadingListener());
                } else {
                    if (StringUtils.isEmpty(firstInApp))
                        showSlideGuide();
                    else
                        enterHome();
                }
            } else {
                if (StringUtils.isEmpty(firstInApp))
                    showSlideGuide();
                else
                    enterHome();
            }
        } else {
            if (StringUtils.isEmpty(firstInApp))
                showSlideGuide();
            else
                enterHome();
        }
    }

    /**
     * 广告图加载监听
     */
    private class PosterLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // Same choice as elsewhere: home once the guide has been shown, the guide on first
            // run.
            if (!StringUtils.isEmpty(firstInApp))
                enterHome();
            else
                showSlideGuide();

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            showAdCountdown();
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    private void showAdCountdown() {
        // Only posters with a nonzero poster_id are made clickable.
        if (splashAd != null && splashAd.getPoster_id() != 0) {
            splashImage.setOnClickListener(this);
        }
        // The countdown length is the chosen poster's time.
        remainingSeconds = splashAd.getTime();
        remainingTicks = remainingSeconds * 100;
        roundProgressBar.setMax(remainingTicks);
        roundProgressBar.setProgress(remainingTicks);
        roundProgressBar.setVisiable(View.VISIBLE);
        // The ad marker shows only when the poster has its ident flag set.
        adIcon.setVisibility(splashAd.isHas_ident() ? View.VISIBLE : View.INVISIBLE);
        if (splashAd != null && splashAd.getIs_skip() == 1) {
            roundProgressBar.setLabel(0, getString(R.string.jump_over));
            roundProgressBar.setTextSize(getResources().getDimension(R.dimen.DIMEN_12DP));
        }
        timer = new Timer();
        // Runs first at once and then every 10 ms, so 100 runs make one second of countdown.
        timer.schedule(countdownTask, 0, 10);
        if (splashAd != null && splashAd.getPoster_id() != 0)
            ActivityUtils.getPoster(activity, splashAd.getPoster_id(), true);
    }

    private void showSlideGuide() {
        // Stored before the guide is shown, so the next launch goes home directly and
        // onActivityResult treats the guide as done.
        XmlUtils.getInstance(this).saveKey(
                "first_in_app", "Enter");
        slideAdapter = new StartSlideAdapter(this);
        if (!AppFlags.showGuideEnterButton)
            slideAdapter.setOnImageClickListener(this);
        viewPager.setAdapter(slideAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);
        enterButton = findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    /**
     * 引导图切换改变监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (AppFlags.showGuideEnterButton) {
                // With the enter button enabled, it is visible only on the last page.
                if (position == slideAdapter.getCount() - 1)
                    enterButton.setVisibility(View.VISIBLE);
                else
                    enterButton.setVisibility(View.INVISIBLE);
            }
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Offsets every recommended and listed child menu id by 10001 (a menu id of 5 becomes 10006)
     * and sets isuse to -1. It flags recommended children, then tells MenuUpdateTracker and stores
     * the entity. The ids are changed in place, so an entity must pass through here only once.
     */
    private void saveIndicatorEntity(IndicatorEntity entity) {
        if (entity != null) {
            for (int i = 0; i < entity.getRecommend().size(); i++) {
                MenuChildEntity child = entity.getRecommend().get(i);
                int catid = Integer.valueOf("10001") + child.getMenuid();
                child.setMenuid(catid);
                child.setIsuse(-1);
                child.setRecommend(true);
            }
            for (int i = 0; i < entity.getList().size(); i++) {
                for (int j = 0; j < entity.getList().get(i).getChildren().size(); j++) {
                    MenuChildEntity child = entity.getList().get(i).getChildren().get(j);
                    int catid = Integer.valueOf("10001") + child.getMenuid();
                    child.setMenuid(catid);
                    child.setIsuse(-1);
                }
            }
            MenuUpdateTracker.getInstance().onIndicatorChanged(entity);
            AppData.getInstance().setSubEntity(entity, this);
        }
    }

    private void showPrivacyPolicy() {
        // Startup continues from the dialog's agree listener, which runs proceedAfterPermission
        // and reports the agreement to MobSDK.
        UserAgreementDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户同意后，继续启动流程并提交授权结果
                proceedAfterPermission();
                submitPrivacyPolicy(true);
            }
        });
    }

    private void reportInstallation() {
        // Success clears TJ_FIRST; a failure leaves it set, so the report is sent again on a later
        // launch.
        installRequest = CTMediaCloudRequest.getInstance().appInstallation("陕西省", "渭南", "", "109.50", "34.50", String.class, new CmsBackgroundSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                XmlUtils.getInstance(activity).saveKey(AppConfig.TJ_FIRST, false);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 请求邀请设置，决定是否显示邀请悬浮窗
     */
    private void requestInviteSetting2() {
        // The invite setting is requested only when background switch 10016 is on. An isfloat of 1
        // enables the floating invite entry, and any other value or a failure disables it.
        if (ActivityUtils.addBackgroundSwitch(this, 10016)) {
            inviteRequest = CTMediaCloudRequest.getInstance().requestInviteSetting(InviteSettingEntity.class, new CmsSubscriber<InviteSettingEntity>(this) {
                @Override
                public void onSuccess(InviteSettingEntity inviteSettingEntity) {
                    if (inviteSettingEntity.getIsfloat() == 1) {
                        InviteFloatManager.getInstance().setEnabled(true);
                    } else {
                        InviteFloatManager.getInstance().setEnabled(false);
                    }
                }

                @Override
                public void onFailure(String error) {
                    InviteFloatManager.getInstance().setEnabled(false);
                }
            });
        }
    }

    private void reportFirstInstall() {
        // Sent on each launch until one succeeds, since success clears first_install_tj and a
        // failure leaves it set.
        if (XmlUtils.getInstance(this).getKeyBooleanValue("first_install_tj", true)) {
            CTMediaCloudRequest.getInstance().requestAppStartTj("installation", String.class, new CmsSubscriber<String>(this) {
                @Override
                public void onSuccess(String s) {
                    XmlUtils.getInstance(SplashActivity.this).saveKey("first_install_tj", false);
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    private void loadReadedItems() {
        // The read-news table is loaded on its own thread. The single empty message makes
        // handleMessage run on that thread, which gathers every content id into ReadedItemUtils
        // and then quits the thread.
        final HandlerThread handlerThread = new HandlerThread("getNewsData");
        handlerThread.start();
        final Handler myHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewReadedItem> readedItems = ReadedNewsHelper.getAllReadedNews(SplashActivity.this);
                List<String> readStrings = new ArrayList<>();
                if (readedItems != null && readedItems.size() > 0) {
                    for (int i = 0, len = readedItems.size(); i < len; i++) {
                        readStrings.add(readedItems.get(i).getContentid());
                    }
                }
                ReadedItemUtils.getInstance().setAllReadStrings(readStrings);
                handlerThread.quit();
            }
        };
        myHandler.sendEmptyMessage(1);
    }

    private void initFiles() {
        FileUtlis.initFile(getBaseContext());
    }

    private void initShareSdk() {
        ActivityUtils.initShareSDKData(this);
    }

    private void showNetworkErrorDialog() {
        // No dialog is shown once the screen is finishing.
        if (!isFinishing()) {
            Dialog dialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(null, getString(R.string.network_error), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    // Confirming continues with the cached data if both entries exist, or closes
                    // this screen otherwise.
                    if (splashStartEntity != null && splashMenuEntity != null) {
                        enterWithCache();
                    } else {
                        finishActi(SplashActivity.this, -1);
                    }

                }
            });
            // The dialog can be left only through its button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void afterViewInit() {
        reportFirstInstall();
        requestInviteSetting2();
        // Three requests run in order: the share menu, then the start cache, then the live start
        // data. Each flatMap starts the next step only when the step before emits; a step that
        // enters with cached data emits nothing, which ends the chain.
        Observable.create(new Observable.OnSubscribe<IndicatorEntity>() {
                    @Override
                    public void call(Subscriber<? super IndicatorEntity> subscriber) {
                        CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class, new IndicatorSubscriber(subscriber));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<IndicatorEntity, Observable<?>>() {
                    @Override
                    public Observable<?> call(IndicatorEntity indicatorEntity) {
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                                    @Override
                                    public void call(Subscriber<? super Object> subscriber) {
                                        // The start-data steps get their own 20 retries,
                                        // independent of those used by the menu request.
                                        retryCount = 0;
                                        CTMediaCloudRequest.getInstance().requestStartCache(StartEntity.class, new StartCacheSubscriber(subscriber));
                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .flatMap(new Func1<Object, Observable<StartEntity>>() {
                    @Override
                    public Observable<StartEntity> call(Object o) {
                        return Observable.create(new Observable.OnSubscribe<StartEntity>() {
                                    @Override
                                    public void call(Subscriber<? super StartEntity> subscriber) {
                                        CTMediaCloudRequest.getInstance().appStartData(StartEntity.class, new StartSubscriber(subscriber));
                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                }).subscribe();

        // Runs alongside the request chain without waiting for it.
        loadReadedItems();
    }
}
