/*
 * Shows one platform account's page: a header with avatar, name, fan count, signature,
 * verification badge and follow button; a row of category tabs tied to a ViewPager of
 * PlatformHomeFragment pages; and an optional bottom bar with Q&A and a service popup. initData
 * reads the PlatformMainEntity argument and initView finds the views. afterViewInit then registers
 * for login events, measures the header image and calls bindData2, which fills every view and
 * builds the tabs on the first bind. Pull-to-refresh fetches the account again through ApiClient
 * and binds the result the same way. Follow and unfollow requests share one isRequesting guard,
 * and updateTitleAlpha turns a scroll offset into title bar opacity.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ServiceLauncher;
import app.callback.PlatformCommonCallback;
import app.callback.PlatformCommonInfoCallback;
import app.callback.ApiClient;
import app.callback.PlatformMainCallback;
import app.utils.ScreenUtils;

import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.adapters.PlatformPagerAdapter;
import com.drabetro.cloud.adapters.PlatformServiceAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.PlatformCategoryEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformServiceEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.ScrollLayout;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlatformDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pages of the ViewPager, one per category. The list is given to PlatformPagerAdapter in
     * initView while still empty, and createTabs fills it before the adapter is notified.
     */
    private List<PlatformHomeFragment> fragments = new ArrayList<PlatformHomeFragment>();
    /**
     * tabTitles, tabTexts and fragments are filled together in createTabs, so index i in each
     * refers to the same category as categoryList.get(i).
     */
    private List<String> tabTitles = new ArrayList<String>();
    private List<TextView> tabTexts = new ArrayList<TextView>();
    private PlatformDetailEntity platformDetail;
    private PlatformMainEntity mainEntity;
    private PlatformMainEntity.ShareEntity shareEntity;
    private TextView newsTotalText, platformNameText, attentionText, fansSumText, signatureText, titleText, qaText;
    private ImageView platformTopImg, authenticateImg, topBackgroundImg;
    private ImageView shareIcon;
    private TextView backButton;
    /**
     * Whether the current member follows this account; onClick uses it to choose between
     * cancelAttend and attend.
     */
    private boolean isAttention;
    private PopupWindow servicePopup;
    private RelativeLayout titleBar, servicePanel;
    private ViewPager viewPager;
    private PlatformPagerAdapter pagerAdapter;
    private AutoHorizontalScrollView horizontalMenu;
    private LinearLayout tabLayout, bottomMenuLayout;
    /**
     * currentPosition is the selected tab, kept across rebinds. topImageHeight is set by the
     * layout listener in afterViewInit and stays 0 until the header image is laid out.
     */
    private int currentPosition, topImageHeight;
    /**
     * Lets only one follow or unfollow request run at a time; each callback path clears it.
     */
    private boolean isRequesting;
    /**
     * Cached by getMemberId once an account with a member id is found.
     */
    private String accountId, memberId;
    /**
     * Request handles are kept so onDestroy, and for refresh also updateTitleAlpha, can cancel
     * them.
     */
    private AsyncHttpClient refreshRequest, attentionRequest, cancelAttentionRequest;
    /**
     * True only when the argument entity has a non-empty service list. It hides the service panel
     * and, with no FAQ, the whole bottom bar.
     */
    private boolean hasService;
    private List<PlatformServiceEntity.ServiceEntity> serviceList;
    private List<PlatformCategoryEntity> categoryList;
    private ScrollLayout scrollLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Blocks a second refreshData call while one is in flight; stopRefresh clears it.
     */
    private boolean isRefreshing;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The caller must put the entity under the key "PlatformMainEntity". Without it, accountId
        // stays null and hasService stays false.
        mainEntity = (PlatformMainEntity) getArguments().getSerializable("PlatformMainEntity");

        if (mainEntity != null) {
            accountId = mainEntity.getAccount().getAccountId();
            if (mainEntity.getService() != null) {
                List<PlatformServiceEntity.ServiceEntity> list = mainEntity.getService().getList();
                if (list != null && list.size() > 0) {
                    hasService = true;
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        // The swipe spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        refreshLayout.setOnRefreshListener(this);
        titleBar = (RelativeLayout) findView(R.id.title_bar);
        backButton = (TextView) findView(R.id.tx_indicatorright);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        shareIcon = (ImageView) findView(R.id.iv_indicatorleft);
        titleText.setVisibility(View.GONE);
        // Back and share clicks, like the other clickable views below, go to this fragment's
        // onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        shareIcon.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(currentActivity, backButton, R.string.txicon_top_back_48);
        shareIcon.setImageResource(R.drawable.platform_main_share);
        newsTotalText = (TextView) findView(R.id.news_total);
        topBackgroundImg = (ImageView) findView(R.id.top_background_img);
        platformTopImg = (ImageView) findView(R.id.platform_top_img);
        authenticateImg = (ImageView) findView(R.id.authenticate_img);
        platformNameText = (TextView) findView(R.id.tv_platform_name);
        attentionText = (TextView) findView(R.id.tv_attention);
        attentionText.setOnClickListener(this);
        fansSumText = (TextView) findView(R.id.tv_fans_sum);
        signatureText = (TextView) findView(R.id.tv_platform_signature);
        horizontalMenu = (AutoHorizontalScrollView) findView(R.id.horizontalmenu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setFragment(this);

        qaText = (TextView) findView(R.id.tv_qa);
        qaText.setOnClickListener(this);
        bottomMenuLayout = (LinearLayout) findView(R.id.bottom_layout_menu);
        servicePanel = (RelativeLayout) findView(R.id.rl_platform_service);
        servicePanel.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);

        // The pager starts with no pages; they appear after bindData2 calls createTabs and
        // notifies this adapter.
        pagerAdapter = new PlatformPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Returns true when a stored account has a non-empty member id. Otherwise it shows a login
     * prompt and returns false, so callers only need to check the result.
     */
    private boolean checkLogin() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        boolean isLogin = true;
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            isLogin = false;
            DialogUtils dialogUtils = DialogUtils.getInstance(currentActivity);
            dialogUtils.createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            // The PLATFORMMAIN login type is what afterLogin checks before it
                            // follows the account automatically.
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMMAIN);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                currentActivity.finish();
                // Argument 1 is used when closing the page and 0 when opening the Q&A page below.
                AnimationUtil.setAcitiityAnimation(currentActivity, 1);
                break;
            case R.id.rl_platform_service:
                showServiceMenu();
                break;
            case R.id.iv_indicatorleft:
                // shareEntity is set by bindData2, so a tap before the first bind does nothing.
                if (shareEntity != null) {
                    ShareSDKUtils.showShare(currentActivity, true, null,
                            shareEntity.getDesc(),
                            shareEntity.getUrl(),
                            shareEntity.getAvater(), shareEntity.getTitle());
                }
                break;
            case R.id.tv_qa:
                Intent intent = new Intent(currentActivity, PlatformQaHomeActivity.class);
                // The account id comes from platformDetail, which bindData2 assigns.
                intent.putExtra("accountid", platformDetail.getAccountId());
                currentActivity.startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            case R.id.tv_attention:
                // When not logged in, checkLogin has already shown the login dialog, so nothing
                // else happens here.
                if (checkLogin()) {
                    if (isAttention) {
                        cancelAttend();
                    } else {
                        attend();
                    }
                }
                break;
        }
    }

    /**
     * Called on refresh success, on refresh failure and when scrolling cancels a refresh, so the
     * flag and the spinner always reset together.
     */
    private void stopRefresh() {
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Ignored while a refresh is running. The fetch reuses accountId and the cached member id.
     * Both callbacks stop the spinner first; only a non-null result shows the success toast and is
     * bound again.
     */
    private void refreshData() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        refreshRequest = ApiClient.getInstance().fetchPlatformAccount(currentActivity, getMemberId(), 1, 20, accountId, "", new PlatformMainCallback() {
            @Override
            public void onLoaded(PlatformMainEntity entity) {
                stopRefresh();
                if (entity != null) {
                    ToastUtils.show(currentActivity, getString(R.string.platfom_refresh_success));
                    reloadContent(entity);
                }
            }

            @Override
            public void onFailure(String message) {
                stopRefresh();
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_refresh_fail));
            }
        });
    }

    /**
     * Empties the old service and category lists before bindData2 replaces both fields with the
     * new entity's lists.
     */
    private void reloadContent(PlatformMainEntity entity) {
        if (serviceList != null) {
            serviceList.clear();
        }
        if (categoryList != null) {
            categoryList.clear();
        }

        bindData2(entity);
    }

    /**
     * Builds a new popup on each tap. Its width is a third of the screen, for example 360 px on a
     * 1080 px screen, and its height comes from measureListHeight.
     */
    private void showServiceMenu() {
        View customView = LayoutInflater.from(currentActivity).inflate(R.layout.platform_service, null);
        ListView listView = (ListView) customView.findViewById(R.id.platform_service_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index serviceList, the same list the adapter below displays.
                openService(serviceList.get(position));
                servicePopup.dismiss();

            }
        });
        PlatformServiceAdapter adapter = new PlatformServiceAdapter(currentActivity, serviceList);
        listView.setAdapter(adapter);
        int screenWidth = ScreenUtils.getScreenWidth(currentActivity);
        // Measured before the popup exists because PopupWindow is created with a fixed height.
        int listViewHeight = measureListHeight(listView);
        int width = screenWidth / 3;
        servicePopup = new PopupWindow(customView, width, listViewHeight, true);
        servicePopup.setBackgroundDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.platform_service_bg));
        int[] location = new int[2];
        servicePanel.getLocationOnScreen(location);
        // centre the popup horizontally above the service panel
        int x = (servicePanel.getWidth() - width) / 2;
        servicePopup.setOutsideTouchable(true);
        servicePopup.setFocusable(true);
        // Subtracting the popup height from the panel's top edge puts the popup's bottom edge on
        // the panel's top, so the popup opens upward.
        servicePopup.showAtLocation(servicePanel, Gravity.NO_GRAVITY, location[0] + x, location[1] - servicePopup.getHeight());
    }

    // Height of at most five rows, plus a third of the first row as extra room
    private int measureListHeight(ListView listView) {
        // Returns 0 when no adapter is set. An empty adapter gives n = 0 and also returns 0.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        int totalHeight = 0;
        // Example: with 7 items of 90 px and 2 px dividers, n is 5. The total is 5 × 92 = 460,
        // plus 90 / 3 = 30 for the first row, which gives 490.
        int n = adapter.getCount() > 5 ? 5 : adapter.getCount();
        for (int i = 0; i < n; i++) {
            View listViewItem = adapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight() + listView.getDividerHeight();
            if (i == 0) {
                totalHeight += listViewItem.getMeasuredHeight() / 3;
            }
        }

        return totalHeight;
    }

    /**
     * Only runs when no follow request is running. On a response, data "1" shows the success toast
     * and any other data shows the already-followed label. Either way the button reads followed
     * and isAttention becomes true. A failure only shows a toast and releases the guard.
     */
    private void attend() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String memberId = getMemberId();
        attentionRequest = ApiClient.getInstance().subscribePlatform(currentActivity, memberId, accountId, new PlatformCommonCallback() {
            @Override
            public void onLoaded(PlatformCommon common) {
                if ("1".equals(common.getData())) {
                    showToast(R.string.attention_success);
                } else {
                    showToast(R.string.attentioned_label);
                }
                // Only the label changes here; colour and background stay as they were.
                attentionText.setText(getString(R.string.attentioned_label));
                isAttention = true;
                isRequesting = false;
            }

            @Override
            public void onFailure(String message) {
                showToast(R.string.attention_fail);
                isRequesting = false;
            }
        });
    }

    /**
     * Only data "1" flips the state back: the button shows "+ follow" in white on the white
     * background drawable and isAttention becomes false. A null result or any other data leaves
     * the state unchanged. The guard is released on every path.
     */
    private void cancelAttend() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String memberId = getMemberId();
        cancelAttentionRequest = ApiClient.getInstance().unsubscribePlatform(currentActivity, memberId, accountId, new PlatformCommonInfoCallback() {
            @Override
            public void onLoaded(PlatformCommon common) {
                if (common != null) {
                    if ("1".equals(common.getData())) {
                        showToast(R.string.attention_cancel_success);
                        attentionText.setText("+ " + getString(R.string.attention_label));
                        attentionText.setTextColor(Color.WHITE);
                        attentionText.setBackgroundResource(R.drawable.platform_attention_bg_white);
                        isAttention = false;
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                isRequesting = false;
            }

            @Override
            public void onFailure(String message) {
                showToast(R.string.attention_cancel_fail);
                isRequesting = false;
            }
        });
    }

    /**
     * Returns the cached id once known. With no stored account it returns null and looks again on
     * the next call.
     */
    private String getMemberId() {
        if (memberId != null) {
            return memberId;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            memberId = account.getMemberid();
        }
        return memberId;
    }

    /**
     * Receives LoginAccountEntity events through the EventBus registration in afterViewInit. Only
     * successful logins started from this page's prompt go on to follow.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == LoginType.PLATFORMMAIN) {
            attend();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe has already moved the pager, so the tab is only highlighted and the pager is not
        // moved again.
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The follow and refresh requests are cancelled so their callbacks do not touch views after
        // destruction. The unregister pairs with the register in afterViewInit.
        cancleApiRequest(currentActivity, refreshRequest);
        cancleApiRequest(currentActivity, attentionRequest);
        cancleApiRequest(currentActivity, cancelAttentionRequest);
        viewPager.removeOnPageChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * For each category it adds a title, a PlatformHomeFragment with accountId, categoryId and
     * categoryName arguments, and a tab view. All three lists grow in step.
     */
    private void createTabs() {
        tabLayout.removeAllViews();
        for (int i = 0; i < categoryList.size(); i++) {
            tabTitles.add(categoryList.get(i).getName());
            PlatformHomeFragment fragment = new PlatformHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("accountId", platformDetail.getAccountId());
            bundle.putString("categoryId", categoryList.get(i).getCategory_id());
            bundle.putString("categoryName", categoryList.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            View view = LayoutInflater.from(currentActivity).inflate(R.layout.menu_item,
                    null);
            TextView tab = (TextView) view.findViewById(R.id.tab_tv);
            tab.setText(tabTitles.get(i));
            // Copied into a final local so each tab's click listener keeps its own position.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
            tabLayout.addView(view);
            tabTexts.add(tab);
        }
    }

    // Fades the title bar in as the header image scrolls away
    public void updateTitleAlpha(int scrollY) {
        // The bar is tinted with the theme colour, and only its alpha changes with scrolling.
        Integer[] rgb = ActivityUtils.getThemeRGB(currentActivity);
        // Example: with a 600 px header, scrollY 300 gives 0.5, which becomes alpha 127 and a
        // half-transparent bar with the title hidden. From scrollY 600 the bar is opaque and the
        // title shows. Before the header is measured topImageHeight is 0, so any positive scroll
        // gives an infinite ratio and an opaque bar.
        float alpha = (float) scrollY / (float) topImageHeight;
        // Pull-to-refresh is enabled only when the content is at its top.
        if (scrollY <= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        // Once the content scrolls past a sixth of the header, for example 100 px of 600, a
        // running refresh is stopped and its request cancelled.
        if (scrollY > topImageHeight / 6 && refreshLayout.isRefreshing()) {
            stopRefresh();
            cancleApiRequest(currentActivity, refreshRequest);
        }

        int alphaInt = (int) (alpha * 255);
        if (alphaInt >= 255) {
            titleText.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));
        } else {
            titleText.setVisibility(View.GONE);
            titleBar.setBackgroundColor(Color.argb(alphaInt, rgb[0], rgb[1], rgb[2]));
        }
    }

    @Override
    protected void afterViewInit() {
        if (!hasService) {
            servicePanel.setVisibility(View.GONE);
        }
        // Subscribes the method named afterLogin to LoginAccountEntity events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        topBackgroundImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the header height is read
                // once for updateTitleAlpha.
                topBackgroundImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topImageHeight = topBackgroundImg.getHeight();
                topBackgroundImg.getWidth();
            }
        });
        // The first bind uses the entity passed in the arguments; refreshes later bind fetched
        // entities through reloadContent.
        bindData2(mainEntity);
    }

    private void bindData2(PlatformMainEntity entity) {
        // Resets to the default header background; it is replaced below only when a custom
        // background is configured.
        topBackgroundImg.setBackgroundResource(R.drawable.platform_home_default_bg);
        serviceList = entity.getService().getList();
        categoryList = entity.getCategory();
        shareEntity = entity.getShare();
        // Inserts a "newest" category at index 0 of the entity's own list, so the first tab is
        // always that one and server category k becomes tab k + 1. With no server categories only
        // this tab remains, so the tab row and divider are hidden.
        categoryList.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));
        if (categoryList.size() == 1) {
            horizontalMenu.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }

        // Fills the article-count string resource with the content total.
        String totalString = String.format(getResources().getString(R.string.platform_total_article), entity.getContent().getTotal());
        newsTotalText.setText(totalString);

        platformDetail = entity.getAccount();
        if (platformDetail != null) {
            // The bottom bar is hidden when there is no FAQ (isFaq "0" or null) and no service.
            // Otherwise Q&A is hidden for no FAQ and shown for "1"; any other value leaves it as
            // it was.
            if (("0".equals(platformDetail.getIsFaq()) || platformDetail.getIsFaq() == null)
                    && !hasService) {
                bottomMenuLayout.setVisibility(View.GONE);
            } else {
                if ("0".equals(platformDetail.getIsFaq()) || platformDetail.getIsFaq() == null) {
                    qaText.setVisibility(View.GONE);
                } else if ("1".equals(platformDetail.getIsFaq())) {
                    qaText.setVisibility(View.VISIBLE);
                }
            }
            titleText.setText(platformDetail.getAccountName());
            newsTotalText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            platformNameText.setShadowLayer(20, 0, 0, ContextCompat.getColor(currentActivity, R.color.color_666666));
            platformNameText.setText(platformDetail.getAccountName());

            int subscribeNum = 0;
            // A null or non-numeric count leaves 0 here, which hides the fan line below.
            try {
                subscribeNum = Integer.valueOf(platformDetail.getSubscribeNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The fan line is hidden when the count is 0 or when getIssubscribeNum is "0".
            if (subscribeNum == 0 || "0".equals(platformDetail.getIssubscribeNum())) {
                fansSumText.setVisibility(View.GONE);
            } else {
                String fans = String.format(getResources().getString(R.string.platform_fans), platformDetail.getSubscribeNum());
                fansSumText.setText(fans);
                fansSumText.setShadowLayer(20, 0, 0, ContextCompat.getColor(currentActivity, R.color.color_666666));
            }
            signatureText.setText("── " + platformDetail.getDesc() + " ──");
            signatureText.setShadowLayer(20, 10, 10, ContextCompat.getColor(currentActivity, R.color.color_666666));
            // Verified type "0" gets the personal badge and verified type "1" the organization
            // badge; every other case hides the badge.
            if ("0".equals(platformDetail.getType()) && "1".equals(platformDetail.getIs_verify())) {
                authenticateImg.setBackgroundResource(R.drawable.personal_authenticate);
            } else if ("1".equals(platformDetail.getType()) && "1".equals(platformDetail.getIs_verify())) {
                authenticateImg.setBackgroundResource(R.drawable.organization_authenticate);
            } else {
                authenticateImg.setVisibility(View.GONE);
            }
            // issubscribed "1" means the member already follows, which sets the state onClick
            // relies on.
            if ("1".equals(platformDetail.getIssubscribed())) {
                isAttention = true;
                attentionText.setText(getString(R.string.attentioned_label));
            } else {
                isAttention = false;
                attentionText.setText("+ " + getString(R.string.attention_label));
            }
            attentionText.setShadowLayer(20, 0, 0, ContextCompat.getColor(currentActivity, R.color.color_666666));
            // The placeholder shows until the avatar loads and stays if loading fails.
            platformTopImg.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(currentActivity,
                    platformDetail.getAvatar(), platformTopImg, ImageOptionsUtils.getListOptions(1),
                    R.drawable.platform_default_img);

            // A custom background is loaded only when bgmode is non-zero and bgimg is non-empty;
            // otherwise the default from the start of this method stays.
            if (platformDetail.getBgmode() != 0 && !StringUtils.isEmpty(platformDetail.getBgimg())) {
                AppImageUtils.setNewsItemImage(currentActivity,
                        platformDetail.getBgimg(), topBackgroundImg, ImageOptionsUtils.getListOptions(1),
                        R.drawable.platform_home_default_bg);
            }
        }

        // Only the first bind builds tabs and pages. Later binds keep them and notify the current
        // page, so the tab set from the first bind stays across refreshes.
        if (fragments.size() > 0) {
            ((PlatformHomeFragment) pagerAdapter.getItem(currentPosition)).notifyDataSetChanged();
        } else {
            createTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        // Restores the highlighted tab and the pager position after each bind.
        selectTab(currentPosition, false);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Records the index, colours the chosen tab with the theme colour and all others black, and
     * scrolls the tab row to it. The loop runs over categoryList but indexes tabTexts, so both
     * lists must be the same length.
     */
    private void selectTab(int index, boolean isSmooth) {
        currentPosition = index;
        for (int i = 0; i < categoryList.size(); i++) {
            if (index == i) {
                // Only tab clicks pass true, because pager callbacks come from a pager that has
                // already moved.
                if (isSmooth) {
                    viewPager.setCurrentItem(index);
                }
                horizontalMenu.scrollToTab(index);
                tabTexts.get(i).setTextColor(ActivityUtils.getThemeColor(currentActivity));
                tabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.color_000000));
                tabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Fired by the swipe gesture, which updateTitleAlpha enables only at the top of the
        // content.
        refreshData();
    }

    private void openService(PlatformServiceEntity.ServiceEntity service) {
        // The only difference between the two calls is the string flag: "true" when getLocal is
        // "1", "false" for any other value, including null.
        if ("1".equals(service.getLocal())) {
            ServiceLauncher.launchService(currentActivity, service.getName(), service.getFrom(), "true", true);
        } else {
            ServiceLauncher.launchService(currentActivity, service.getName(), service.getFrom(), "false", true);
        }
    }
}
