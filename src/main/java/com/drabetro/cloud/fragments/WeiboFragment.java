/*
 * Loads the list from the server page by page into a pull-to-refresh list: pulling down reloads
 * page 1, scrolling to the end asks for the next page, and the loading view covers the list while
 * it loads, is empty or has failed. The loading flag lets only one request run at a time, page
 * records the next page, and finishLoad resets the flag and both refresh indicators after every
 * reply. The last request is cancelled when the fragment is destroyed.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.WeiboListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 微博页面：分页列出微博内容，与 WeChatFragment 相对
 */
public class WeiboFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshList;
    private WeiboListAdapter adapter;
    private LoadingView loadingView;
    private OpenCmsClient request;
    private boolean loading;
    /**
     * The next page to request; it stays 1 until a first page has loaded.
     */
    private int page = 1;
    /**
     * A reply with fewer rows than this marks the end of the list.
     */
    private int pageSize = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        // A retry always starts over from page 1.
        loadingView.setFailedClickListener(() -> requestList(1));
        refreshList = findView(R.id.lv_weibo);
        refreshList.setPullLoadEnabled(false);
        // More rows come from scrolling to the end, not from a pull-up gesture.
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        adapter = new WeiboListAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        refreshList.getRefreshableView().setAdapter(adapter);
        loadingView.showLoading();
        requestList(1);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Only after a first page has loaded (page > 1); before that, page 1 is still loading or
        // has failed.
        if (page > 1) {
            requestList(page);
        }
    }

    private void requestList(final int requestPage) {
        if (loading) {
            // A request made while another is running is dropped, e.g. a pull during the first
            // load does nothing new.
            return;
        }
        loading = true;
        // Like WeChatFragment it names no account, so the contents of every account are listed.
        request = CTMediaCloudRequest.getInstance().requestWeiBoContentList("", requestPage, pageSize, TwoWeiEntity.class,
                new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiEntity data) {
                        finishLoad();
                        boolean hasList = data != null && data.getList() != null && !data.getList().isEmpty();
                        // e.g. 15 rows with pageSize 15 keeps scroll loading on; 9 rows or none
                        // turns it off.
                        refreshList.setHasMoreData(hasList && data.getList().size() >= pageSize);
                        if (requestPage == 1) {
                            // Page 1 replaces the rows so a refresh does not repeat them.
                            adapter.clearItems();
                        }
                        if (hasList) {
                            adapter.addItems(data.getList());
                            // page moves on only when rows arrived, e.g. loading page 2 sets it to
                            // 3; an empty reply leaves it as it was.
                            page = requestPage + 1;
                        }
                        // An empty reply to page 1 clears the list and so shows the empty view.
                        if (adapter.getCount() == 0) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishLoad();
                        // Rows already shown stay; the failed view appears only over an empty list.
                        if (adapter.getCount() == 0) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    private void finishLoad() {
        loading = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onClick(View v) {
    }
}
