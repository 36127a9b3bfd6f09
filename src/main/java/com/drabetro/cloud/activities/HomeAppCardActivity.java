/*
 * Runs the app's home screen: a header bar, a bottom tab bar built from the splash menu, and one
 * fragment per tab that is kept in the fragment manager and shown or hidden by tag. initData loads
 * the splash entities, initView builds the header and tabs from them, and afterViewInit registers
 * for events, shows the logo and opens the first menu. Each tab change goes through onItemChanged,
 * then selectMenu (which may wait for a permission result), then showMenuFragment, which hides the
 * previous fragment and shows the new one. The header logic, the back key, the logo callback and
 * the event handlers all read the shared menuEntity, currentPosition and currentFragment fields.
 * The back key steps back through the fragment's own history, the nav overlay and the web history,
 * then needs a second press within one second to close the screen.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.ScreenUtils;
import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.fragments.CardNewsContainers;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.invite.InviteFloatManager;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.CityPopup;
import com.drabetro.wnnews.R;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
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
 * Implements ImageLoadingListener to receive the result of the app logo load, WebBackListener so
 * that web navigation inside a link tab refreshes the header, and OnItemChangeListener so that tab
 * taps reach onItemChanged.
 */
public class HomeAppCardActivity extends BaseFragmentActivity implements ImageLoadingListener, LinkFragment.WebBackListener, TabItemGroup.OnItemChangeListener {
    private RelativeLayout headerLayout;
    private TextView titleView;
    private TextView leftView, rightView, backView, homeView;
    private LinearLayout leftLayout;
    private ImageView logoView;
    private RelativeLayout tabLayout;
    private TabItemGroup tabItemGroup;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private SplashMenuEntity splashMenuEntity;
    private SplashStartEntity splashStartEntity;
    private LinearLayout pageAboveHomeLayout;
    private MenuEntity menuEntity;
    /**
     * Holds the menu that selectMenu was last asked to show, so that permissionCallback can show
     * it once the permission check finishes.
     */
    private MenuEntity pendingMenu;
    /**
     * Position of the selected tab as reported by the tab group; position 0 is the only one that
     * shows the left icon, can show the logo and the template-4 header background, and uses the
     * global nav title.
     */
    private int currentPosition;
    /**
     * Seeded by displayAppLogo in afterViewInit and set to true in onLoadingComplete;
     * showMenuFragment shows the logo instead of the title only when this is true and the first
     * tab is selected.
     */
    private boolean logoLoaded;
    private CityPopup cityPopup;
    /**
     * Time of the back press that showed the exit toast; a later press less than 1000 ms after it
     * finishes the activity.
     */
    private long lastBackTime = 0;
    private String serviceName;

