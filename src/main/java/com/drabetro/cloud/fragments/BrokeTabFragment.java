/*
 * Shows the news-tip tab. After the view is built it shows a loading state, fetches the report
 * settings, then fetches the menu list; a failed settings fetch still goes on to the menu. On
 * success it puts a "latest" item at the head of the menu and shows one BrokeContainers child
 * fragment built from the menu and settings. The title-bar and publish buttons open the user's own
 * tips or the edit screen once a login check passes. Otherwise a dialog starts login with a
 * LoginType, and afterLogin, delivered through EventBus, resumes that action. Going back,
 * stopping, pausing the tab or navigating away first calls reloadCurrent on the container.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.BrokeMenuCallback;
import app.callback.NewsBrokeSettingCallback;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.broken.BrokeEditActivity;
import com.drabetro.cloud.activities.broken.BrokeMineActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 爆料
 */
public class BrokeTabFragment extends BaseFragment {
    private RelativeLayout titleLayout;//标题布局
    private RelativeLayout loadingLayout;//加载布局
    private ImageView loadImage;//加载状态图片
    private TextView loadText;//加载状态
    private ProgressBar loadProgress;//加载进度条
    /**
     * Guards loadMenu against overlapping requests and the retry tap; it is set before the fetch
     * and cleared in both callbacks.
     */
    private boolean isLoading = false;//是否正在加载

    private TextView backIcon, titleView, rightIcon;//返回键，标题，按钮

    /**
     * Null until the first menu load succeeds, so a BROKE_ADD event that arrives earlier reloads
     * nothing.
     */
    private BaseFragment currentFragment;//当前fragment
    private FragmentManager fragmentManager;
    /**
     * Menu from the server with the synthetic "latest" item at index 0; handed in full to the edit
     * screen and indexed by position for the "mine" screen.
     */
    private BrokeMenuEntity menuEntity;

    /**
     * Stays null when the settings fetch fails or returns null, and is passed on in that state.
     */
    private NewsBrokeSettingItem settingItem;//设置entity
    /**
     * Index into the menu list; it defaults to 0, which is the "latest" item unless setPosition
     * supplied another index.
     */
    private int position;
    private MenuChildEntity menuChildEntity;//对应菜单
    private MenuEntity parentMenuEntity;//对应菜单
    private ImageView publishButton;//发布按钮

