/*
 * Hosts a consultation screen whose header switches between two views: a consultation area, built
 * from fixed and server-supplied menu entries inside a ConsultContainers child, and a web column
 * shown in a LinkFragment. Start settings are first read from ConsultCache and then fetched again
 * from the server. Each arrival selects the consultation tab, which restyles the header and,
 * depending on the column order in the settings, either loads the area menu or shows the link
 * page. Child fragments are swapped in one content frame, with currentFragment tracking the
 * visible one. EventBus delivers login results and String events, and a broadcast reveals a
 * first-use overlay; onDestroy unregisters both.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ConsultCache;
import app.callback.CloudApi;
import app.callback.MenuChildListCallback;
import app.callback.ConsultStartCallback;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuChildEntityListData;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultTwoTabFragment extends BaseFragment {
    private TextView consultTitle;
    private TextView departmentTitle;
    private TextView myConsultButton;
    private TextView consultNotesButton;
    private TextView closeText;
    private FragmentManager fragmentManager;
    /**
     * The child now shown in the content frame, or null before the first swap; each swap hides it
     * before showing the new child.
     */
    private BaseFragment currentFragment;
    /**
     * Tab entries handed to a newly created container; created once and then cleared and refilled
     * by buildMenuList on each menu load.
     */
    private List<MenuChildEntity> menuList;
    private LinearLayout centerTitleLayout;
    private String title;
    private RelativeLayout governmentTitleBg;
    private View firstView;
    private LoadingView loadingView;
    /**
     * Holds the raw area list from the last menu load that returned a non-empty list while
     * settings existed; it is passed to the search screen and stays empty otherwise.
     */
    private MenuChildEntityListData listData;
    private AsyncHttpClient menuRequest;
    /**
     * Server start settings, null until the cache or the network supplies them; they decide the
     * header order, the column link URL and whether a forced entry is added.
     */
    private ConsultStartDataEntity startData;
    private AsyncHttpClient startRequest;
    /**
     * Shows the first-use overlay when a first_consult broadcast arrives; tapping the overlay
     * hides it again in onClick.
     */
    private BroadcastReceiver firstConsultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("first_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Zero means the next showContainerFragment call swaps the container into view; any other
     * value is passed to the existing container's setCurrentTab instead and then reset to zero.
     * Only onEventMainThread sets it, and it sets it to -1.
     */
    private int pendingTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult2_new;
    }

    @Override
    protected void afterViewInit() {
        // Prevents a second load while one is running, which also covers the retry button calling
        // this method again.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        governmentTitleBg.setVisibility(View.VISIBLE);

        // Cached settings let the header appear before the network answers; only message code 1024
        // carrying a non-null entity is used.
        ConsultCache.loadConsultStartData(currentActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1024) {
                    startData = (ConsultStartDataEntity) msg.obj;
                    if (startData != null) {
                        selectConsultTab();
                        centerTitleLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every cache message, hit or miss, so the server copy replaces the cached
                // one; a successful fetch selects the consultation tab a second time.
                loadStartData();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title = getString(R.string.consult);
        if (getArguments() != null) {
            title = StringUtils.isEmpty(getArguments().getString("title")) ? getString(R.string.consult) : getArguments().getString("title");
        }
        // The default registration delivers String events to onEventMainThread; onDestroy calls
        // unregister once for this subscriber.
        EventBus.getDefault().register(this);
        // login results are delivered to afterLogin
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        listData = new MenuChildEntityListData();
        fragmentManager = getChildFragmentManager();
        // The receiver is registered on the host activity, which is why onDestroy unregisters it
        // from currentActivity.
        registerFirstConsultReceiver();
    }

    @Override
    protected void initView(View view) {
        centerTitleLayout = findView(R.id.center_title_ll);
        ((GradientDrawable) centerTitleLayout.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
        governmentTitleBg = findView(R.id.rl_government_title_bg);
        governmentTitleBg.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitle = findView(R.id.consult_tv_title);
        departmentTitle = findView(R.id.department_tv_title);
        myConsultButton = findView(R.id.government_my_consult);
        consultNotesButton = findView(R.id.government_consult_notes);
        consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitle.setOnClickListener(this);
        departmentTitle.setOnClickListener(this);
        myConsultButton.setOnClickListener(this);
        consultNotesButton.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                afterViewInit();
            }
        });

        closeText = findView(R.id.close_text);
        closeText.setOnClickListener(this);
        // No close button when the fragment sits inside the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity))
            closeText.setVisibility(View.GONE);
        if (currentActivity instanceof HomeAppCardActivity) {
            int type = TemplateManager.getTemplates(currentActivity);
            // Template type 4 inside a card activity gets the header offset applied by
            // adjustHeaderForCard.
            if (type == 4) {
                adjustHeaderForCard();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting a title first restyles the header and loads through applyTabMode, then
            // swaps in the child tagged 0 or 1. When consultation comes first, the left title maps
            // to tag 0; when the column comes first, it maps to tag 1.
            case R.id.consult_tv_title:
                selectConsultTab();
                switchTab(isConsultFirst() ? 0 : 1, 0);
                break;
            case R.id.department_tv_title:
                selectDepartmentTab();
                switchTab(isConsultFirst() ? 1 : 0, 0);
                break;
            case R.id.first_view:
                firstView.setVisibility(View.GONE);
                break;
            case R.id.government_my_consult:
                // Opens the member's own consultations only after checkLogin passes; otherwise the
                // login started from the prompt comes back through afterLogin with
                // LoginType.MYCONSULT.
                if (checkLogin()) {
                    Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                    intent.putExtra("startData", startData);
                    startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                break;
            case R.id.government_consult_notes:
                // The search screen receives listData, which holds areas only after a qualifying
                // menu load.
                Intent intent = new Intent(currentActivity, SearchConsultActivity.class);
                intent.putExtra("MenuChildEntityListData", listData);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 1);
                break;
            case R.id.close_text:
                currentActivity.finish();
                break;
        }
    }

    /**
     * Returns true when a stored account with a non-empty member id exists. Otherwise it shows a
     * login dialog and returns false at once, without waiting for the user's choice.
     */
    private boolean checkLogin() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog
                    (null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog alertDialog, View v) {
                            alertDialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                        }

                        @Override
                        public void onNegativeClick(Dialog alertDialog, View v) {
                            alertDialog.dismiss();
                        }
                    }).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches the area list and ends by rebuilding menuList and showing the container on both
     * success and failure, so the container appears even without areas. Areas are appended only
     * when settings exist, the list is non-empty and style is not 0; for example, style 0 with
     * five areas still yields only the fixed entries.
     */
    private void loadMenuList() {
        menuRequest = CloudApi.getInstance().fetchAreaList(currentActivity, new MenuChildListCallback() {
            @Override
            public void onLoaded(List<MenuChildEntity> menuChildEntities) {
                loadingView.hide();
                if (startData != null && menuChildEntities != null && menuChildEntities.size() > 0) {
                    listData.setList(menuChildEntities);
                    buildMenuList(startData.getStyle() == 0 ? null : menuChildEntities);
                } else
                    buildMenuList(null);
                showContainerFragment();
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hide();
                buildMenuList(null);
                showContainerFragment();
            }
        });
    }

    private void registerFirstConsultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("first_consult");
        currentActivity.registerReceiver(firstConsultReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        currentActivity.unregisterReceiver(firstConsultReceiver);
        // Both pending requests are cancelled here, while the pause hooks cancel only the menu
        // request.
        cancleApiRequest(currentActivity, menuRequest);
        cancleApiRequest(currentActivity, startRequest);
    }

    /**
     * Called after a login attempt; continues the action that required the login.
     *
     * @param entity
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            LoginType type = entity.loginType;
            // MYCONSULT resumes the navigation that checkLogin blocked; ADDCONSULT opens the
            // editor expecting a result under request code 520.
            if (type == LoginType.MYCONSULT) {
                Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                intent.putExtra("startData", startData);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            } else if (type == LoginType.ADDCONSULT) {
                Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
                startActivityForResult(intent, 520);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        }
    }


    /**
     * Receives every String posted on the default EventBus, whatever its content. When the
     * container exists, it sets pendingTab to -1, so showContainerFragment forwards -1 to
     * setCurrentTab instead of running a fragment transaction.
     */
    public void onEventMainThread(String msg) {
        if (fragmentManager.findFragmentByTag(ConsultContainers.class.getName()) == null) return;
        pendingTab = -1;
        showContainerFragment();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Only the menu request is cancelled on pause; the start request keeps running until
        // onDestroy.
        cancleApiRequest(currentActivity, menuRequest);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancleApiRequest(currentActivity, menuRequest);
    }

    /**
     * Reuses the container found by its class-name tag, or creates one holding the current
     * menuList and startData; the data is passed only when the container is created.
     */
    private void showContainerFragment() {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultContainers.class.getName());
        if (fragment == null) {
            fragment = new ConsultContainers();
            ((ConsultContainers) fragment).setData(menuList, startData);
        }
        if (pendingTab != 0) {
            ((ConsultContainers) fragment).setCurrentTab(pendingTab);
            fragment.onTabResumeFragment();
            pendingTab = 0;
        } else {
            // Adds the container on first use, hides the previous child and shows this one.
            // commitAllowingStateLoss lets the swap run from network callbacks even after state
            // has been saved.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.brokentab_content, fragment, ConsultContainers.class.getName());
            }
            if (currentFragment == null) {
                transaction.show(fragment);
            } else {
                transaction.hide(currentFragment).show(fragment);
            }
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
            currentFragment.onTabResumeFragment();
        }
    }

    /**
     * Pushes the card header down by the status bar height and tints the common header with the
     * theme color.
     */
    private void adjustHeaderForCard() {
        RelativeLayout cardTitle = findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardTitle.getLayoutParams();
        layoutParams.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
        cardTitle.setLayoutParams(layoutParams);
        RelativeLayout commonTitle = findView(R.id.rl_header_card_common);
        commonTitle.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    }

    /**
     * False only when the settings mark a column (is_column 1) that should come first
     * (column_first 1). For example, is_column 1 with column_first 0, or no settings at all, gives
     * true.
     */
    private boolean isConsultFirst() {
        return startData == null || startData.getIs_column() != 1 || startData.getColumn_first() != 1;
    }

    /**
     * Fills menuList with fixed entries before the areas: newest (list_type 1), then forced
     * (list_type 2) only when is_force is set, then rank (list_type 3) at index 2 or 1 to match.
     * For example, is_force true with three areas yields six entries. It reads
     * startData.isIs_force, so the settings must be loaded before this runs.
     */
    private void buildMenuList(List<MenuChildEntity> menuChildEntities) {
        if (menuList == null)
            menuList = new ArrayList<>();
        menuList.clear();
        MenuChildEntity news = new MenuChildEntity();
        news.setName(currentActivity.getString(R.string.newest));
        // The fixed entries share site id 10001 and differ only by list_type.
        news.setSiteid(Integer.parseInt("10001"));
        news.setList_type(1);
        menuList.add(0, news);
        if (startData.isIs_force()) {
            MenuChildEntity isforced = new MenuChildEntity();
            isforced.setName(currentActivity.getString(R.string.isforced));
            isforced.setSiteid(Integer.parseInt("10001"));
            isforced.setList_type(2);
            menuList.add(1, isforced);
        }
        MenuChildEntity hot = new MenuChildEntity();
        hot.setName(currentActivity.getString(R.string.rank));
        hot.setSiteid(Integer.parseInt("10001"));
        hot.setList_type(3);
        menuList.add(startData.isIs_force() ? 2 : 1, hot);
        if (menuChildEntities != null)
            menuList.addAll(menuChildEntities);
    }

    /**
     * Children are tagged by index: 0 is a new ConsultContainers with re stored as its result
     * argument, and 1 is a LinkFragment opened at the column URL from the settings, or at an empty
     * URL without settings. A child found by tag is reused as is, and reloadData runs on every
     * switch.
     */
    private void switchTab(int index, int re) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(index + "");
        if (null == fragment) {
            if (index == 0) {
                fragment = new ConsultContainers();
                Bundle bundle = new Bundle();
                bundle.putInt("result", re);
                fragment.setArguments(bundle);
            } else {
                fragment = new LinkFragment();
                Bundle bundle = new Bundle();
                String url = "";
                if (startData != null)
                    url = startData.getColumn_url();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, index + "");
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        currentFragment.reloadData();

    }

    private void refreshTitleStyle() {
        // Switches to single-title mode when there is no column to show: no settings, is_column 0
        // or an empty column URL hides the department title and drops the pill background.
        // Otherwise both titles sit on the pill.
        if (startData == null || startData.getIs_column() == 0 || StringUtils.isEmpty(startData.getColumn_url())) {
            centerTitleLayout.setBackgroundDrawable(null);
            departmentTitle.setVisibility(View.GONE);
            consultTitle.setTextColor(Color.WHITE);
            consultTitle.setBackgroundDrawable(null);
        } else {
            centerTitleLayout.setBackgroundResource(R.drawable.shape_rectangle_bg_consult);
            departmentTitle.setVisibility(View.VISIBLE);
            consultTitle.setVisibility(View.VISIBLE);
        }
    }

    private void applyTabMode(boolean isConsultTabSelected) {
        refreshTitleStyle();
        // The consultation area loads when the selected title's position matches the order: the
        // consult title with consultation first, or the other title with the column first. For
        // example, is_column 1 and column_first 1 make the left title show the department label,
        // and selecting it takes the else branch to the link page.
        if (isConsultFirst() && isConsultTabSelected || !isConsultFirst() && !isConsultTabSelected) {
            if (!loadingView.isLoading())
                loadingView.showLoading();
            loadingView.setVisibility(View.VISIBLE);
            myConsultButton.setVisibility(View.VISIBLE);
            consultNotesButton.setVisibility(View.VISIBLE);
            loadMenuList();
        } else {
            // Leaving the consultation area cancels a running menu load, so its callback cannot
            // later hide the link page and show the container.
            cancleApiRequest(currentActivity, menuRequest);
            loadingView.setVisibility(View.GONE);
            governmentTitleBg.setVisibility(View.VISIBLE);
            switchTab(1, 0);
        }
    }

    /**
     * A non-null result replaces startData, is saved to ConsultCache for the next launch and
     * reselects the consultation tab. A null result shows the empty state, and a failure shows the
     * retry view, whose retry runs afterViewInit again.
     */
    private void loadStartData() {
        startRequest = CloudApi.getInstance().fetchConsultStart(currentActivity, new ConsultStartCallback() {
            @Override
            public void onLoaded(ConsultStartDataEntity consultStartDataEntity) {
                if (consultStartDataEntity != null) {
                    startData = consultStartDataEntity;
                    loadingView.hide();
                    ConsultCache.saveConsultStartData(currentActivity, consultStartDataEntity);
                    centerTitleLayout.setVisibility(View.VISIBLE);
                    selectConsultTab();
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showFailed();
            }
        });
    }

    /**
     * Highlights the left title, labels both titles according to isConsultFirst, and hides the
     * action buttons until applyTabMode shows them again for the consultation area.
     */
    private void selectConsultTab() {
        departmentTitle.setBackgroundDrawable(null);
        departmentTitle.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        consultTitle.setBackgroundResource(R.drawable.white_consult_header);
        consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitle.setText(isConsultFirst() ? title : currentActivity.getString(R.string.department));
        departmentTitle.setText(isConsultFirst() ? currentActivity.getString(R.string.department) : title);
        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        applyTabMode(true);
    }

    /**
     * Mirrors selectConsultTab for the right title; the labels stay as the last selectConsultTab
     * call set them.
     */
    private void selectDepartmentTab() {
        consultTitle.setBackgroundDrawable(null);
        consultTitle.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        departmentTitle.setBackgroundResource(R.drawable.white_consult_header);
        departmentTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        applyTabMode(false);
    }
}
