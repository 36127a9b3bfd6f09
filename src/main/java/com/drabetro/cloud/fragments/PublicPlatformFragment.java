/*
 * Shows the public-platform home screen: a pull-to-refresh list of platform content items under a
 * header that holds recommended platforms, a question list and links to the subscription and Q&A
 * screens. initView builds the list and header, and afterViewInit starts the first pull refresh,
 * which onPullDownToRefresh turns into a page-1 request through loadFirstPage; with scroll loading
 * enabled, onPullUpToRefresh fetches later pages through loadNextPage. Both loaders share the
 * loading flag, pageIndex, savedPageIndex and totalPages, so a second request is refused while one
 * is running, and a failed request rolls pageIndex back. The two subscription links need a
 * logged-in member: the login screen is started with a LoginType, and afterLogin, delivered
 * through EventBus, then opens the screen the user first tapped.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.CloudApi;
import app.callback.PlatformCallback;
import app.utils.ScreenUtils;

import com.drabetro.cloud.activities.MySubscriptionActivity;
import com.drabetro.cloud.activities.PlatformAskBarActivity;
import com.drabetro.cloud.activities.PlatformMoreActivity;
import com.drabetro.cloud.activities.PlatformNewsDetailActivity;
import com.drabetro.cloud.activities.PlatformMyQaActivity;
import com.drabetro.cloud.activities.PublicPlatformDetailActivity;
import com.drabetro.cloud.adapters.PlatformItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 公众平台首页
 */

