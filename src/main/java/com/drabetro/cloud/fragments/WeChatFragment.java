/*
 * Shows a paged, pull-to-refresh list of WeChat articles for sourceId. afterViewInit shows a
 * loading state and starts a pull refresh. Pulling down requests page 1 and replaces the items,
 * while scrolling to the end requests the next page and appends it. A single loading flag stops
 * requests from overlapping. handleResult clears that flag and saves the refresh time in seconds,
 * which reloadData uses to refresh again after 300 seconds.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.TwoWeiListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 微信页面
 */

public class WeChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private TwoWeiListAdapter adapter;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar loadingProgress;
    private OpenCmsClient request;
    /**
     * Holds seconds since the epoch, where 0 means never refreshed. It is loaded from storage and
     * rewritten by saveRefreshTime.
     */
    private long lastRefreshTime = 0;
    private String refreshTimeKey = "WECHAT_REFRESH_TIME";
    private boolean loading;
    /**
     * The next page to request. It stays at 1 until a request succeeds, and onPullUpToRefresh
     * loads nothing while it is 1.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * An empty string until the host calls setSourceId, and every request sends the current value.
     */
    private String sourceId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyImage = (ImageView) findView(R.id.add_load_image);
        emptyText = (TextView) findView(R.id.add_load_text);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);
        adapter = new TwoWeiListAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        emptyLayout.setVisibility(View.GONE);
        refreshList = (PullToRefreshListView) findView(R.id.lv_wechat);
    }

    @Override
    protected void afterViewInit() {
        emptyImage.setOnClickListener(this);
        listView = refreshList.getRefreshableView();
        // Pull-up loading is turned off in favor of loading more when the list scrolls to its end.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);

        showEmptyState(R.drawable.loading, R.string.loading);

        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshList != null) {
            // The stored time is in seconds, so it is multiplied by 1000 to get the milliseconds
            // the formatter takes.
            String lastUpdateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshList.setLastUpdatedLabel(lastUpdateTime);
        }
        refreshList.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // Clearing the time means the next reloadData always refreshes. The retry itself
                // starts only if no request is running.
                lastRefreshTime = 0;
                if (!loading) {
                    showEmptyState(R.drawable.loading, R.string.loading);
                    requestList(true, 1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void reloadData() {
        if (refreshList != null) {
            long now = System.currentTimeMillis() / 1000;
            // Refreshes when more than 300 seconds have passed or no refresh has been recorded.
            // For example, a last refresh at 1000 triggers a new one at 1301 but not at 1200.
            if (now - lastRefreshTime > 300 || lastRefreshTime == 0) {
                refreshList.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // page rises above 1 only after a successful load, so scrolling to the end loads nothing
        // until the first page is in.
        if (page > 1) requestList(false, page);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestList(true, 1);
    }

    public void requestList(final boolean refresh, final int page) {
        // The flag is set before the request starts and cleared only in handleResult, which both
        // callbacks call.
        if (loading) return;
        loading = true;
        request = CTMediaCloudRequest.getInstance().requestWeChatContentList(sourceId, page, pageSize, TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(currentActivity) {
            @Override
            public void onSuccess(TwoWeiEntity data) {
                // Stops if the fragment has lost its activity before the response arrives.
                if (currentActivity == null) return;
                handleResult(data);
                if (refresh) {
                    if (data.getList() != null && !data.getList().isEmpty()) {
                        emptyLayout.setVisibility(View.GONE);
                        refreshList.setVisibility(View.VISIBLE);
                        String tip = data.getList().get(0).getMsg();
                        // A non-empty msg on the first item makes this return before page or the
                        // adapter change, so the current list stays. handleResult has already
                        // turned off more-data loading.
                        if (!TextUtils.isEmpty(tip)) {
                            return;
                        }

                        // Moves to the next page. For example, a successful request for page 1
                        // sets page to 2, so the next scroll loads page 2.
                        WeChatFragment.this.page = page + 1;
                        adapter.clearItems();
                        adapter.initItems(currentActivity, data.getList());
                    } else {
                        // An empty refresh shows the no-data state over the list, but the old
                        // adapter items are not cleared.
                        showEmptyState(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                } else {
                    // An empty load-more response changes nothing beyond what handleResult already
                    // did.
                    if (data.getList() != null && !data.getList().isEmpty()) {
                        String tip = data.getList().get(0).getMsg();
                        if (!TextUtils.isEmpty(tip)) {
                            return;
                        }

                        emptyLayout.setVisibility(View.GONE);
                        refreshList.setVisibility(View.VISIBLE);
                        WeChatFragment.this.page = page + 1;
                        adapter.addItems(data.getList());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                handleResult(null);
                // The failure state appears only when nothing is loaded yet, so a failed load-more
                // leaves the current items on screen.
                if (adapter != null && adapter.getCount() == 0) {
                    showEmptyState(R.drawable.loading_cup, R.string.load_fail);
                }
            }
        });
    }

    /**
     * Runs first in both callbacks. It ends both refresh indicators, clears the loading flag, and
     * saves the refresh time even on failure.
     */
    private void handleResult(TwoWeiEntity data) {
        loading = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (data != null && data.getList() != null && !data.getList().isEmpty()) {
            String tip = data.getList().get(0).getMsg();
            if (!TextUtils.isEmpty(tip)) {
                refreshList.setHasMoreData(false);
            }
        }
        saveRefreshTime();
    }

    private void showEmptyState(int icon, int text) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        // The loading drawable is never shown as an image. Passing it shows the progress spinner
        // instead, while any other icon is shown in the image view, which is also the tap-to-retry
        // target.
        if (icon == R.drawable.loading) {
            loadingProgress.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            emptyImage.setImageResource(icon);
        }
    }

    private void saveRefreshTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label uses milliseconds, but the stored value is in seconds, matching how
        // afterViewInit and reloadData read it.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);

        refreshList.setLastUpdatedLabel(updateTime);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
