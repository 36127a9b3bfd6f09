/*
 * Shows one paged list of reports for a menu item, or the signed-in member's own reports when
 * isMyBroke is set. A pull-down or a tap on the retry image loads page 1 and replaces the
 * adapter's items; scrolling to the end loads nextPage and appends its items. The requesting flag
 * allows only one request at a time. finishLoading clears that flag, ends both refresh animations
 * and stores the refresh time. An empty-state layout shows a spinner while page 1 loads, and an
 * image with text when the load fails or returns no list.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.BrokeItemCallback;
import app.core.common.api.NewsApi;

import com.drabetro.cloud.activities.broken.BrokeDetailActivity;
import com.drabetro.cloud.adapters.BrokeAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeBannerView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

/**
 * @ClassName: {@link BrokeContent}
 * @Package com.drabetro.cloud.fragments
 * @Description: 爆料内容Fragment
 */
public class BrokeContent extends BaseFragment
        implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private PullToRefreshListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar emptyProgress;
    private ListView contentListView;
    private BrokeAdapter adapter;
    /**
     * True from the start of loadPage until a callback reaches finishLoading; it blocks
     * overlapping requests.
     */
    private boolean requesting = false;
    /**
     * Set only by reloadData and cleared in finishLoading, so reloadData starts at most one
     * refresh until a response arrives.
     */
    private boolean loading;
    /**
     * Seconds since the epoch, persisted under broke_refresh_time; 0 means no refresh is recorded.
     */
    private long lastRefreshTime = 0;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingItem;
    /**
     * The page requested by the next scroll load; it stays 1 until a first page with a non-null
     * list arrives.
     */
    private int nextPage = 1;
    private int pageSize = 15;
    /**
     * Computed only from the first page's total and compared against nextPage in
     * onPullUpToRefresh.
     */
    private int totalPages;
    private boolean myBroke = false;
    private String memberId = null;


    /**
     * Returns the cached id, otherwise reads it from the stored account; it stays null, and is
     * looked up again on the next call, while no account exists.
     */
    private String getMemberId(){
        if (memberId != null){
            return memberId;
        }
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null){
            this.memberId = entity.getMemberid();
        }
        return memberId;
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    private void saveRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match the comparison in reloadData and the multiplication by 1000
        // in initView.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("broke_refresh_time", lastRefreshTime);
        listView.setLastUpdatedLabel(time);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) arguments.getSerializable("menuItem");
            settingItem = (NewsBrokeSettingItem) arguments.getSerializable("settingsEntity");
            // Missing arguments leave menuItem and settingItem null and myBroke false; loadPage
            // then uses a cid of -1.
            myBroke = arguments.getBoolean("isMyBroke");
        }
    }

    @Override
    protected void initView(View view) {
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyImage = (ImageView) findView(R.id.add_load_image);
        emptyImage.setOnClickListener(this);
        emptyText = (TextView) findView(R.id.add_load_text);
        emptyProgress = (ProgressBar) findView(R.id.add_load_progress);
        emptyLayout.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        // Pull-up gestures are disabled; scroll-to-end loading is what reaches onPullUpToRefresh.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        contentListView = listView.getRefreshableView();
        adapter = new BrokeAdapter(currentActivity, menuItem, settingItem, myBroke);
        // An empty BitmapDrawable as the selector removes the default pressed highlight.
        contentListView.setSelector(new BitmapDrawable());
        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(this);

        showEmptyState(R.drawable.loading, R.string.loading);

        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("broke_refresh_time", 0);
        if (null != listView) {
            // The stored value is in seconds, hence the conversion to milliseconds for the label.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(label);
        }
        listView.doPullRefreshing(true, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_content;
    }


    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        // The retry image resets lastRefreshTime so reloadData's age check passes. While a request
        // is in flight, neither the spinner nor a new request is started.
        if (v.getId() == R.id.add_load_image) {
            lastRefreshTime = 0;
            if (!requesting) {
                showEmptyState(R.drawable.loading, R.string.loading);
                loadPage(true, 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions count header views, so the header count is subtracted: with one header,
        // position 3 maps to adapter item 2.
        int headerCount = contentListView.getHeaderViewsCount();
        BrokeItem brokeItem = adapter.getItem(arg2 - headerCount);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // Audio in the list is paused before the detail screen opens.
            adapter.pauseAudio();
            TextView title = (TextView) arg1.findViewById(R.id.broke_title);
            if (title != null) {
                // Recolours the tapped row's title at once, before the detail screen appears.
                title.setTextColor(this.getResources().getColorStateList(R.color.color_8c8c8c));
            }
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            intent.putExtra("entity", brokeItem);
            intent.putExtra("settingsEntity", settingItem);
            intent.putExtra("isMyBroke", myBroke);
            currentActivity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        BrokeItem entity;
        int headerCount = contentListView.getHeaderViewsCount();
        // Only a single header is handled here, by subtracting one; any other header count uses
        // the raw position.
        if (headerCount == 1) {
            entity = adapter.getItem(arg2 - 1);
        } else {
            entity = adapter.getItem(arg2);
        }

        // Only items whose status is "2" go on to the network check; every branch returns false,
        // so the long press is not consumed.
        if (!"2".equals(entity.getStatus())) {
            return false;
        }

        if (!AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
            return false;
        }

        return false;
    }


    @Override
    public void reloadData() {
        if (listView != null && !loading) {
            long curr = System.currentTimeMillis() / 1000;
            // Refreshes only when data is older than 300 seconds or was never loaded; for example,
            // a last refresh at 1000 s and now 1250 s gives 250, so nothing happens.
            if (curr - lastRefreshTime > 5 * 60 || lastRefreshTime == 0) {
                loading = true;
                listView.doPullRefreshing(true, 50);

            }

        }
    }

    /**
     * Called by the container when its tab is left; it only pauses audio and does not reload.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.pauseAudio();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    private void showEmptyState(int id, int text) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        // Passing the loading drawable id selects the spinner; any other id is shown as the image.
        if (id == R.drawable.loading) {
            emptyProgress.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.GONE);
            emptyImage.setImageResource(id);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // nextPage above 1 means a first page has loaded, and nextPage - 1 is the number of pages
        // loaded. With a total of 40 and pageSize 15, totalPages is 3: after pages 1 and 2,
        // nextPage is 3 and 2 < 3 loads page 3. After that, nextPage is 4 and the end-of-data
        // branch runs.
        if (nextPage > 1) {
            if (nextPage - 1 < totalPages) {
                loadPage(false, nextPage);
            } else {
                // No request starts on this path, so the flag and both animations are reset here
                // instead of in finishLoading.
                requesting = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                listView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            // No first page has loaded yet, so a scroll load falls back to page 1.
            loadFirstPage();
        }

    }

    private void loadPage(final boolean firstPage, final int page ) {
        // A call made while a request is in flight is dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        // The member id is looked up only for the member's own list; otherwise memberId is never
        // set and null is sent.
        if (myBroke){
            memberId = getMemberId();
        }
        String cid = "-1";
        if (menuItem != null) {
            cid = menuItem.getId();
        }

        NewsApi.getInstance()
                .fetchReportList(currentActivity, page, pageSize, cid, memberId, myBroke, new BrokeItemCallback() {
                    @Override
                    public void onLoaded(BrokeItemEntity data) {
                        // Flags and animations are reset before the data is bound, so a later load
                        // can start whatever this response contains.
                        finishLoading(data);
                        if (!myBroke) {
                            // When the list is not the member's own, a new banner view is created
                            // and bound on each successful load, including appended pages.
                            BrokeBannerView bannerView = new BrokeBannerView(currentActivity);
                            bannerView.bindBanner(contentListView, menuItem);
                        }
                        if (firstPage) {
                            // This is a ceiling division: a total of 31 with pageSize 15 gives 31
                            // / 15 = 2, remainder 1, so totalPages is 3.
                            totalPages = data.getTotal() % pageSize == 0 ? data.getTotal() / pageSize : data.getTotal() / pageSize + 1;
                            if (data.getList() != null) {
                                // nextPage advances only when a list arrives; a null list on page
                                // 1 leaves it at 1, so the next scroll load asks for page 1 again.
                                nextPage = page + 1;
                                // Clearing before adding makes a first-page load replace the items
                                // instead of appending them.
                                adapter.clearItems();
                                List<BrokeItem> mDats = data.getList();
                                adapter.addItems(mDats);
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                // 没有数据
                                showEmptyState(R.drawable.comment_nodata, R.string.load_fail_null);
                            }
                        } else {
                            // A null list on a later page appends nothing and leaves nextPage
                            // unchanged, so the same page is requested again.
                            if (data.getList() != null) {
                                nextPage = page + 1;
                                List<BrokeItem> mDats2 = data.getList();
                                adapter.addItems(mDats2);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        // Passing null leaves the has-more flag as it was. Only a first-page
                        // failure replaces the list with the failure state; a later-page failure
                        // keeps the items already shown.
                        finishLoading(null);
                        ToastUtils.show(currentActivity, error);
                        if (firstPage) {
                            showEmptyState(R.drawable.loading_cup, R.string.load_fail);
                        }
                    }
                });
    }

    /**
     * Called from both callbacks. The has-more flag follows the response's isNextpage when data is
     * present, and the refresh time is saved even after a failure.
     */
    private void finishLoading(BrokeItemEntity data) {
        requesting = false;
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (data != null) {
            if (!data.isNextpage()) {
                listView.setHasMoreData(false);
            } else {
                listView.setHasMoreData(true);
            }
        }
        saveRefreshTime();
    }
}