    protected void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broketab_new;
    }

    private void showContainer() {
        // Reuses a container already registered under the class-name tag in the child manager;
        // setMenuData runs only on a new instance, so a reused container keeps the data it was
        // first given.
        BaseFragment containerFragment = (BaseFragment) fragmentManager.findFragmentByTag(BrokeContainers.class.getName());
        if (containerFragment == null) {
            containerFragment = new BrokeContainers();
            ((BrokeContainers) containerFragment).setMenuData(menuEntity, settingItem);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds only when not yet attached, so a second successful load does not add a second
        // container under the same tag.
        if (!containerFragment.isAdded()) {
            transaction.add(R.id.brokentab_content, containerFragment, BrokeContainers.class.getName());
        }
        if (currentFragment == null) {
            transaction.show(containerFragment);
        } else {
            transaction.hide(currentFragment);
            transaction.show(containerFragment);
        }
        // Allows the commit even when the menu callback arrives after the host has saved its
        // state; this change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        currentFragment = containerFragment;
        // Runs on every successful menu load, including one started by the retry image, so the
        // container refreshes each time it is shown.
        currentFragment.reloadData();
    }

    /**
     * Creates an empty entity and list when the server returned none, so the list always holds at
     * least the "latest" entry. For example, a server list [A, B] becomes [latest(id "-1"), A, B].
     */
    private void addLatestMenuItem() {
        if (menuEntity == null) {
            menuEntity = new BrokeMenuEntity();
        }
        // BrokeMenuItem is an inner class, so it needs an enclosing BrokeMenuEntity instance to be
        // created.
        BrokeMenuEntity.BrokeMenuItem latestMenu = menuEntity.new BrokeMenuItem();
        latestMenu.setId("-1");
        latestMenu.setName(getString(R.string.broke_latest));
        if (menuEntity.getList() == null) {
            menuEntity.setList(new ArrayList<BrokeMenuEntity.BrokeMenuItem>());
        }
        menuEntity.getList().add(0, latestMenu);
    }

    /**
     * Pushes the header card down by the status-bar height and paints it in the theme colour; only
     * called for template 4 inside HomeAppCardActivity.
     */
    private void adjustHeader() {
        RelativeLayout headerMeasureLayout = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerMeasureLayout.getLayoutParams();
        params.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
        headerMeasureLayout.setLayoutParams(params);
        ((RelativeLayout) findView(R.id.rl_header_card_common)).setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    }

    /**
     * 加载菜单
     */
    private void loadMenu() {
        // A request is already in flight; its callback will update the UI.
        if (isLoading)
            return;

        isLoading = true;
        // Success hides the loading layout and builds the container. Failure shows the message and
        // a static failure image, whose click listener retries the whole chain.
        ApiClient.getInstance().fetchBrandList(currentActivity, new BrokeMenuCallback() {
            @Override
            public void onLoaded(BrokeMenuEntity menu) {
                isLoading = false;
                loadingLayout.setVisibility(View.GONE);
                menuEntity = menu;
                addLatestMenuItem();
                showContainer();
            }

            @Override
            public void onFailure(String message) {
                isLoading = false;
                ToastUtils.show(currentActivity, message);
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }
        });
    }

    private void loadSetting() {
        // Settings are optional: both callbacks continue to loadMenu, and a null result keeps any
        // earlier settingItem.
        ApiClient.getInstance().fetchReportSetting(currentActivity, 2, new NewsBrokeSettingCallback() {
            @Override
            public void onLoaded(NewsBrokeSettingItem item) {
                if (item != null)
                    settingItem = item;
                loadMenu();
            }

            @Override
            public void onFailure(String message) {
                loadMenu();
            }
        });
    }

    /**
     * 显示加载状态
     */
    private void showLoadState(int imageId, int stringId) {
        // Passing R.drawable.loading selects the spinning progress bar; any other image id, such
        // as loading_cup after a failure, is shown as a static picture instead.
        loadingLayout.setVisibility(View.VISIBLE);
        loadText.setText(stringId);
        if (imageId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(imageId);
        }
    }

    private void startEditActivity() {
        // Sends the whole menu and the selected index under the keys "menuEntity" and "pos".
        Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuEntity", menuEntity);
        bundle.putInt("pos", position);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 5);
    }

    private void startMineActivity() {
        // Nothing to show before the menu has loaded; once it has, the "latest" item keeps the
        // list non-empty, so position 0 is always valid.
        if (menuEntity == null)
            return;
        Intent intent = new Intent(currentActivity, BrokeMineActivity.class);
        intent.putExtra("menuItem", (Serializable) menuEntity.getList().get(position));
        intent.putExtra("settingsEntity", settingItem);
        currentActivity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 5);
    }

    /**
     * Receives the login result posted on EventBus. Only a successful login acts, and the
     * loginType set in checkLogin decides which screen opens; other types are ignored.
     */
    public void afterLogin(LoginAccountEntity accountEntity) {
        if (accountEntity.isSuccess) {
            if (accountEntity.loginType == LoginType.ADDNEWSBROKE) {
                startEditActivity();
            } else if (accountEntity.loginType == LoginType.MYNEWSBROKE) {
                startMineActivity();
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // Starts the load chain: loading indicator, then settings, then menu.
        showLoadState(R.drawable.loading, R.string.loading);
        loadSetting();
    }

    /**
     * Acts only when the shown child is a BrokeContainers; called before leaving this tab in any
     * way.
     */
    public void pauseContainer() {
        BaseFragment containerFragment = currentFragment;
        if (containerFragment != null && containerFragment instanceof BrokeContainers) {
            ((BrokeContainers) containerFragment).reloadCurrent();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses the child manager so the container belongs to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        // Paired with the unregister in onDestroy: afterLogin by name, onEventMainThread by default.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this);
        // Arguments are optional; without them the title keeps its layout text.
        if (getArguments() != null) {
            menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            parentMenuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
        }
    }

    @Override
    protected void initView(View view) {
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadingLayout.setVisibility(View.GONE);

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        backIcon = (TextView) findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(currentActivity, backIcon, R.string.txicon_top_back_48);
        backIcon.setOnClickListener(this);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        if (menuChildEntity != null) {
            titleView.setText(menuChildEntity.getName());
        }
        // The parent menu name overrides the child menu name when both are present.
        if (parentMenuEntity != null) {
            titleView.setText(parentMenuEntity.getName());
        }
        rightIcon = (TextView) findView(R.id.iv_indicatorright);
        rightIcon.setBackgroundResource(R.drawable.broke_mine);
        rightIcon.setOnClickListener(this);

        publishButton = (ImageView) findView(R.id.broke_publish_btn);
        // Assumes the button's drawable is an AnimationDrawable; it is tinted with the theme
        // colour and started here.
        AnimationDrawable animation = (AnimationDrawable) publishButton.getDrawable();
        animation.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        animation.start();
        publishButton.setOnClickListener(this);

        if (currentActivity instanceof HomeAppCardActivity && TemplateManager.getTemplates(currentActivity) == 4) {
            adjustHeader();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                pauseContainer();
                // Simulates a back-key press through the activity's own key handling.
                currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.add_load_image:
                // Ignores taps while a request is running, so the retry image cannot start a
                // second chain.
                if (!isLoading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    loadSetting();
                }
                break;
            case R.id.iv_indicatorright:
                pauseContainer();
                // false marks the "my tips" path, and login then resumes with MYNEWSBROKE.
                if (checkLogin(false)) {
                    startMineActivity();
                }
                break;
            case R.id.broke_publish_btn:
                pauseContainer();
                // true marks the publish path, and login then resumes with ADDNEWSBROKE.
                if (checkLogin(true)) {
                    startEditActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default EventBus handler registered in initData; after a tip is added, the shown child
     * reloads so the new entry appears.
     */
    public void onEventMainThread(ContentEditEnum type) {
        if (type == ContentEditEnum.BROKE_ADD) {
            if (currentFragment != null)
                currentFragment.reloadData();
        }
    }

    @Override
    public void onStop() {
        // Lets the container run reloadCurrent before the fragment stops.
        pauseContainer();
        super.onStop();
    }

    @Override
    public void onTabPauseFragment() {
        pauseContainer();
        super.onTabPauseFragment();
    }

    /**
     * Treats the user as logged in only when an account exists with a non-empty member id.
     * Otherwise it shows a login dialog and returns false, and the action later resumes through
     * afterLogin.
     */
    private boolean checkLogin(final boolean isAdd) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(
                    null,
                    getString(R.string.please_login),
                    getString(R.string.login),
                    null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            // isAdd picks the LoginType that afterLogin later reads to choose the
                            // screen.
                            ActivityUtils.startLoginActivity(currentActivity, isAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }
            ).show();
            return false;
        }
        return true;
    }
}
