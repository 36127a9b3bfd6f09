/*
 * Hosts the app's bottom-tab home screen. It builds the tab bar from the menu list loaded at
 * startup, keeps one cached fragment per menu id, and swaps between those fragments by hiding the
 * current one and showing the next. Most header state is driven by `currentMenu`, `tabPosition`
 * and `currentFragment`: the logo or title, the news and weather buttons, the share button, and
 * the web back/home buttons. Tab changes go through `showMenu`, which can hold a menu in
 * `pendingMenu` until the permission callback allows the switch. EventBus events and the back key
 * also change which bars are shown, and two back presses within a second close the activity.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.invite.InviteFloatManager;
import com.drabetro.cloud.views.CityPopup;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.wnnews.R;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the logo image-loading listener, receives web-back notices from link pages, and is told
 * when the user selects a bottom tab.
 */
public class HomeAppTabActivity extends BaseFragmentActivity implements ImageLoadingListener,
        LinkFragment.WebBackListener, TabItemGroup.OnItemChangeListener {
    private RelativeLayout headerLayout;
    private RelativeLayout homeTabLayout;
    private TextView titleView;
    private ImageView logoView;
    /**
     * Set when the header logo is shown, either from `displayAppLogo` or from `onLoadingComplete`;
     * the first tab shows the logo instead of the title text only when this is true.
     */
    private boolean logoLoaded;
    private TextView leftView;
    private TextView rightView;
    private LinearLayout leftLayout;
    private TextView backView;
    private TextView homeView;
    private TabItemGroup tabGroup;
    private LinearLayout homeAboveLayout;

    private SplashMenuEntity splashMenu;
    private SplashStartEntity splashStart;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private MenuEntity currentMenu;
    /**
     * Index of the selected tab as reported by the tab group; 0 is the first tab, which alone gets
     * the news and weather buttons and the nav title from the startup config.
     */
    private int tabPosition;
    private CityPopup cityPopup;
    /**
     * Time of the last back press that showed the exit toast, used for the one-second double-press
     * exit check.
     */
    private long lastBackTime = 0;
    private View statusBarView;
    /**
     * Menu that `showMenu` was last asked to open, kept so the permission callback can open it
     * once permissions are granted.
     */
    private MenuEntity pendingMenu;
    /**
     * Mirrors the last visibility request for `homeAboveLayout` from EventBus, so the back key can
     * post a close event instead of exiting while it is shown.
     */
    private boolean isTabBarVisible = false;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AnimationUtil.entryFromTopSpeed(HomeAppTabActivity.this, homeAboveLayout, null);
                    break;
                case 2:
                    homeAboveLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Precondition: the current menu is neither -1 nor -2. A "link" menu maps to a LinkFragment,
     * and any other menu, including one with a null type, is cast to NewsContainers, which may
     * return null when it holds no link page.
     */
    private LinkFragment getCurrentLinkFragment() {
        if ("link".equals(currentMenu.getType())) {
            return (LinkFragment) currentFragment;
        } else {
            return ((NewsContainers) currentFragment).getLinkFragment();
        }
    }

    /**
     * Shows the back/home pair only while the current link page's WebView has history to go back
     * to. Otherwise the news button appears only on tab 0. The find (-1) and me (-2) tabs never
     * show the pair, because their fragments are neither link pages nor news containers.
     */
    private void updateHeaderButtons() {
        if (currentMenu.getMenuid() == -1 || currentMenu.getMenuid() == -2) {
            leftLayout.setVisibility(View.GONE);
        } else {
            LinkFragment linkFragment = getCurrentLinkFragment();
            if (linkFragment != null && linkFragment.getWebView() != null
                    && linkFragment.getWebView().canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (tabPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after the views exist, so the header logo and first fragment can be placed. The
     * permission callback is registered before any menu is shown, because `showMenu` may request
     * permissions.
     */
    @Override
    protected void afterViewInit() {
        setPermissionCallback(callback);
        EventBus.getDefault().register(this);
        logoLoaded = AppImageUtils.displayAppLogo(splashStart, this, logoView, titleView, this);
        // The first menu from the startup data opens by default. With no menus, the settings page
        // (id -2) opens, which is also the only tab added in that case.
        if (this.splashMenu != null && this.splashMenu.getMenu() != null && !this.splashMenu.getMenu().isEmpty()) {
            currentMenu = this.splashMenu.getMenu().get(0);
            tabPosition = 0;
            showMenu(currentMenu);
        } else {
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            tabPosition = 0;
            showMenu(currentMenu);
        }
    }

    @Override
    public void onWebBack() {
        updateHeaderButtons();
    }

    /**
     * Loads the menu and startup-screen entities before `initView` uses `splashMenu` to build the
     * tabs.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initActivity(this);
        ActivityUtils.setStatusBarStyle(this, true);
        ActivityUtils.createUpdateDialog(this);
        // 获取菜单的全局变量
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        // 获取启动屏全局变量
        splashStart = AppData.getInstance().getSplashStartEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        // 状态栏
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ActivityUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        // 适配Android4.4
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            statusBarView.setVisibility(View.VISIBLE);
        }
        // 中间title栏
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        homeTabLayout = (RelativeLayout) findView(R.id.home_tab_rl);
        homeTabLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftView = (TextView) findViewById(R.id.header_left);
        rightView = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // Container for the back and home buttons that navigate the current link page's WebView
        // history.
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backView = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        homeView = (TextView) findViewById(R.id.header_left_home);
        backView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        //主tab
        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        homeAboveLayout = (LinearLayout) findView(R.id.hometab_page_above_home);
        homeAboveLayout.setOnClickListener(this);

        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);

        if (splashMenu != null) {
            List<MenuEntity> menuEntities = splashMenu.getMenu();
            if (menuEntities != null) {
                // With more than four menus, only indices 0 to 2 are added and slot four becomes a
                // find tab. For example, 6 menus give tabs 0, 1, 2, find and me, and 4 menus give
                // all four plus me. Either way the bar never holds more than five tabs.
                if (menuEntities.size() > 4) {
                    for (int i = 0; i < menuEntities.size(); ++i) {
                        if (i != 3) {//默认引导4个，若大于四个第四个位置放置发现
                            tabGroup.addItem(menuEntities.get(i), i);
                        } else {
                            break;
                        }
                    }
                    tabGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    for (int i = 0; i < menuEntities.size(); ++i) {
                        tabGroup.addItem(menuEntities.get(i), i);
                    }
                }
            }
        }
        // The me tab is always added last, whatever the menu data holds.
        tabGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabGroup.selectIndex(0);

        InviteFloatManager.getInstance().attachToActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    /**
     * Handles results from screens started elsewhere: request 502 returns a chosen city and 600
     * returns weather data with a city name, and both are passed to the city popup. Other codes,
     * and results that are not OK, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 502:
                    CityEntity.CityGroup.City currentCity = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                    if (currentCity != null) {
                        cityPopup.setCity(currentCity);
                    }
                    break;
                case 600:
                    WeatherEntity weatherEntity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                    String cityName = data.getStringExtra("cityName");
                    if (weatherEntity != null) {
                        cityPopup.setWeather(weatherEntity, cityName);
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches header and overlay clicks. Back and home act on the current link page's WebView,
     * and the right button's meaning depends on the tag set in `switchToMenu`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hometab_page_above_home:
                //首页tab切换
                EventBus.getDefault().post(new EBEventOnClick(true));
                break;
            case R.id.header_left:
                //重要新闻
                Intent intent_imp = new Intent(this, ImportantNewsActivity.class);
                startActivity(intent_imp);
                AnimationUtil.setAcitiityAnimation(this, 1);
                break;
            // Steps one page back in the link WebView and then refreshes the header, so the
            // back/home pair disappears when no history is left.
            case R.id.header_left_back: {
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null
                        && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                    updateHeaderButtons();
                }
                break;
            }
            // Goes back until `canGoBack` is false, which returns the WebView to the first page in
            // its history, then refreshes the header buttons.
            case R.id.header_left_home: {
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null) {
                    while (linkFragment.getWebView().canGoBack()) {
                        linkFragment.getWebView().goBack();
                    }
                    updateHeaderButtons();
                }
                break;
            }
            case R.id.header_right:
                // 链接页面的分享按钮
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    LinkFragment linkFragment = (LinkFragment) currentFragment;
                    linkFragment.updateBottomView();
                } else {
                    //天气城市管理
                    if (cityPopup == null) {
                        cityPopup = new CityPopup(HomeAppTabActivity.this);
                        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (InviteFloatManager.getInstance().canShow()) {
                                    InviteFloatManager.getInstance().showIfEnabled();
                                }
                            }
                        });
                    }
                    if (!cityPopup.isShowing()) {
                        cityPopup.show(rightView);
                        InviteFloatManager.getInstance().hideIfEnabled();
                    }
                }
                break;
        }
    }

    /**
     * Releases shared state held for this screen: the EventBus registration, the invite float view
     * and the list video player. It also posts an `EBVoiceReadActionEntity` with code 4.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        EventBus.getDefault().unregister(this);
        InviteFloatManager.getInstance().removeFloatView();
        ListVideoPlayerManager.getInstance().reset();
        EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
    }

    /**
     * Handles visibility events on the main thread. Stream events show or hide both the header and
     * tab bar, but the header is left alone when the fragment already hides it for its top second
     * nav. Other events with `clickState` false show or hide the overlay above home.
     */
    public void onEventMainThread(EBEventOnClick eventOnClick) {
        if (eventOnClick.isAvStream) {
            if (eventOnClick.isVisiAvStream) {
                // Assumes a fragment is already showing; events are expected only after
                // `afterViewInit` has opened the first menu.
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                homeTabLayout.setVisibility(View.VISIBLE);
            } else {
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.GONE);
                }
                homeTabLayout.setVisibility(View.GONE);
            }
        } else {
            if (!eventOnClick.clickState) {
                if (eventOnClick.isVisible) {
                    uiHandler.sendEmptyMessage(1);
                    isTabBarVisible = true;
                } else {
                    uiHandler.sendEmptyMessage(2);
                    isTabBarVisible = false;
                }
            }
        }
    }

    /**
     * Back is handled in this order: the fragment's own back stack, then the open overlay, then
     * the link WebView history, and only then the double-press exit. For example, a press at t
     * shows the exit toast; a second press at t+800 ms finishes the activity, while one at t+1500
     * ms shows the toast again and resets the timer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.isNeedBack()) {
                currentFragment.goBack();
            } else if (isTabBarVisible) {
                EventBus.getDefault().post(new EBEventOnClick(true));
            } else {
                // Requires a non-null menu type before looking for a link page. A null type would
                // otherwise be treated as a news container and cast, which fails on the find and
                // me fragments.
                if (currentMenu != null && currentFragment != null &&
                        currentMenu.getType() != null) {
                    LinkFragment linkFragment = getCurrentLinkFragment();
                    if (linkFragment != null && linkFragment.getWebView() != null
                            && linkFragment.getWebView().canGoBack()) {
                        linkFragment.getWebView().goBack();
                        updateHeaderButtons();
                        return true;
                    }
                }

                if (System.currentTimeMillis() - lastBackTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.wnnews.R.string.app_name));
                    lastBackTime = System.currentTimeMillis();
                }
            }
            // Every back key press is consumed here, so the default finish never runs without the
            // double-press check.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Called when the remote logo image arrives. It sets the logo with the same visibility rules
     * as `switchToMenu`: the me tab hides both logo and title, tab 0 shows the logo, and other
     * tabs show the title.
     */
    @Override
    public void onLoadingComplete(final String imageUri, View view,
                                  final Bitmap bitmap) {
        logoLoaded = true;
        logoView.setImageBitmap(bitmap);
        if (currentMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (tabPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        // Writing the bitmap to a file and saving its source URI run on a background thread so
        // disk work stays off the UI thread; an IOException is only printed.
        new Thread() {
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppTabActivity.this,
                            bitmap, "logo");
                    XmlUtils.getInstance(HomeAppTabActivity.this).saveKey(
                            "appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    /**
     * Receives the permissions still missing after a request. An empty list means all were
     * granted, so the held menu opens.
     */
    BaseFragmentActivity.PermissionCallback callback = new BaseFragmentActivity.PermissionCallback() {// 权限回调

        @Override
        public void noPermission(List<String> noPermissionList) {
            if (noPermissionList.size() == 0) {
                switchToMenu(pendingMenu);
            } else {
                // Collects permissions the user has permanently denied; for these,
                // `shouldShowRequestPermissionRationale` returns false after a denial.
                List<String> list = new ArrayList<>();//永久拒绝
                for (String permission : noPermissionList) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeAppTabActivity.this, permission)) {
                        list.add(permission);
                    }
                }
                // If everything missing can still be asked for again, the activity shows a toast
                // and closes instead of opening the menu.
                if (list.size() == 0) {
                    ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                    finish();
                    return;
                }
                // Opens one dialog per permanently denied permission: phone state uses the device
                // message and any other permission uses the location message. For example, if
                // location and phone state are missing but only location is permanently denied,
                // one location dialog appears. Pressing the positive button closes the activity.
                for (int i = 0; i < list.size(); i++) {
                    int res = 0;
                    if (list.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                        res = R.string.device_perm_dialog_msg;
                    } else {
                        res = R.string.location_perm_dialog_msg;//定位、缓存、相机
                    }
                    ActivityUtils.showPermDialog(HomeAppTabActivity.this, res, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                            finish();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {

                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    /**
     * Forwards result code 200 to each `LocalFragment` directly under the current fragment,
     * because those child fragments are not called by the activity automatically.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment == null) {
            return;
        }
        if (requestCode == 200) {
            List<Fragment> childFragments = currentFragment.getChildFragmentManager().getFragments();
            if (childFragments == null) return;
            for (Fragment fragment : childFragments) {
                if (fragment instanceof LocalFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Opens a menu's fragment and sets up the header for it. The previous fragment gets a
     * tab-pause call first, and the new one gets a tab-resume call before the transaction is
     * committed.
     */
    private void switchToMenu(MenuEntity menuEntity) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        int menuId = menuEntity.getMenuid();
        String tabTitle = menuEntity.getName();
        // On tab 0 a non-empty nav title from the startup config replaces the menu name in the
        // header.
        if (this.tabPosition == 0 && splashStart != null
                && splashStart.getConfig() != null && splashStart.getConfig().getGlobal() != null
                && splashStart.getConfig().getGlobal().getNav() != null &&
                !StringUtils.isEmpty(splashStart.getConfig().getGlobal().getNav().getTitle())) {
            tabTitle = splashStart.getConfig().getGlobal().getNav().getTitle();
        }
        titleView.setText(tabTitle);
        if (menuId == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (this.logoLoaded && tabPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        // The news and weather buttons appear only on tab 0. The right button is reset to the
        // weather icon each time, because a link menu may have changed it to share.
        if (tabPosition == 0) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        } else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
        // The tag is cleared for every menu so a share tag from an earlier link tab does not
        // remain.
        rightView.setTag("");
        if (menuEntity.getType() != null && menuEntity.getType().equals("link")) {
            rightView.setTag(LinkFragment.class.getName());
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
            rightView.setVisibility(View.VISIBLE);
        }

        // Fragments are cached in the fragment manager under the menu id as a tag, so returning to
        // a tab reuses its fragment and page state. Ids -1 and -2 map to the find and me pages.
        BaseFragment newFragment = (BaseFragment) fragmentManager.findFragmentByTag(menuId + "");
        if (newFragment == null) {
            if (menuId == -1) {
                newFragment = new FindFragment();
            } else if (menuId == -2) {
                newFragment = new MyFragment();
            } else {
                if ((menuEntity.getType() != null && menuEntity.getType().equals("link"))) {
                    newFragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    newFragment.setArguments(bundle);
                } else {
                    newFragment = new NewsContainers();
                    ((NewsContainers) newFragment).bindData(menuEntity);
                    // A news container on any tab except the first that has child menus shows its
                    // second nav at the top. It receives the header height and the header is
                    // hidden; otherwise `topTitleHeight` is -1.
                    if (this.tabPosition != 0 && menuEntity.isHaschild()) {
                        newFragment.secondNavIsTop = true;
                        newFragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        newFragment.secondNavIsTop = false;
                        newFragment.topTitleHeight = -1;
                    }
                }
                newFragment.setChangeViewByLink(this);
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A reused fragment is already attached and is only shown, so it is never added to the
        // container twice.
        if (!newFragment.isAdded()) {
            ft.add(R.id.hometab_content, newFragment, menuId + "");
        }

        if (currentFragment == null) {
            ft.show(newFragment);
        } else {
            ft.hide(currentFragment).show(newFragment);
        }
        newFragment.onTabResumeFragment();
        // Allowing state loss lets a switch that is committed after state is saved, such as from a
        // permission result, go through without throwing.
        ft.commitAllowingStateLoss();
        currentFragment = newFragment;
        currentFragment.reloadData();

        // The header buttons are refreshed after `currentFragment` is replaced, because
        // `getCurrentLinkFragment` reads it.
        updateHeaderButtons();
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        // Menus with these app ids always hide the header, even when `secondNavIsTop` is false.
        if (menuEntity.getAppid() == 10015
                || menuEntity.getAppid() == 10002
                || menuEntity.getAppid() == 10018 || menuEntity.getAppid() == 210) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every tab switch passes through here. The menu is stored first, so if the permission check
     * defers the switch, the callback can still open it.
     */
    private void showMenu(MenuEntity menuEntity) {
        pendingMenu = menuEntity;
        // Only the menu whose name matches the service string needs location and phone-state
        // permissions. When `checkPerms` returns false, the switch waits for the permission
        // callback.
        if (getString(R.string.service).equals(menuEntity.getName()) && !checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})) return;
        switchToMenu(menuEntity);
    }

    /**
     * 切换底部Tab
     */
    @Override
    public void onItemChanged(LinearLayout layout, int position, MenuEntity menu) {
        // The invite float is allowed only on the first tab, and its visibility is updated before
        // the new menu opens.
        currentMenu = menu;
        tabPosition = position;
        if (position == 0) {
            InviteFloatManager.getInstance().setShowAllowed(true);
        } else {
            InviteFloatManager.getInstance().setShowAllowed(false);
        }
        if (InviteFloatManager.getInstance().canShow()) {
            InviteFloatManager.getInstance().showIfEnabled();
        } else {
            InviteFloatManager.getInstance().hideIfEnabled();
        }
        showMenu(currentMenu);
    }

    /**
     * Shows or hides the header and the bottom tab bar together, for callers outside this
     * activity.
     */
    public void setHeaderVisibility(int visibility) {
        headerLayout.setVisibility(visibility);
        homeTabLayout.setVisibility(visibility);
    }
}
