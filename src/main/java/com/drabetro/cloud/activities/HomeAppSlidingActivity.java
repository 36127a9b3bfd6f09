/*
 * Hosts the main content between a left and a right sliding menu. onCreate runs initData2,
 * initView and afterViewInit in that order: the first creates the menu fragments and reads the
 * cached splash data, the second finds the header views and configures the menus, and the third
 * loads the logo and shows the first menu. Each left-menu selection reaches onItemSelected, and
 * loadMenuFragment shows a content fragment cached in the fragment manager under the menu id as
 * its tag, hiding the previous one. The header back and home buttons, the back key and
 * updateBackButtons all act on the web view found through getLinkFragment.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MenuLeftFragment;
import com.drabetro.cloud.fragments.MenuRightFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.listener.MenuItemListener;
import com.drabetro.wnnews.R;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.cytero.librarys.utils.AppManager;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class HomeAppSlidingActivity extends SlidingFragmentActivity implements MenuItemListener, ImageLoadingListener, LinkFragment.WebBackListener, View.OnClickListener {

    private SlidingMenu slidingMenu;
    private RelativeLayout headerView;
    private TextView headerTitle, headerLeft, headerRight, backButton, homeButton;
    private ImageView headerLogo;
    private LinearLayout headerLeftLayout;
    private MenuLeftFragment leftMenuFragment;
    private MenuRightFragment rightMenuFragment;
    /**
     * Fragment now shown in the content area; it is null until the first menu loads, and stays
     * null when the splash data has no menus.
     */
    private BaseFragment currentFragment;
    private long lastBackTime = 0;
    private MenuEntity currentMenu;
    /**
     * Position of the current menu; 0 is the only position whose header can show the logo.
     */
    private int menuPosition;
    private SplashMenuEntity splashMenuEntity;
    private SplashStartEntity splashStartEntity;
    private FragmentManager fragmentManager;
    /**
     * Set from displayAppLogo's result and set again when the logo bitmap finishes loading;
     * loadMenuFragment shows the logo only while this is true.
     */
    private boolean logoLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.aty_homesliding);
        initData2();
        initView();
        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, which afterViewInit registered. It then asks the current
        // fragment to reload its web view, resets the shared video player and posts a voice-read
        // action with code 4.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        ListVideoPlayerManager.getInstance().reset();
        EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
    }

    /**
     * Called by EventBus on the main thread. Only events with isAvStream set change the header,
     * which is then shown or hidden according to isVisiAvStream.
     */
    public void onEventMainThread(EBEventOnClick eb) {
        if (eb.isAvStream) {
            if (eb.isVisiAvStream) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a menu open, back only closes it. With the content in front, a link web view
            // that has history goes back one page and consumes the key. Otherwise two presses
            // within 1000 ms finish the screen, and a single press shows a toast.
            if (!slidingMenu.isMenuShowing()) {
                if (currentMenu != null && currentFragment != null && currentMenu.getType() != null) {
                    LinkFragment linkFragment = getLinkFragment();
                    if (linkFragment != null && linkFragment.getWebView() != null &&
                            linkFragment.getWebView().canNavigateBack()) {
                        linkFragment.getWebView().navigateBack();
                        updateBackButtons();
                        return true;
                    }
                }
                if (System.currentTimeMillis() - lastBackTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.wnnews.R.string.app_name));
                    lastBackTime = System.currentTimeMillis();
                }
            } else {
                showContent();
            }
            // Back is always reported as handled, so the default back behaviour never runs for it;
            // other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelected(MenuEntity menuEntity, int position) {
        // Posts a click event to EventBus subscribers and closes any open menu before handling the
        // selection.
        EventBus.getDefault().post(new EBEventOnClick(true));
        slidingMenu.showContent();
        // these two apps open in their own activity instead of a content fragment
        if ("app".equals(menuEntity.getType()) && (menuEntity.getAppid() == 10016 || menuEntity.getAppid() == 10010)) {
            ActivityUtils.startActivity(this, menuEntity);
        } else {
            // loadMenuFragment reads currentMenu and menuPosition, so both are set before it runs.
            menuPosition = position;
            currentMenu = menuEntity;
            loadMenuFragment(currentMenu);
        }
    }

    /**
     * Pauses the old fragment and sets the header. It then reuses the fragment tagged with the
     * menu id, or creates one: a LinkFragment given the menu URL under "url" for type "link", or a
     * NewsContainers bound to the menu for any other type. One transaction adds the fragment if it
     * is new and hides the old one. reloadData runs on every selection, cached fragments included;
     * for example menu id 12 uses tag "12", so choosing it again finds the same fragment.
     */
    private void loadMenuFragment(MenuEntity menuEntity) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        // The logo shows only for the first menu and only once the logo is known to be loaded;
        // otherwise the title text shows the menu name.
        if (menuPosition == 0 && logoLoaded) {
            headerLogo.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.GONE);
        } else {
            headerLogo.setVisibility(View.GONE);
            headerTitle.setVisibility(View.VISIBLE);
        }
        headerTitle.setText(currentMenu.getName());
        int menuId = currentMenu.getMenuid();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(menuId + "");
        if (fragment == null) {
            if (currentMenu.getType() != null && currentMenu.getType().equals("link")) {
                fragment = new LinkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", currentMenu.getUrl());
                fragment.setArguments(bundle);
            } else {
                NewsContainers newsNavFragment = new NewsContainers();
                fragment = newsNavFragment;
                newsNavFragment.bindData(currentMenu);
                newsNavFragment.secondNavIsTop = false;
                newsNavFragment.topTitleHeight = -1;
            }
            // Only newly created fragments get this activity registered here; cached ones already
            // had it.
            fragment.setChangeViewByLink(this);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.homesliding_content, fragment, menuId + "");
        }
        if (currentFragment == null) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        // Called before commit, and commit runs the transaction later, so the fragment is told it
        // is resumed before it is actually shown.
        fragment.onTabResumeFragment();
        ft.commit();
        currentFragment = fragment;
        currentFragment.reloadData();
        // Re-checks web history so the header back layout matches the newly shown fragment.
        updateBackButtons();
    }

    @Override
    public void onWebBack() {
        // The link fragment reports a web back step here so the header buttons follow its history.
        updateBackButtons();
    }

    @Override
    public void onClick(View v) {
        LinkFragment linkFragment = getLinkFragment();
        switch (v.getId()) {
            case R.id.header_left:
                slidingMenu.showMenu();
                break;
            case R.id.header_right:
                slidingMenu.showSecondaryMenu();
                break;
            case R.id.header_left_back:
                // Goes back a single page, and only when the web view has history.
                if (linkFragment != null && linkFragment.getWebView() != null &&
                        linkFragment.getWebView().canNavigateBack()) {
                    linkFragment.getWebView().navigateBack();
                    updateBackButtons();
                }
                break;
            case R.id.header_left_home:
                // Steps back until the web view has no history left, which returns it to its first
                // page.
                if (linkFragment != null && linkFragment.getWebView() != null) {
                    while (linkFragment.getWebView().canNavigateBack()) {
                        linkFragment.getWebView().navigateBack();
                    }
                    updateBackButtons();
                }
                break;
        }
    }

    /**
     * For link menus the current fragment is the LinkFragment itself. For other types the web view
     * is looked up inside the NewsContainers. Returns null while currentMenu or currentFragment
     * is not set.
     */
    private LinkFragment getLinkFragment() {
        if (currentMenu == null || currentFragment == null) {
            return null;
        }
        return "link".equals(currentMenu.getType()) ? (LinkFragment) currentFragment
                : ((NewsContainers) currentFragment).getLinkFragment();
    }

    /**
     * Registers this activity as the left menu's listener, so selections there reach
     * onItemSelected. It also caches the splash data and the fragment manager that
     * loadMenuFragment uses.
     */
    private void initData2() {
        ActivityUtils.initActivity(this);
        ActivityUtils.createUpdateDialog(this);
        leftMenuFragment = new MenuLeftFragment();
        rightMenuFragment = new MenuRightFragment();
        leftMenuFragment.setMenuListener(this);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(this);
        splashStartEntity = AppData.getInstance().getSplashStartEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    private void afterViewInit() {
        // Registered here and unregistered in onDestroy; onEventMainThread is the method that
        // receives the events.
        EventBus.getDefault().register(this);
        logoLoaded = AppImageUtils.displayAppLogo(splashStartEntity, this, headerLogo, headerTitle
                , this);
        // Places the two menu fragments into frames from the layouts that initView set as the
        // behind menu and the secondary menu, so initView has to run first.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, leftMenuFragment)
                .replace(R.id.menu_frame_two, rightMenuFragment)
                .commit();
        // With no cached menus, nothing is shown in the content area and currentMenu stays null,
        // so getLinkFragment returns null and the back layout stays hidden.
        if (splashMenuEntity == null || splashMenuEntity.getMenu() == null || splashMenuEntity.getMenu().isEmpty()) {
            return;
        }
        currentMenu = splashMenuEntity.getMenu().get(0);
        menuPosition = 0;
        loadMenuFragment(currentMenu);
    }

    private void updateBackButtons() {
        LinkFragment linkFragment = getLinkFragment();
        // The back view is hidden on every call. Only headerLeftLayout follows the web history,
        // and it is shown while the link web view can go back.
        backButton.setVisibility(View.GONE);
        if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canNavigateBack()) {
            headerLeftLayout.setVisibility(View.VISIBLE);
        } else {
            headerLeftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as handled.
        return true;
    }

    private void initView() {
        headerView = (RelativeLayout) findViewById(R.id.homesliding_header);
        headerView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerLogo = (ImageView) findViewById(R.id.header_logo);
        headerLeft = (TextView) findViewById(R.id.header_left);
        headerRight = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, headerLeft, R.string.txicon_menu_left);
        BgTool.setTextBgIcon(this, headerRight, R.string.txicon_menu_right);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        headerLeftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        homeButton = (TextView) findViewById(R.id.header_left_home);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // Both sides are enabled, with the left menu from fragment_menu and the right one from
        // fragment_menu_two. TOUCHMODE_MARGIN lets a swipe open a menu only from the screen edge,
        // and the shadow width and behind offset come from dimension resources.
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.DIMEN_30PX);
        slidingMenu.setBehindOffsetRes(R.dimen.DIMEN_120PX);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        setBehindContentView(R.layout.fragment_menu);
        slidingMenu.setSecondaryMenu(R.layout.fragment_menu_two);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * The other loading callbacks are empty, so a failed or cancelled logo load leaves logoLoaded
     * as displayAppLogo returned it.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        logoLoaded = true;
        headerLogo.setImageBitmap(loadedImage);
        // Same rule as in loadMenuFragment: the logo replaces the title only while the first menu
        // is current.
        if (menuPosition == 0) {
            headerLogo.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.GONE);
        } else {
            headerLogo.setVisibility(View.GONE);
            headerTitle.setVisibility(View.VISIBLE);
        }
        // Saves the bitmap as "logo" and records its URI under appicon_http_path on a separate
        // thread, which keeps the file write off the main thread; an IOException is only printed.
        new Thread() {
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppSlidingActivity.this, loadedImage, "logo");
                    XmlUtils.getInstance(HomeAppSlidingActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            // Forwards the pause only to the shown fragment; hidden cached fragments are not
            // notified, and onResume follows the same rule.
            currentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }
}
