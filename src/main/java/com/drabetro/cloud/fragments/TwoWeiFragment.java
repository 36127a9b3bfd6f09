/*
 * Shows a two-tab page for Weibo and WeChat content, where a configuration fetched from the server
 * decides which tabs appear. initView only starts the config request, and both request callbacks
 * call setupLayout. If the hideNav argument is true, setupLayout builds a compact layout that
 * hides and shows child fragments in one container; otherwise it builds a full layout with a title
 * bar and a ViewPager. selectedTab is shared by both layouts, the click handlers and the page
 * listener, and it is sent as the "type" extra when WeiBoNameActivity is opened. When the request
 * fails, config stays null and both tabs are shown.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 双微页面
 */

public class TwoWeiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TextView backButton;
    private TextView rightButton;
    private TextView weiboTitle;
    private TextView weixinTitle;
    private LinearLayout titleBg;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private WeiboWeChatPagerAdapter pagerAdapter;
    private RelativeLayout titleLayout;
    private TextView closeText;
    private WeiboFragment weiboFragment;
    private WeChatFragment weChatFragment;
    private OpenCmsClient request;
    private LoadingView loadingView;
    /**
     * getLayoutId reads this flag, so the argument only changes the layout if initData has run
     * before onCreateView inflates the view.
     */
    private boolean hideNav = false;
    /**
     * 0-新浪微博 1-微信
     */
    private int selectedTab = 0;
    /**
     * Stays null until the config request succeeds. Every branch that tests it treats null the
     * same as both tabs being enabled.
     */
    private TwoWeiConfigEntity config;
    private ImageView concernButton;
    private ImageView weiboWeixinSwitch;

    @Override
    protected int getLayoutId() {
        // Chooses the compact layout when the navigation bar is hidden and the full layout
        // otherwise. The two setup methods look up different view ids, so this choice must agree
        // with the hideNav check in setupLayout.
        return hideNav ? R.layout.twowei_new_layout : R.layout.aty_twowei_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The key is optional, so a missing "hideNav" argument keeps the full layout.
            hideNav = getArguments().getBoolean("hideNav", false);
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // No views other than the loading view are bound here. The rest of the layout is built
        // only after the config request returns, so click and page callbacks cannot fire before
        // then.
        requestConfig();
    }

    private void setupLayout() {
        if (hideNav) {
            setupCompactLayout();
        } else {
            setupFullLayout();
        }
    }

    /**
     * 直接展示切换图标并且展示当前页面
     */
    private void setupCompactLayout() {
        concernButton = (ImageView) findView(R.id.twowei_concern);
        concernButton.setOnClickListener(this);
        weiboWeixinSwitch = (ImageView) findView(R.id.twowei_weibo_weixin);
        // A sum of 1 means exactly one tab is enabled. For example, showwb=1 and showwx=0 selects
        // tab 0 and hides the switch icon, because there is nothing to switch to.
        if (config != null && config.getShowwb() + config.getShowwx() == 1) {
            weiboWeixinSwitch.setVisibility(View.GONE);
            if (config.getShowwb() == 1) {
                selectedTab = 0;
            } else {
                selectedTab = 1;
            }
        } else if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
            concernButton.setVisibility(View.GONE);
            weiboWeixinSwitch.setVisibility(View.GONE);
            return;
        } else {
            weiboWeixinSwitch.setVisibility(View.VISIBLE);
            // The icon shows the tab you would switch to, not the current one. With selectedTab 0
            // it shows the WeChat icon; onConcernOrSwitchClick keeps the same rule.
            weiboWeixinSwitch.setImageResource(selectedTab == 0 ? R.drawable.twowei_weixin : R.drawable.twowei_weibo);
            weiboWeixinSwitch.setOnClickListener(this);
        }
        showSelectedFragment();
    }

    /**
     * 完整的视图
     */
    private void setupFullLayout() {
        closeText = (TextView) findView(R.id.close_text);
        // The close text starts hidden. It is shown at the end of this method only when the page
        // is not in the home activity and no early return happened.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleBg = (LinearLayout) findView(R.id.twowei_title_bg);
        weiboTitle = (TextView) findView(R.id.weibo_title_tv);
        weixinTitle = (TextView) findView(R.id.weixin_title_tv);
        viewPager = (ViewPager) findView(R.id.twowei_vp);

        backButton = (TextView) findView(R.id.twowei_title_left);
        BgTool.setTextBgIcon(currentActivity, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);
        rightButton = (TextView) findView(R.id.twowei_title_right);
        BgTool.setTextBgIcon(currentActivity, rightButton, R.string.txicon_open_right, R.color.color_ffffff);
        titleLayout = (RelativeLayout) findView(R.id.twowei_title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A limit of 2 covers the two pages, so neither tab fragment is destroyed when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);

        Bundle data = getArguments();
        if (data != null) {
            boolean hideBack = data.getBoolean("hideBack", false);
            if (hideBack) {
                backButton.setVisibility(View.GONE);
            }
        }

        fragments = new ArrayList<>();
        // Both fragments are created only when neither exists. A later run of this method reuses
        // them, which keeps their loaded state.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        // Only one tab is enabled, so only that fragment goes into the pager, which then has a
        // single page. The title for the other tab is hidden.
        if (config != null && config.getShowwb() + config.getShowwx() == 1) {
            if (config.getShowwb() == 1) {
                weiboTitle.setVisibility(View.VISIBLE);
                weixinTitle.setVisibility(View.GONE);
                selectedTab = 0;
                fragments.add(weiboFragment);
            } else {
                weiboTitle.setVisibility(View.GONE);
                weixinTitle.setVisibility(View.VISIBLE);
                selectedTab = 1;
                fragments.add(weChatFragment);
            }
        } else if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
            // With both tabs off, the title bar and pager are hidden. Returning here skips the
            // adapter and leaves the close text hidden.
            titleLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        } else {
            // Both tabs are enabled. The title background is a shape drawable tinted with the
            // theme color, and the cast on the next line needs it to be a GradientDrawable. The
            // Weibo title starts highlighted with a white background and theme-colored text.
            titleBg.setBackgroundResource(R.drawable.shape_rectangle_bg_twowei);
            ((GradientDrawable) titleBg.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
            weiboTitle.setBackgroundResource(R.drawable.bg_white_title);
            weiboTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            weiboTitle.setOnClickListener(this);
            weixinTitle.setOnClickListener(this);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        // The pages are nested inside this fragment, so they belong to the child fragment manager,
        // not the activity's.
        pagerAdapter = new WeiboWeChatPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedTab);
        // The header offset is applied only in HomeAppCardActivity and only when the template
        // value is 4.
        if (currentActivity instanceof HomeAppCardActivity) {
            if (TemplateManager.getTemplates(currentActivity) == 4) {
                applyHomeCardHeader();
            }
        }
        // Inside the home activity the close text stays hidden, because the page is not a
        // standalone screen that can be closed.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return;
        }
        closeText.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the card header down by the status bar height, taken in pixels, as a top margin. It
     * also paints the common header with the theme color.
     */
    private void applyHomeCardHeader() {
        RelativeLayout rlHeaderCard = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rlHeaderCard.getLayoutParams();
        int statusBarHeight = AppUtil.getStatusBarHeight(currentActivity);
        lp1.setMargins(0, statusBarHeight, 0, 0);
        rlHeaderCard.setLayoutParams(lp1);
        RelativeLayout commonHeader = (RelativeLayout) findView(R.id.rl_header_card_common);
        commonHeader.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    }

    @Override
    protected void afterViewInit() {

    }

    private void requestConfig() {
        // Prevents a second config request while one is still in flight.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // The client is kept so onDestroy can cancel it. Both callbacks build the layout, so the
        // page still appears when the request fails, showing both tabs because config stays null.
        request = CTMediaCloudRequest.getInstance().requestTwoWeiConfig(TwoWeiConfigEntity.class, new CmsSubscriber<TwoWeiConfigEntity>(currentActivity) {
            @Override
            public void onSuccess(TwoWeiConfigEntity data) {
                config = data;
                loadingView.hide();
                setupLayout();
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hide();
                setupLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The close text and the back button both finish the host activity.
            case R.id.close_text:
                currentActivity.finish();
                break;
            case R.id.twowei_title_left:
                currentActivity.finish();
                break;
            case R.id.twowei_title_right:
                intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                // Passes 0 for Weibo or 1 for WeChat, so the opened screen matches the current
                // tab.
                intent.putExtra("type", selectedTab);
                startActivity(intent);
                break;
            case R.id.weibo_title_tv:
                // Clearing the WeChat title and highlighting the Weibo title here repeats what
                // onPageSelected does. Tapping a title therefore restyles it at once, even if the
                // pager is already on that page.
                weixinTitle.setBackgroundColor(0);
                weixinTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                weiboTitle.setBackgroundResource(R.drawable.white);
                weiboTitle.setTextColor(ActivityUtils.getThemeColor(this.currentActivity));
                selectedTab = 0;
                viewPager.setCurrentItem(selectedTab);
                break;
            case R.id.weixin_title_tv:
                weiboTitle.setBackgroundColor(0);
                weiboTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixinTitle.setBackgroundResource(R.drawable.white);
                weixinTitle.setTextColor(ActivityUtils.getThemeColor(this.currentActivity));
                selectedTab = 1;
                viewPager.setCurrentItem(selectedTab);
                break;
            default:
                // The compact layout's icons have ids that this switch does not cover, so they are
                // handled in onConcernOrSwitchClick.
                onConcernOrSwitchClick(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent and calls initView directly. Because there is no parent, the
        // root view's layout params from the XML are not applied.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the config request so its callbacks do not touch views after the fragment is
        // destroyed.
        cancelApiRequest(request);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps selectedTab in step with swipes, so the right button opens the name list for the
        // visible tab. This listener is registered only in the full layout, so the title views and
        // right button are bound whenever it runs.
        selectedTab = position;
        if (position == 0) {
            weixinTitle.setBackgroundColor(0);
            weixinTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
            weiboTitle.setBackgroundResource(R.drawable.white);
            weiboTitle.setTextColor(ActivityUtils.getThemeColor(this.currentActivity));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            weiboTitle.setBackgroundColor(0);
            weiboTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
            weixinTitle.setBackgroundResource(R.drawable.white);
            weixinTitle.setTextColor(ActivityUtils.getThemeColor(this.currentActivity));
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onConcernOrSwitchClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.twowei_concern:
                intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                intent.putExtra("type", selectedTab);
                startActivity(intent);
                break;
            case R.id.twowei_weibo_weixin:
                // Flips between 0 and 1 and sets the icon to the other tab. It then calls
                // showSelectedFragment to swap the visible fragment without building a new layout.
                if (selectedTab == 0) {
                    selectedTab = 1;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weibo);
                    showSelectedFragment();
                } else {
                    selectedTab = 0;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weixin);
                    showSelectedFragment();
                }
                break;
        }
    }

    private void showSelectedFragment() {
        // Both fragments are created on demand, because the compact layout never runs the creation
        // step in setupFullLayout.
        if (weiboFragment == null) {
            weiboFragment = new WeiboFragment();
        }
        if (weChatFragment == null) {
            weChatFragment = new WeChatFragment();
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The isAdded checks mean each fragment is added to the container only once. Later calls
        // in the same transaction only hide one fragment and show the other.
        if (!weiboFragment.isAdded()) {
            ft.add(R.id.twowei_content, weiboFragment);
        }
        if (!weChatFragment.isAdded()) {
            ft.add(R.id.twowei_content, weChatFragment);
        }
        if (selectedTab == 0) {
            // commitAllowingStateLoss lets a switch that happens after the state is saved go
            // through without throwing, but that change may not be restored.
            ft.hide(weChatFragment).show(weiboFragment).commitAllowingStateLoss();
        } else {
            ft.hide(weiboFragment).show(weChatFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reads the outer fragments list, which holds one or two pages depending on the config.
     * getItem returns the same instances that setupFullLayout created.
     */
    class WeiboWeChatPagerAdapter extends FragmentPagerAdapter {

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public WeiboWeChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

}
