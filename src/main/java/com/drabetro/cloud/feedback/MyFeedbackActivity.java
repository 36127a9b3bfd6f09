/*
 * Lists the current member's feedback in a pull-to-refresh list, fetched from the server 15 items
 * per page, and opens FeedbackDetailActivity for a tapped entry. Pull-down and retry reset page to
 * 1, and the response then replaces the adapter's items. Pull-up appends the next page when the
 * previous response said more exist. Every finished request, successful or failed, completes both
 * refresh indicators and saves the current time in seconds under MYFEEDBACK_REFRESH_TIME. The next
 * visit uses that value to label the last refresh. page and hasNextPage are shared by the refresh
 * listener and the response callback, and they advance only on a non-empty response.
 */
package com.drabetro.cloud.feedback;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 加载错误视图
     */
    private LoadingView loadingView;
    /**
     * 下拉刷新ListView
     */
    private PullToRefreshListView refreshView;
    /**
     * list listView
     */
    private ListView listView;
    /**
     * ListView Adapter
     */
    private MyFeedbackAdapter adapter;
    /**
     * 当前请求页
     */
    private int page;
    /**
     * 加载列表是否还有分页
     */
    private boolean hasNextPage;
    /**
     * Sent as the page size with every request; the server's nextpage flag, not this number,
     * decides whether another page is requested.
     */
    private int pageSize = 15;

    /**
     * Seconds since the epoch, not milliseconds: updateRefreshTime divides by 1000, and
     * afterViewInit multiplies by 1000 before formatting.
     */
    private long lastRefreshTime = 0;

    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_suggestion;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        backView = (TextView) findView(R.id.tx_indicatorright);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);

        loadingView = (LoadingView) findView(R.id.loading_view);

        refreshView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullRefreshListener());
        // Pauses image loading while the list scrolls and while it flings, using the activity's
        // imageLoader.
        refreshView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        listView = refreshView.getRefreshableView();
        // An empty BitmapDrawable as the selector draws no pressed highlight on rows.
        listView.setSelector(new BitmapDrawable());
        adapter = new MyFeedbackAdapter(MyFeedbackActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void afterViewInit() {
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleView.setText(R.string.my_feedback);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);

        //加载出错的监听
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 and goes through refreshData, which skips the request
                // if the loading view is already loading.
                page = 1;
                lastRefreshTime = 0;
                refreshData();
            }
        });

        // Read before the first request so the header shows the previously saved refresh time; 0
        // is used when none has been saved.
        lastRefreshTime = XmlUtils.getInstance(MyFeedbackActivity.this).getKeyLongValue(
                "MYFEEDBACK_REFRESH_TIME", 0L);

        // 显示刷新时间
        if (refreshView != null) {
            String formateDateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(formateDateTime);
        }
        // The initial load starts here, not through refreshData, so the isLoading guard does not
        // apply. page stays 0 until onPullDownToRefresh or onRetry sets it to 1.
        refreshView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {
        int resid = v.getId();
        if (resid == R.id.tx_indicatorright) {
            finishActi(activity, 1);
        }
    }

    /**
     * 刷新反馈数据
     */
    private void refreshData() {
        // Blocks a second request while the loading view is in its loading state. The pull
        // listeners call requestFeedbackPage directly and do not pass through this check.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        requestFeedbackPage();
    }

    /**
     * 向服务器请求分页数据
     */
    private void requestFeedbackPage() {
        // Requests page number page for the member. The callback checks page when the response
        // arrives to decide whether to replace the items or append them.
        CTMediaCloudRequest.getInstance().requestMyFeedback(AccountUtils.getMemberId(MyFeedbackActivity.this),
                page, pageSize, MyFeedbackEntity.class, new CmsSubscriber<MyFeedbackEntity>(MyFeedbackActivity.this) {
                    @Override
                    public void onSuccess(MyFeedbackEntity cmsTheme) {
                        // A null body or a total of 0 shows the empty state and leaves page and
                        // hasNextPage unchanged, whichever page was requested.
                        if (cmsTheme != null && cmsTheme.getTotal() > 0) {
                            loadingView.hide();
                            hasNextPage = cmsTheme.isNextpage();
                            //如果当前是第1页，清空之前内容，设置新的
                            if (page == 1) {
                                adapter.initItems(activity, cmsTheme.getInfos());
                            } else {
                                adapter.addItems(cmsTheme.getInfos());
                            }
                            // Advances only after a non-empty page arrives: loading page 1 leaves
                            // page at 2, so the next pull-up asks for page 2.
                            page++;
                        } else {
                            loadingView.showEmpty();
                        }
                        onLoadFinished();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure leaves page unchanged, so a later pull-up asks for the same page
                        // again.
                        loadingView.showFailed();
                        onLoadFinished();
                    }
                });
    }

    /**
     * Completes both indicators because one request path serves pull-down and pull-up, and no
     * record is kept of which one started it. It also records the refresh time even after a
     * failure.
     */
    private void onLoadFinished() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        updateRefreshTime();
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime() {

        // The label is formatted from milliseconds, while the stored value is in seconds, matching
        // the × 1000 applied in afterViewInit.
        String formatDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(MyFeedbackActivity.this).saveKey("MYFEEDBACK_REFRESH_TIME", lastRefreshTime);

        refreshView.setLastUpdatedLabel(formatDateTime);
    }

    /**
     * 下拉刷新监听器
     */
    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // With no further page, no request is sent: both indicators are completed, and
            // setHasMoreData(false) tells the list that no more data follows.
            if (hasNextPage) {
                requestFeedbackPage();
            } else {
                MyFeedbackActivity.this.refreshView.onPullDownRefreshComplete();
                MyFeedbackActivity.this.refreshView.onPullUpRefreshComplete();
                MyFeedbackActivity.this.refreshView.setHasMoreData(false);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Resets to the first page so the response replaces the list instead of appending to
            // it.
            page = 1;
            requestFeedbackPage();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's entity is passed under the MyFeedbackItemEntity key, which
        // FeedbackDetailActivity.initData reads back.
        MyFeedbackItemEntity item = adapter.getItem(position);
        Intent intent = new Intent(activity, FeedbackDetailActivity.class);
        intent.putExtra("MyFeedbackItemEntity", item);
        startActivity(intent);
    }
}