    /**
     * Mirrors the visibility carried by the last EBEventOnClick with clickState false; while it is
     * true, the back key posts a click event instead of leaving.
     */
    private boolean navVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homecard;
    }

    private ImageView headerBgView;
    /**
     * Value from TemplateManager; 4 turns on the translucent status bar layout and the header
     * background image in initHeader, loadHeaderBg and onItemChanged.
     */
    private int templateType;

    /**
     * For template 4, extends the header under the status bar: the inner layout gets a top margin
     * equal to the status bar height, and the header grows by the same amount. For example, a 150
     * px header with a 60 px status bar becomes 210 px, and on a 1080 px wide screen the
     * background image is set to 210 by 540 px.
     */
    private void initHeader() {
        headerLayout = (RelativeLayout) findView(R.id.home_card_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        templateType = TemplateManager.getTemplates(this);
        if (templateType == 4) {
            RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.rl_header_card);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, AppUtil.getStatusBarHeight(this), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
            // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it while
            // still getting the added margin and height.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
            // The height is changed on the header's existing params object, so bgParams on the
            // next lines already sees the enlarged value.
            params.height += AppUtil.getStatusBarHeight(this);
            headerBgView = (ImageView) findView(R.id.iv_header_bg);
            ViewGroup.LayoutParams bgParams = headerBgView.getLayoutParams();
            bgParams.height = params.height;
            bgParams.width = ScreenUtils.getScreenWidth(this) / 2;
            headerBgView.setLayoutParams(bgParams);
            // Stays hidden unless loadHeaderBg finds a background URL.
            headerBgView.setVisibility(View.GONE);
            loadHeaderBg();
        }
    }

    /**
     * Needs splashStartEntity and its display, style and templates chain to be non-null, because
     * they are read without checks. It returns early, leaving the image hidden, when there is no
     * background entry or its URL is empty.
     */
    private void loadHeaderBg() {
        if (splashStartEntity.getDisplay().getStyle().getTemplates().getBg() == null) {
            return;
        }
        if (StringUtils.isEmpty(splashStartEntity.getDisplay().getStyle().getTemplates().getBg().getUrl())) {
            return;
        }
        headerBgView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayImage(this, splashStartEntity.getDisplay().getStyle().getTemplates().getBg().getUrl(), headerBgView, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(8));
    }


    /**
     * The -1 and -2 tabs never show the back/home group. On other tabs, when the current web view
     * can go back, the back/home group replaces the left icon; otherwise the group is hidden and
     * the left icon appears only on position 0.
     */
    private void updateHeaderState() {
        if (menuEntity.getMenuid() == -1 || menuEntity.getMenuid() == -2) {
            leftLayout.setVisibility(View.GONE);
        } else {
            LinkFragment linkFragment = getCurrentLinkFragment();
            if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (currentPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The casts assume the tab kind: type "link" means currentFragment is a LinkFragment, anything
     * else a CardNewsContainers. Calling this on the -1 or -2 tab would fail the cast, and a null
     * type is treated as not "link".
     */
    private LinkFragment getCurrentLinkFragment() {
        LinkFragment linkFragment = null;
        if ("link".equals(menuEntity.getType())) {
            linkFragment = (LinkFragment) currentFragment;
        } else {
            CardNewsContainers containers = (CardNewsContainers) currentFragment;
            linkFragment = containers.getLinkFragment();
        }
        return linkFragment;
    }

    /**
     * initView reads splashMenuEntity to build the tabs, so this must run before it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initActivity(this);
        ActivityUtils.createUpdateDialog(this);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(this);
        splashStartEntity = AppData.getInstance().getSplashStartEntity(this);
        fragmentManager = getSupportFragmentManager();

    }

    /**
     * Forwards the activity's resume only to the visible tab fragment; hidden tab fragments get no
     * call here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    /**
     * Builds the header views and fills the tab bar from splashMenuEntity. It always ends with a
     * "me" tab with id -2, then selects index 0.
     */
    @Override
    protected void initView() {
        initHeader();
        tabLayout = (RelativeLayout) findView(R.id.home_tab_rl);
        tabLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftView = (TextView) findViewById(R.id.header_left);
        rightView = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        rightView.setVisibility(View.GONE);
        rightView.setOnClickListener(this);

        leftView.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);

        backView = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        homeView = (TextView) findViewById(R.id.header_left_home);

        backView.setOnClickListener(this);
        homeView.setOnClickListener(this);

        tabItemGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        pageAboveHomeLayout = (LinearLayout) findView(R.id.hometab_page_above_home);
        pageAboveHomeLayout.setOnClickListener(this);


        tabItemGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabItemGroup.setOnItemChangeListener(this);
        if (splashMenuEntity != null) {
            List<MenuEntity> menuEntities = splashMenuEntity.getMenu();
            if (menuEntities != null) {
                // With more than four menus, only the first three become tabs, and a synthetic
                // "find" tab with id -1 is added in place of the rest. For example, six menus give
                // tabs 0, 1, 2, -1, -2, and four menus give 0, 1, 2, 3, -2; either way the bar has
                // five items.
                if (menuEntities.size() > 4) {
                    for (int i = 0; i < menuEntities.size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        tabItemGroup.addItem(menuEntities.get(i), i);
                    }
                    tabItemGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    for (int i = 0; i < menuEntities.size(); i++) {
                        tabItemGroup.addItem(menuEntities.get(i), i);
                    }
                }
            }
        }
        tabItemGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabItemGroup.selectIndex(0);
        // Attaches the floating invite view, which onItemChanged and the city popup later show or
        // hide.
        InviteFloatManager.getInstance().attachToActivity(this);
    }

    @Override
    protected void afterViewInit() {
        // selectMenu compares menu names with serviceName, so this must be set before the first
        // selectMenu call below.
        serviceName = getResources().getString(R.string.service);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, and needed for onEventMainThread to
        // receive events.
        EventBus.getDefault().register(this);
        // The activity is passed as the loading listener, so a later successful load lands in
        // onLoadingComplete, which updates logoLoaded and the header.
        logoLoaded = AppImageUtils.displayAppLogo(splashStartEntity, this, logoView, titleView, this);

        // When the splash menu is missing or empty, a settings entry with id -2 is shown instead,
        // which showMenuFragment maps to MyFragment.
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null && !splashMenuEntity.getMenu().isEmpty()) {
            menuEntity = splashMenuEntity.getMenu().get(0);
            currentPosition = 0;
            selectMenu(menuEntity);
        } else {
            menuEntity = new MenuEntity(-2, getString(R.string.setting), "");
            currentPosition = 0;
            selectMenu(menuEntity);
        }
    }

    /**
     * Receives the messages posted by onEventMainThread: what 1 slides the overlay above the home
     * page in from the top, and what 2 hides it.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AnimationUtil.entryFromTopSpeed(HomeAppCardActivity.this, pageAboveHomeLayout, null);
                    break;
                case 2:
                    pageAboveHomeLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Handles only RESULT_OK results: request 502 returns a City and request 600 returns a
     * WeatherEntity with a city name, and both are passed on to cityPopup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 502:
                    CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                    if (city != null) {
                        cityPopup.updateCity(city);
                    }
                    break;
                case 600:
                    WeatherEntity entity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                    String cityName = data.getStringExtra("cityName");
                    if (entity != null) {
                        cityPopup.updateWeather(entity, cityName);
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches header, overlay and tab bar clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left icon, visible only on the first tab, opens CardImportantNewsActivity with a
            // transition animation.
            case R.id.header_left:
                startActivity(new Intent(HomeAppCardActivity.this, CardImportantNewsActivity.class));
                AnimationUtil.setAcitiityAnimation(HomeAppCardActivity.this, 1);
                break;
            // Steps back one web page, then refreshes the header so that the back/home group hides
            // once no history is left.
            case R.id.header_left_back:
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                    updateHeaderState();
                }
                break;
            case R.id.header_left_home:
                LinkFragment linkFragment1 = getCurrentLinkFragment();
                if (linkFragment1 != null && linkFragment1.getWebView() != null) {
                    // Home unwinds the whole web history one step at a time until canGoBack is
                    // false, then refreshes the header once.
                    while (linkFragment1.getWebView().canGoBack()) {
                        linkFragment1.getWebView().goBack();
                    }
                    updateHeaderState();
                }

                break;
            case R.id.header_right:
                // showMenuFragment sets the tag to the LinkFragment class name on link tabs, where
                // this button opens the share view; on other tabs the tag is empty and the button
                // opens the city popup.
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    ((LinkFragment) currentFragment).updateBottomView();
                } else {
                    // The popup is created once, on first use, and reused after that.
                    if (cityPopup == null) {
                        cityPopup = new CityPopup(HomeAppCardActivity.this);
                        // The invite float is hidden while the popup shows, and this listener
                        // restores it on dismiss if it is allowed on the current tab.
                        cityPopup.setDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (InviteFloatManager.getInstance().canShow()) {
                                    InviteFloatManager.getInstance().showIfEnabled();
                                }
                            }
                        });
                    }
                    if (!cityPopup.isPopupShowing()) {
                        cityPopup.showPopup(rightView);
                        InviteFloatManager.getInstance().hideIfEnabled();
                    }
                }
                break;
            // Tapping the overlay posts an EBEventOnClick, which the back key path also posts
            // while the overlay is visible.
            case R.id.hometab_page_above_home:
                EventBus.getDefault().post(new EBEventOnClick(true));
                break;
        }
    }

    /**
     * Releases the screen-wide resources: the current fragment's web view is reloaded, the event
     * subscription started in afterViewInit ends, the invite float and the list video player are
     * released, and a voice-read action event is broadcast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        EventBus.getDefault().unregister(this);
        InviteFloatManager.getInstance().removeFloatView();
        ListVideoPlayerManager.getInstance().release();
        EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
    }

    /**
     * Handles two kinds of events. Stream events show or hide the header and tab bar together, but
     * they leave the header alone when the current fragment keeps its second nav on top, since
     * showMenuFragment has already hidden the header then. Other events with clickState false
     * record navVisible and show or hide the overlay through messageHandler.
     */
    public void onEventMainThread(EBEventOnClick event) {
        if (event.isAvStream) {
            if (event.isVisiAvStream) {
                if(!currentFragment.secondNavIsTop){
                    headerLayout.setVisibility(View.VISIBLE);
                }
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                if(!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.GONE);
                }
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            if (!event.clickState) {
                navVisible = event.isVisible;
                if (navVisible) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Consumes every back press, trying in order: the fragment's own back, closing the overlay,
     * one step of web history, and finally the double-press exit. For example, a press at 5000 ms
     * records the time and shows a toast; a press at 5600 ms (600 < 1000) finishes the activity; a
     * press at 6200 ms would instead record the time again and show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.isNeedBack()) {
                currentFragment.goBack();
                return true;
            }
            if (navVisible) {
                EventBus.getDefault().post(new EBEventOnClick(true));
                return true;
            }
            // Requires a non-null menu type before calling getCurrentLinkFragment, which casts
            // currentFragment according to that type.
            if (menuEntity != null && currentFragment != null && menuEntity.getType() != null) {
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                    updateHeaderState();
                    return true;
                }
            }
            if (System.currentTimeMillis() - lastBackTime < 1000) {
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.wnnews.R.string.app_name));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    /**
     * Applies the same logo/title rule as showMenuFragment for the current tab. It then saves the
     * bitmap to a file named "logo" and stores its URI under "appicon_http_path" on a new thread,
     * so the disk work stays off the main thread; an IOException is only printed.
     */
    @Override
    public void onLoadingComplete(final String uri, View view, final Bitmap bitmap) {
        logoLoaded = true;
        logoView.setImageBitmap(bitmap);
        if (menuEntity.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppCardActivity.this, bitmap, "logo");
                    XmlUtils.getInstance(HomeAppCardActivity.this).saveKey("appicon_http_path", uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {


    }

    /**
     * Receives the permissions still denied after checkPerms. An empty list shows pendingMenu. If
     * none of the denied permissions has the "don't ask again" state
     * (shouldShowRequestPermissionRationale false), a toast is shown and the activity finishes.
     * Otherwise, one dialog per such permission explains the need, using the device message for
     * READ_PHONE_STATE and the location message for any other permission; its positive button also
     * ends with a toast and finish.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> noPerms) {
            if (noPerms.size() == 0) {
                showMenuFragment(pendingMenu);
                return;
            }
            List<String> noAlertPerms = new ArrayList<>();
            for (String perm : noPerms) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeAppCardActivity.this, perm)) {
                    noAlertPerms.add(perm);
                }
            }
            if (noAlertPerms.size() == 0) {
                ToastUtils.show(HomeAppCardActivity.this, getString(R.string.no_permission_msg));
                finish();
                return;
            }
            int msgId;
            for (int i = 0; i < noAlertPerms.size(); i++) {
                if (noAlertPerms.get(i).equals("android.permission.READ_PHONE_STATE")) {
                    msgId = R.string.device_perm_dialog_msg;
                } else {
                    msgId = R.string.location_perm_dialog_msg;
                }
                ActivityUtils.showPermDialog(HomeAppCardActivity.this, msgId, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View rootView) {
                        dialog.dismiss();
                        ToastUtils.show(HomeAppCardActivity.this, getString(R.string.no_permission_msg));
                        finish();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View rootView) {

                    }
                });
            }
        }
    };

    /**
     * For request code 200, forwards the result to every LocalFragment among the current tab's
     * child fragments; a null child list ends the method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null && requestCode == 200) {
            List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
            if (fragments == null) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof LocalFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Pauses the previous tab, sets the header's title, logo and side buttons for the new menu,
     * finds or creates its fragment, swaps visibility in one transaction, then reloads the
     * fragment's data and updates the header.
     */
    private void showMenuFragment(MenuEntity menuEntity) {
        BaseFragment beforeFragment = currentFragment;
        if (beforeFragment != null) {
            beforeFragment.onTabPauseFragment();
        }

        int menuId = menuEntity.getMenuid();
        // Only the first tab uses the global nav title from the start config, and only when it is
        // non-empty; every other case shows the menu name.
        if (currentPosition == 0 && splashStartEntity != null && splashStartEntity.getConfig() != null && splashStartEntity.getConfig().getGlobal() != null && splashStartEntity.getConfig().getGlobal().getNav() != null && !StringUtils.isEmpty(splashStartEntity.getConfig().getGlobal().getNav().getTitle())) {
            titleView.setText(splashStartEntity.getConfig().getGlobal().getNav().getTitle());
        } else {
            titleView.setText(menuEntity.getName());
        }
        if (menuId == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (logoLoaded && currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }


        if (currentPosition == 0) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }
        rightView.setVisibility(View.GONE);
        // Resetting the tag to "" makes the class-name check in onClick fail on non-link tabs, so
        // the button opens the city popup there.
        rightView.setTag("");
        if (menuEntity.getType() != null && menuEntity.getType().equals("link")) {
            rightView.setTag(LinkFragment.class.getName());
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
            rightView.setVisibility(View.VISIBLE);
        }
        // Fragments are tagged with the menu id as a string, such as "-2" for the me tab, so
        // returning to a tab reuses its fragment and state. Two menus with the same id would share
        // one fragment.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + menuId);
        if (fragment == null) {
            if (menuId == -1) {
                fragment = new FindFragment();
            } else if (menuId == -2) {
                fragment = new MyFragment();
            } else {
                if (menuEntity.getType() != null && menuEntity.getType().equals("link")) {
                    fragment = new LinkFragment();
                    Bundle args = new Bundle();
                    args.putString("url", menuEntity.getUrl());
                    fragment.setArguments(args);
                } else {
                    fragment = new CardNewsContainers();
                    Bundle args = new Bundle();
                    args.putInt("position", currentPosition);
                    fragment.setArguments(args);
                    ((CardNewsContainers) fragment).bindData(menuEntity);
                    // A non-first tab with child menus puts its second nav on top and receives the
                    // header height through topTitleHeight, and the header is hidden below. Every
                    // other CardNewsContainers gets false and -1.
                    if (currentPosition != 0 && menuEntity.isHaschild()) {
                        ((CardNewsContainers) fragment).secondNavIsTop = true;
                        ((CardNewsContainers) fragment).topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        ((CardNewsContainers) fragment).secondNavIsTop = false;
                        ((CardNewsContainers) fragment).topTitleHeight = -1;
                    }
                }
                // Only menu-driven fragments get the link callback; the find and me fragments do
                // not.
                fragment.setChangeViewByLink(this);

            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.hometab_content, fragment, "" + menuId);
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        // The new fragment is told it resumed before the transaction is committed, and
        // currentFragment still points to the previous fragment at this moment.
        fragment.onTabResumeFragment();

        transaction.commit();
        currentFragment = fragment;
        // Data is reloaded on every selection, including when an existing fragment is reused.
        currentFragment.reloadData();
        updateHeaderState();
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        // For these app ids the header is hidden whatever the second-nav state is.
        if (menuEntity.getAppid() == 10015 || menuEntity.getAppid() == 10002 || menuEntity.getAppid() == 10018 || menuEntity.getAppid() == 210) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * pendingMenu is stored first so that permissionCallback can show it later. When the service
     * tab's permission check fails, this returns without showing anything, and the callback takes
     * over.
     */
    private void selectMenu(MenuEntity menuEntity) {
        pendingMenu = menuEntity;

        //判断如果是服务 需要判断电话，定位权限
        if (menuEntity != null && serviceName.equals(menuEntity.getName())) {
            setPermissionCallback(permissionCallback);
            if (!checkPerms(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"})) {
                return;
            }
        }
        //不需要判断权限直接显示
        showMenuFragment(menuEntity);
    }

    /**
     * Updates menuEntity and currentPosition before selectMenu, because showMenuFragment and
     * updateHeaderState read these fields rather than their arguments. The first tab allows the
     * invite float and, under template 4, shows the header background; every other tab turns both
     * off.
     */
    @Override
    public void onItemChanged(LinearLayout item, int position, MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
        currentPosition = position;
        if (position == 0) {
            InviteFloatManager.getInstance().setShowAllowed(true);
            if (templateType == 4) {
                headerBgView.setVisibility(View.VISIBLE);
            }
        } else {
            InviteFloatManager.getInstance().setShowAllowed(false);
            if (templateType == 4) {
                headerBgView.setVisibility(View.GONE);
            }
        }
        if (InviteFloatManager.getInstance().canShow()) {
            InviteFloatManager.getInstance().showIfEnabled();
        } else {
            InviteFloatManager.getInstance().hideIfEnabled();
        }
        selectMenu(menuEntity);
    }

    /**
     * Sets the header and the tab bar to the same visibility in one call.
     */
    public void setHeaderVisibility(int visibility){
        headerLayout.setVisibility(visibility);
        tabLayout.setVisibility(visibility);
    }

    /**
     * Called back by LinkFragment after web navigation, so the back/home group tracks the web
     * view's history.
     */
    @Override
    public void onWebBack() {
        updateHeaderState();
    }
}
