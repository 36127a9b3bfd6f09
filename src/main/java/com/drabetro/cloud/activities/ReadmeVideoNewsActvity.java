/*
 * Shows a two-column grid of video news items for one menu and content id taken from the launching
 * intent, loading them page by page from NewsApi. Every load (first open, retry, pull-down
 * refresh, scroll to the end) goes through loadData, which requests one page and sends the reply
 * to onLoadResult. onLoadResult updates the adapter and the page counter according to the load
 * mode, then saves the refresh time and ends the grid's refresh state. The LoadingView's loading
 * flag is shared between the two and stops a second request while one is still pending.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.api.NewsApi;
import app.callback.ReadmeNewsItemCallback;

import com.drabetro.cloud.adapters.NewsVideoAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.GridViewWithHeaderAndFooter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshGridView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

public class ReadmeVideoNewsActvity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<GridViewWithHeaderAndFooter>, AdapterView.OnItemClickListener {
    // Load modes: first load, pull-down refresh, scroll-load of the next page
    private static final int TYPE_LOAD_FIRST = 1;
    private static final int TYPE_LOAD_REFRESH = 2;
    private static final int TYPE_LOAD_MORE = 3;

    private RelativeLayout titleLayout;
    private ImageView imgBack;
    private TextView titleView;
    private PullToRefreshGridView pullGridView;

    private NewsVideoAdapter adapter;
    private LoadingView loadingView;
    /**
     * Next page to request on a load-more; it stays at 1 until the first successful load, which
     * moves it to 2.
     */
    private int page = 1;
    private String title;
    private String contentId;
    private String moduleMenuId;
    private int menuId;
    private RequestHandle apiRequest;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Stored in seconds, not milliseconds: saveRefreshTime divides by 1000 and afterViewInit
     * multiplies back.
     */
    private long lastFreshTime;
    /**
     * Ids handed to the adapter together with menuId after the first successful load.
     */
    private ArrayList<String> readIdList;

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            moduleMenuId = getIntent().getStringExtra("module_menu_id");
            contentId = getIntent().getStringExtra("content_id");
            title = getIntent().getStringExtra("title");
            readIdList = getIntent().getStringArrayListExtra("readIdList");
            // Defaults to -2 when the intent has no "menu_id".
            menuId = getIntent().getIntExtra("menu_id", -2);
        }

    }

    @Override
    protected void initView() {
        imgBack = (ImageView) findView(R.id.img_back);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(title);
        pullGridView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        pullGridView.setOnRefreshListener(this);
        // Pull-up loading is off and scroll loading is on, so onPullUpToRefresh is reached by
        // scrolling rather than by a pull gesture.
        pullGridView.setScrollLoadEnabled(true);
        pullGridView.setPullLoadEnabled(false);
        adapter = new NewsVideoAdapter(this);
        gridView = pullGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setAdapter(adapter);

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        loadingView = (LoadingView) findView(R.id.loading_view);
        // A retry after a failed first load repeats the full-screen first load.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(TYPE_LOAD_FIRST);
            }
        });
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        lastFreshTime = XmlUtils.getInstance(this).getKeyLongValue("readme_content_fresh_time", 0L);
        // The saved value is in seconds, so it is scaled to milliseconds for formatting; when
        // nothing has been saved yet, 0 is passed.
        String lastUpdateTime = TimerUtils.formatFreshDateTime(lastFreshTime *
                1000L);
        pullGridView.setLastUpdatedLabel(lastUpdateTime);
        loadData(TYPE_LOAD_FIRST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, apiRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.openItem(position);
    }

    /**
     * Clears the loading flag first so loadData accepts new requests again; each case changes page
     * only on a non-empty success, so a failed refresh or load-more leaves the list and page
     * counter as they were.
     */
    private void onLoadResult(boolean success, int flag, ReadmeNewsItemEntity entity, String error) {
        loadingView.setIsLoading(false);
        switch (flag) {
            case TYPE_LOAD_FIRST:
                if (success) {
                    if (isEmptyResult(entity)) {
                        loadingView.showEmpty();
                    } else {
                        // The first load always fetched page 1, so this moves page to 2 for the
                        // next load-more.
                        page++;
                        loadingView.hide();
                        adapter.initItems(this, entity.getLists());
                        adapter.setReadIds(readIdList, menuId);
                    }
                } else {
                    loadingView.showFailed();
                }
                break;
            case TYPE_LOAD_REFRESH:
                if (success && !isEmptyResult(entity)) {
                    // A refresh replaces the list with page 1, so the next load-more must ask for
                    // page 2 whatever page had been reached before.
                    page = 2;
                    adapter.clearItems();
                    adapter.initItems(this, entity.getLists());
                }
                break;
            case TYPE_LOAD_MORE:
                if (success && !isEmptyResult(entity)) {
                    // For example, after fetching page 2 this sets page to 3.
                    page++;
                    adapter.addItems(entity.getLists());
                }
                break;

        }
        // Runs after failures too, so the "last updated" label and stored time move even when no
        // data came back.
        saveRefreshTime();
        pullGridView.onPullDownRefreshComplete();
        pullGridView.onPullUpRefreshComplete();
        // Failures pass a null entity, which keeps the grid's previous has-more-data state.
        if (entity != null) {
            pullGridView.setHasMoreData(entity.isNextpage());
        }

    }

    private void saveRefreshTime() {
        String lastUpdateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastFreshTime = System.currentTimeMillis() /
                1000L;
        XmlUtils.getInstance(this).saveKey("readme_content_fresh_time", lastFreshTime);
        if (pullGridView != null) {
            pullGridView.setLastUpdatedLabel(lastUpdateTime);
        }
    }

    private boolean isEmptyResult(ReadmeNewsItemEntity entity) {
        // Treats a null entity, a null list and an empty list all as empty.
        return entity == null || entity.getLists() == null || (entity.getLists() != null && entity.getLists().size() == 0);
    }

    private void loadData(final int flag) {
        // Drops the call while a request is pending, for example a scroll load during a refresh.
        if (loadingView.isLoading()) {
            return;
        }
        if (flag != TYPE_LOAD_FIRST) {
            // Refresh and load-more keep the current grid visible and only set the flag; the first
            // load shows the loading view's loading state.
            loadingView.setIsLoading(true);
        } else {
            loadingView.showLoading();
        }
        // There is no TYPE_LOAD_FIRST case, so the first load and retries use this default of page
        // 1.
        int dataPage = 1;
        switch (flag) {
            case TYPE_LOAD_REFRESH:
                dataPage = 1;
                break;
            case TYPE_LOAD_MORE:
                dataPage = page;
                break;
        }

        // The handle is kept so onDestroy can cancel the request; flag is captured so the reply is
        // handled in the same mode.
        apiRequest = NewsApi.getInstance().fetchContentList(this, moduleMenuId, contentId, dataPage, new ReadmeNewsItemCallback() {
            @Override
            public void onSuccess(ReadmeNewsItemEntity entity) {
                onLoadResult(true, flag, entity, null);
            }

            @Override
            public void onFailure(String error) {
                onLoadResult(false, flag, null, error);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(TYPE_LOAD_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(TYPE_LOAD_MORE);
    }
}