public class PublicPlatformFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private PlatformItemAdapter adapter;
    /**
     * Key under which the last refresh time is saved and read; built from the menu entity's id in
     * initData, so it stays null when no entity was passed.
     */
    private String menuId;
    /**
     * 上次刷新时间
     */
    private long lastRefreshTime = 0;

    /**
     * 加载View
     */
    private RelativeLayout listRelative;
    private TextView loadText;
    private ImageView loadImage;
    private ArrayList<PlatformItem> items;
    private MenuChildEntity menuChild;
    /**
     * Page to request next: set back to 1 by every refresh and advanced by updatePaging after each
     * response that reports another page.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * pageIndex as left by the last successful response; showLoadError copies it back into
     * pageIndex, so a failed request leaves paging where the last success put it.
     */
    private int savedPageIndex;
    /**
     * True while a request is in flight; both loaders return at once while it is set, and
     * finishRefresh clears it.
     */
    private boolean loading;
    /**
     * Handle of the latest request, cancelled in onDestroy.
     */
    private RequestHandle request;
    private LinearLayout recommendLayout;
    private HorizontalScrollView recommendScroll;
    private TextView recommendLabel;
    private LinearLayout qaLayout;
    private View qaLine;
    private LinearLayout qaSection;
    /**
     * Page count derived from the server's total in updatePaging; stays 0 until a response reports
     * a next page.
     */
    private int totalPages;

    /**
     * Starts at page 1 with 20 items per page; savedPageIndex begins equal, so a failure before
     * any success restores page 1.
     */
    public PublicPlatformFragment() {
        pageIndex = 1;
        pageSize = 20;
        savedPageIndex = PublicPlatformFragment.this.pageIndex;
    }

    /**
     * Listener for the login prompt shown by checkLogin; the flag records which header link was
     * tapped so the login screen receives the matching LoginType, which afterLogin later reads.
     */
    private class OnLoginDialogListener implements DialogUtils.OnAlertDialogListener {
        final private boolean isSubscribedList;

        public OnLoginDialogListener(boolean isSubscribedList) {
            this.isSubscribedList = isSubscribedList;
        }

        @Override
        public void onNegativeClick(Dialog dialog, View v) {
            dialog.dismiss();
        }

        @Override
        public void onPositiveClick(Dialog dialog, View v) {
            dialog.dismiss();
            ActivityUtils.startLoginActivity(currentActivity, this.isSubscribedList ? LoginType.MYSUBSCRYBEPLATFORM : LoginType.PLATFORMLIST);
        }
    }

    /**
     * EventBus handler registered in initData under this method name. After a successful login it
     * opens the screen matching the login type chosen by OnLoginDialogListener:
     * MYSUBSCRYBEPLATFORM opens MySubscriptionActivity and PLATFORMLIST opens
     * PlatformMoreActivity; failed logins and any other type open nothing.
     */
    public void afterLogin(LoginAccountEntity entity) {

        if (entity.isSuccess) {
            if (entity.loginType == LoginType.MYSUBSCRYBEPLATFORM) {
                Intent intent = new Intent(currentActivity, MySubscriptionActivity.class);
                startActivity(intent);
                AnimationUtil
                        .setAcitiityAnimation(currentActivity, 0);
            } else if (entity.loginType == LoginType.PLATFORMLIST) {
                Intent intent = new Intent(currentActivity, PlatformMoreActivity.class);
                startActivity(intent);
                AnimationUtil
                        .setAcitiityAnimation(currentActivity, 0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void afterViewInit() {
        // The stored time is in seconds (see updateRefreshTime), so it is multiplied by 1000
        // before being formatted for the label; with nothing stored the default 0 is used.
        lastRefreshTime = Long.valueOf(XmlUtils.getInstance(currentActivity).getKeyLongValue(
                menuId, 0) + "");
        if (null != refreshListView) {
            String label = TimerUtils
                    .formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        // Starts a pull refresh from code, which reaches onPullDownToRefresh and loads page 1.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers afterLogin for LoginAccountEntity events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "afterLogin",
                LoginAccountEntity.class);
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (null != menuChild) {
            menuId = String.valueOf(menuChild.getMenuid());
        }
    }

    @Override
    protected void initView(View view) {

        refreshListView = (PullToRefreshListView) findView(R.id.publicplatform);

        // The pull-up gesture is off but scroll loading is on, so later pages come through the
        // list's load-more callback, onPullUpToRefresh, rather than a drag.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(this);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        listRelative = (RelativeLayout) findView(R.id.listrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        // The load image doubles as a retry button; onClick handles its id.
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));

        /** adapter */
        adapter = new PlatformItemAdapter(
                currentActivity, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.color.transparent);

        /** 加入头部 */
        View platformTopView = LayoutInflater.from(currentActivity).inflate(R.layout.platform_top, null);
        recommendLayout = (LinearLayout) platformTopView.findViewById(R.id.recommend_platform_ll);
        recommendScroll = (HorizontalScrollView) platformTopView.findViewById(R.id.recommend_platform_hs);
        recommendLabel = (TextView) platformTopView.findViewById(R.id.recommend_platform_label);
        qaLayout = (LinearLayout) platformTopView.findViewById(R.id.qa_list_ll);
        qaSection = (LinearLayout) platformTopView.findViewById(R.id.platform_qa_section);
        qaLine = platformTopView.findViewById(R.id.qa_and_subscription_line);


        // All four header links are handled by this fragment's onClick.
        platformTopView.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        platformTopView.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        platformTopView.findViewById(R.id.more_qa).setOnClickListener(this);
        platformTopView.findViewById(R.id.my_qa).setOnClickListener(this);
        listView.addHeaderView(platformTopView);
    }

    @Override
    public void onClick(View v) {
        // The subscription and more-platform links are gated by checkLogin, while the two Q&A
        // links open without a login check; the retry image clears lastRefreshTime, hides the
        // overlay and reloads page 1.
        switch (v.getId()) {
            case R.id.my_subscription_ll:
                if (checkLogin(true)) {
                    Intent intent = new Intent(currentActivity, MySubscriptionActivity.class);
                    startActivity(intent);
                    AnimationUtil
                            .setAcitiityAnimation(currentActivity, 0);
                }
                break;
            case R.id.subscribe_more_ll:
                if (checkLogin(false)) {
                    Intent intent = new Intent(currentActivity, PlatformMoreActivity.class);
                    startActivity(intent);
                    AnimationUtil
                            .setAcitiityAnimation(currentActivity, 0);
                }
                break;
            case R.id.more_qa:
                Intent moreIntent = new Intent(currentActivity, PlatformAskBarActivity.class);
                currentActivity.startActivity(moreIntent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            case R.id.my_qa:
                currentActivity.startActivity(new Intent(currentActivity, PlatformMyQaActivity.class));
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            case R.id.add_load_image:
                lastRefreshTime = 0;
                hideLoadingView(currentActivity.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadFirstPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(currentActivity, request);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Position 0 is the header, so items are shifted by one: list position 3 reads adapter
        // item 2.
        if (arg2 == 0) {
            return;
        }
        PlatformItem item = (PlatformItem) adapter.getItems().get(arg2 - 1);

        openNewsDetail(item.getContentId());
    }

    /**
     * 打开详情页
     *
     * @param id
     */
    private void openNewsDetail(String id) {
        Intent intent = new Intent(currentActivity,
                PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", id);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity,
                0);
    }

    /**
     * Treats a missing account or an empty member id as logged out: it shows a login prompt and
     * returns false so the caller does not navigate, passing the flag on to the dialog listener.
     */
    private boolean checkLogin(boolean isSubscribedList) {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account == null
                || StringUtils.isEmpty(account.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                    getString(R.string.please_login), getString(R.string.login),
                    null, new OnLoginDialogListener(isSubscribedList)).show();
            return false;
        }
        return true;
    }

    /**
     * Member id sent with each page request, or an empty string when no account is stored.
     */
    private String getMemberId() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        return account != null ? account.getMemberid() : "";
    }

    /**
     * 下刷新
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBases<ListView> refreshView) {
        // A pull-down always restarts from page 1; loadFirstPage ignores it while another request
        // is running.
        loadFirstPage();
    }

    /**
     * 上推加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // pageIndex - 1 counts the responses that reported a next page since the last refresh,
        // because updatePaging advances pageIndex after each. With totalPages 3 and pageIndex 2, 1
        // < 3 and page 2 is requested. Otherwise both indicators are stopped and the footer is
        // told there is no more data.
        if (pageIndex - 1 < totalPages) {
            loadNextPage();
        } else {
            loading = false;
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Replaces the list with the page-1 items, keeping the current items when the response has no
     * item list, then shows or hides the question section and the recommendation strip. qaLine is
     * switched on when either section has content; neither else branch switches it off.
     */
    private void fillPage(PlatformEntity entity) {
        if (null != entity) {
            // A missing list section is treated like a null data list.
            ArrayList<PlatformItem> lists = entity.getList() != null ? entity.getList().getData() : null;
            // 首页内容
            if (null != lists) {
                // Clearing first makes the list hold exactly the new first page instead of
                // stacking it on older items.
                adapter.clearItems();
                adapter.addItemsToFront(lists);
            }
            ArrayList<PlatformQAEntity> faqList = entity.getFaq();
            if (faqList != null && faqList.size() >= 1) {
                qaSection.setVisibility(View.VISIBLE);
                qaLine.setVisibility(View.VISIBLE);
                findView(R.id.no_qa_line).setVisibility(View.GONE);
                showQa(faqList);
            } else {
                qaSection.setVisibility(View.GONE);
                findView(R.id.no_qa_line).setVisibility(View.VISIBLE);
            }

            // 推荐平台
            ArrayList<PlatformDetailEntity> recommendList = entity.getRecommend();
            if (recommendList != null && recommendList.size() > 0) {
                recommendScroll.setVisibility(View.VISIBLE);
                recommendLabel.setVisibility(View.VISIBLE);
                showRecommend(recommendList);
                qaLine.setVisibility(View.VISIBLE);
            } else {
                recommendScroll.setVisibility(View.GONE);
                recommendLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the question rows from scratch; removeAllViews keeps repeated refreshes from
     * stacking duplicate rows. Each row opens the ask-bar screen with its question's faqid, read
     * through the captured position.
     */
    private void showQa(final ArrayList<PlatformQAEntity> qaList) {
        LayoutInflater inflateHome = LayoutInflater.from(currentActivity);
        qaLayout.removeAllViews();
        for (int i = 0; i < qaList.size(); i++) {
            final int position = i;
            View view = inflateHome
                    .inflate(R.layout.platform_top_qa_item, null);
            TextView tv = (TextView) view.findViewById(R.id.platform_qa_item);
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_6c6c6c));
            tv.setText(qaList.get(position).getQuestion());
            tv.setBackgroundResource(R.drawable.platform_selector);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, PlatformAskBarActivity.class);
                    intent.putExtra("faqid", qaList.get(position).getFaqid());
                    currentActivity.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
            });
            qaLayout.addView(view);
        }
    }

    /**
     * Rebuilds the recommendation strip; each cell is a quarter of the screen wide, so on a 1080
     * px screen a cell is 270 px and four fit across before the strip scrolls. Tapping a cell
     * opens that platform's detail screen by its account id.
     */
    private void showRecommend(final ArrayList<PlatformDetailEntity> recommend) {
        recommendLayout.removeAllViews();
        int mScreenWidth = ScreenUtils.getScreenWidth(currentActivity);
        final int itemImageSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_4PX);
        final int itemImageStrokeColorId = R.color.color_fbfafa;
        int count = recommend.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(currentActivity).inflate(R.layout.platform_top_item,
                            null);
            layout.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            CircleImageView image = (CircleImageView) layout
                    .findViewById(R.id.platform_img);
            TextView name = (TextView) layout.findViewById(R.id.paltform_name);
            AppImageUtils.setNewsItemImage(currentActivity, recommend.get(i)
                    .getAvatar(), image,
                    ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            // Avatar border width comes from the DIMEN_4PX dimension resource, with a light stroke
            // color.
            image.setBorderWidth(itemImageSize);
            image.setBorderColor(ContextCompat.getColor(currentActivity, itemImageStrokeColorId));
            name.setText(recommend.get(i).getAccountName());
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", recommend.get(position).getAccountId());
                    startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
            });
            recommendLayout.addView(layout);
        }
    }

    /**
     * Only a response whose list section reports a next page advances paging: pageIndex moves on,
     * savedPageIndex records it, and totalPages is recomputed from the total.
     */
    private void updatePaging(PlatformEntity entity) {
        if (entity.getList() != null && entity.getList().isNextpage()) {
            pageIndex++;
            savedPageIndex = pageIndex;
            // Ceiling division: a total of 45 with page size 20 gives 45 / 20 = 2, plus 1 for the
            // remainder 5, so 3 pages; a total of 40 gives exactly 2.
            totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
            refreshListView.setHasMoreData(true);
        } else {
            // With no next page or no list section, pageIndex stays put and the footer reports no
            // more data.
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Resets pageIndex to 1 before requesting, so page 1 is fetched; on failure showLoadError puts
     * back savedPageIndex, which is the page after the last successful load.
     */
    private void loadFirstPage() {
        if (this.loading) {
            return;
        }
        pageIndex = 1;
        loading = true;
        request = CloudApi.getInstance().fetchPlatformList(currentActivity, // ctx
                getMemberId(), // mid
                pageIndex, // page
                pageSize, // pagesize
                new PlatformCallback() { // callback
                    @Override
                    public void onLoaded(PlatformEntity entity) {
                        // Clears the loading flag and saves the refresh time before the page is
                        // filled; the overlay is hidden even when entity is null.
                        finishRefresh(true); // success
                        if (entity != null) {
                            fillPage(entity); // fill the page
                            updatePaging(entity); // update pagination
                        }
                        hideLoadingView(
                                PublicPlatformFragment.this.currentActivity.getString(R.string.load_fail_null),
                                R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false); // fail
                        // The same string resource serves as the toast text and the overlay text.
                        showLoadError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Requests pageIndex, which updatePaging already advanced past the last loaded page, and
     * appends the result instead of replacing the list.
     */
    private void loadNextPage() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        request = CloudApi.getInstance().fetchPlatformList(currentActivity, // ctx
                getMemberId(), // mid
                pageIndex, // page
                pageSize, // pagesize
                new PlatformCallback() { // callback
                    @Override
                    public void onLoaded(PlatformEntity entity) {
                        finishRefresh(true); // success
                        if (entity != null) {
                            appendItems(entity); // append items
                            updatePaging(entity); // update pagination
                        }
                        hideLoadingView(
                                PublicPlatformFragment.this.currentActivity.getString(R.string.load_fail_null),
                                R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false); // fail
                        showLoadError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Saves the current time in seconds under menuId; afterViewInit reads it back and multiplies
     * by 1000, while the label here is formatted straight from milliseconds.
     */
    private void updateRefreshTime() {
        String label = TimerUtils
                .formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System
                .currentTimeMillis() / 1000;
        // 保存记录刷新时间
        XmlUtils.getInstance(currentActivity).saveKey(menuId,
                lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * Adds the page's items after the existing ones; a null item list adds nothing.
     */
    private void appendItems(PlatformEntity entity) {
        if (entity != null) {
            ArrayList<PlatformItem> listss = entity.getList().getData();
            if (listss != null) {
                adapter.addItems(listss);
            }
        }
    }

    /**
     * Only hides the loading overlay; the text and image arguments do not change what happens.
     */
    private void hideLoadingView(String text, int imageId) {
        listRelative.setVisibility(View.GONE);
    }

    /**
     * Shared end of every response: clears loading so the next request can start and stops both
     * refresh indicators; the refresh time is saved only on success.
     */
    private void finishRefresh(boolean shouldUpdateRefreshTime) {
        loading = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (shouldUpdateRefreshTime) {
            this.updateRefreshTime();
        }
    }

    /**
     * Shows a toast, hides the overlay and copies savedPageIndex back into pageIndex, undoing the
     * reset to 1 that loadFirstPage made before a failed refresh.
     */
    private void showLoadError(int toastMessageId, int loadingTextId) {
        ToastUtils.show(currentActivity, currentActivity.getString(toastMessageId));
        hideLoadingView(currentActivity.getString(loadingTextId), R.drawable.loading_cup);
        pageIndex = savedPageIndex;
    }
}
