/*
 * Shows a paged list of one platform account's items, fetched with
 * PlatformApi.fetchPlatformAccount and filtered by the accountId and categoryId arguments.
 * initData creates the backing list, and initView wires the pull-to-refresh list and the
 * load-more/empty panel. afterViewInit then starts the first request if the adapter is still
 * empty. Both load paths share the loading flag, so a second call made while a request is pending
 * returns at once. Each response clears that flag in finishRefresh, appends rows, moves page
 * forward and updates the empty panel. Scrolling to the bottom fetches further pages until a
 * response reports no next page, and tapping a row opens its detail screen.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.PlatformMainCallback;
import app.data.net.api.PlatformApi;

import com.drabetro.cloud.activities.PlatformNewsDetailActivity;
import com.drabetro.cloud.adapters.PlatformItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.cloud.entities.PlatformItemListEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

/**
 * 平台号动态页面
 */
public class PlatformHomeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformItemAdapter adapter;
    private ArrayList<PlatformItem> items;
    private String categoryId;
    private String accountId;
    private String memberId;
    /**
     * Next page for loadNextPage, starting at 1; a first page that leaves rows in the adapter
     * moves it to 2.
     */
    private int page = 1;
    private int pageSize = 20;
    private ImageView loadMoreImage;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private RequestHandle request;
    private RelativeLayout contentLayout;
    /**
     * Set by appendItems when the server reports no next page; notifyDataSetChanged is the one
     * place that clears it.
     */
    private boolean noMoreData;

    /**
     * True from the moment a request is sent until finishRefresh runs in its callback.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void afterViewInit() {
        // Skips the fetch when the adapter already holds rows, so recreating the view keeps the
        // loaded list.
        if (adapter.getCount() <= 0) {
            loadFirstPage();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        items = new ArrayList<>();
        Bundle data = getArguments();
        // getArguments() must return a Bundle, or this line throws a NullPointerException.
        accountId = data.getString("accountId");
        categoryId = data.getString("categoryId");

    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) findView(R.id.platform_home_listView);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setSelector(R.color.transparent);
        adapter = new PlatformItemAdapter(currentActivity, items);
        listView.setAdapter(adapter);

        contentLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadMoreImage = (ImageView) findView(R.id.add_load_image);
        // Taps on this image reach onClick, which retries through loadNextPage.
        loadMoreImage.setOnClickListener(this);
        loadMoreProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadMoreText = (TextView) findView(R.id.add_load_text);
    }

    /**
     * Public way to reload from page 1 and allow paging again; it does nothing before initView has
     * built the adapter, and nothing while a request is pending.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            noMoreData = false;
            loadFirstPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_load_image) {
            // Shows the spinner in the empty panel while the request runs.
            updateEmptyView(getResources().getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
            loadNextPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request, the one whose handle is kept in request.
        cancleApiRequest(currentActivity, request);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Rows whose item is null are ignored.
        if (adapter.getItem(position) != null) {
            openNewsDetail(adapter.getItem(position).getContentId());
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        if (noMoreData) {
            // Tells the list that no rows remain, so it sends no further requests.
            refreshListView.setHasMoreData(false);
        } else {
            loadNextPage();
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    /**
     * 加载首页数据
     */
    private void loadFirstPage() {

        if (loading) {
            return;
        }
        // Reset only when an entity arrives. advancePage moves it to 2 only if the response leaves
        // rows in the adapter.
        //正在加载
        loading = true;
        // Asks for page 1 explicitly, whatever value page holds.
        request = PlatformApi.getInstance().fetchPlatformAccount(currentActivity, getMemberId(), 1, pageSize, accountId, categoryId, new PlatformMainCallback() {

            @Override
            public void onLoaded(PlatformMainEntity entity) {
                finishRefresh();
                if (entity != null) {
                    // Clears old rows only after a response arrives, so a failed refresh keeps the
                    // current list.
                    adapter.clearItems();
                    page = 1;
                    appendItems(entity.getContent());
                    advancePage();
                }
                // Runs even when entity is null: with rows in the adapter the panel hides,
                // otherwise it shows the no-data text and image.
                updateEmptyView(currentActivity.getString(R.string.load_fail_null), R.drawable.comment_nodata);

            }

            @Override
            public void onFailure(String error) {
                finishRefresh();
                // Passes the same string for the toast and the panel text.
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {

        //正在加载直接返回
        if (loading) {
            return;
        }
        //正在加载
        loading = true;
        // page was set by advancePage after the last successful load, e.g. 3 after two non-empty
        // pages.
        request = PlatformApi.getInstance().fetchPlatformAccount(currentActivity, getMemberId(), page, pageSize, accountId, categoryId, new PlatformMainCallback() {
            @Override
            public void onLoaded(final PlatformMainEntity entity) {
                finishRefresh();
                if (entity != null) {
                    appendItems(entity.getContent());
                    advancePage();
                }
                updateEmptyView(currentActivity.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }

            @Override
            public void onFailure(String error) {
                finishRefresh();
                showLoadError(R.string.load_fail, R.string.load_fail);

            }
        });
    }

    /**
     * 追加列表数据
     *
     * @param entity 追加项
     */
    private void appendItems(PlatformItemListEntity entity) {

        if (entity != null) {
            ArrayList<PlatformItem> list = entity.getData();
            adapter.addItems(list);
            // Any value other than true counts as the last page.
            if (entity.isNextpage() != true) {
                noMoreData = true;
                refreshListView.setHasMoreData(false);
            }

        }
    }


    /**
     * 显示网络错误界面
     *
     * @param tipId  提示id
     * @param textId 文字id
     */
    private void showLoadError(int tipId, int textId) {
        //提示失败加载信息
        ToastUtils.show(currentActivity, currentActivity.getString(tipId));
        updateEmptyView(currentActivity.getString(textId), R.drawable.loading_cup);
    }

    /**
     * Hides the panel while rows exist; otherwise resId picks between the spinner
     * (R.drawable.loading) and a static image.
     */
    private void updateEmptyView(String errorText, int resId) {
        if (hasAdapterData()) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            //等于加载中的时候
            if (resId == R.drawable.loading) {
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreImage.setVisibility(View.GONE);
            } else {
                loadMoreImage.setVisibility(View.VISIBLE);
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreImage.setImageResource(resId);
            }
            loadMoreText.setText(errorText);
        }
    }

    private void finishRefresh() {
        // Clears the flag first so the next load can start, then ends both pull indicators.
        loading = false;
        refreshListView.onPullUpRefreshComplete();
        refreshListView.onPullDownRefreshComplete();
    }

    private void advancePage() {
        // Counts a page only when the adapter has rows. For example, if the first response is
        // empty, page stays 1 and the next request asks for page 1 again.
        if (hasAdapterData()) {
            page++;
        }
    }


    private String getMemberId() {
        // Caches the member id after the first lookup; while no account is found it stays null,
        // and each call looks again.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            memberId = account.getMemberid();
        }
        return memberId;
    }

    private boolean hasAdapterData() {
        return adapter != null && adapter.getCount() > 0;
    }

    private void openNewsDetail(String contentId) {
        Intent detail = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // The detail screen reads the id under the key "contentid".
        detail.putExtra("contentid", contentId);
        startActivity(detail);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }
}
