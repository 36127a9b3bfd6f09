/*
 * Shows a paged list of news items for a live id, starting from the items passed in the "entity"
 * argument and replaced or extended through ApiClient.fetchLiveNews. Pull-down runs loadFirstPage,
 * which resets pageNumber to 1 and replaces the list; pull-up runs loadNextPage while
 * updatePaging's page count says pages remain. The requesting flag keeps the two from overlapping,
 * and finishRefresh clears it and closes the indicators after either result. Read state is saved
 * through ReadedNewsHelper when an item is clicked or an ItemPositionEvent arrives.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callback.LiveCommonCallback;
import app.callback.ApiClient;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsItemFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener,
        LoadingView.RetryListener {

    private LoadingView loadingView;
    private NewsItemAdapter newsAdapter;
    private PullToRefreshListView refreshListView;
    private ListView innerListView;
    private NewsItemEntity newsEntity;
    /**
     * Next page to request. Starting at 2 with totalPages at 0 means a pull-up before any load
     * takes the no-more branch, since 1 < 0 is false.
     */
    private int pageNumber = 2;
    /**
     * Used only to turn the reported total into a page count; requests don't send it.
     */
    private int pageSize = 15;
    private int totalPages;
    private RequestHandle firstRequest, nextRequest;
    private long lastRefreshTime = 0;
    private Context context;

    /**
     * True from a request's start until finishRefresh, so only one fetch runs at a time.
     */
    private boolean requesting;
    /**
     * Sticky flag set by hasListData and cleared by finishRefresh.
     */
    private boolean listLoaded;
    private int liveId;
    private String shareSiteId;

    /**
     * Reports whether the adapter holds items; since finishRefresh clears listLoaded just before
     * the failure path calls this, the answer there rests on the current item count alone.
     */
    private boolean hasListData() {
        if (newsAdapter != null && newsAdapter.getCount() > 0) {
            listLoaded = true;
        }
        return listLoaded;
    }

    private void loadFirstPage() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Page 1 is refetched here whatever pages were loaded before.
        pageNumber = 1;
        firstRequest = ApiClient.getInstance().fetchLiveNews(currentActivity, liveId,
                shareSiteId, pageNumber, new LiveCommonCallback() {
                            @Override
                            public void onLoaded(LiveCommonEntity data) {
                                finishRefresh(true);
                                // A null result shows the empty screen even when old items are
                                // still listed.
                                if (data != null) {
                                    loadingView.hide();
                                    setList(data);
                                    updatePaging(data);
                                } else {
                                    loadingView.showEmpty();
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                finishRefresh(false);
                                if (!hasListData()) {
                                    loadingView.showFailed();
                                } else {
                                    loadingView.hide();
                                }
                            }
                        });
    }

    private void loadNextPage() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Requests the current pageNumber; updatePaging advances it only after a response, so
        // after a failure the same page is requested again.
        nextRequest = ApiClient.getInstance().fetchLiveNews(currentActivity, liveId,
                shareSiteId, pageNumber, new LiveCommonCallback() {
                            @Override
                            public void onLoaded(LiveCommonEntity data) {
                                finishRefresh(true);
                                if (data != null) {
                                    updateList(data);
                                    updatePaging(data);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                finishRefresh(false);
                            }
                        });
    }

    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        // Stored in seconds under this class's own key and read back in afterViewInit.
        XmlUtils.getInstance(context).saveKey("LIVE_NEWS_ITEM_REFRESH_TIME", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    protected void afterViewInit() {
        // Registers for ItemPositionEvent; afterViewInit only restores the stored refresh label
        // and starts no request.
        EventBus.getDefault().register(this);
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue("LIVE_NEWS_ITEM_REFRESH_TIME", 0L);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initData(Bundle bundle) {
        this.context = currentActivity;
        if (getArguments() != null) {
            newsEntity = (NewsItemEntity) getArguments().getSerializable(
                    "entity");
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        innerListView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullRefreshListener());
        // Pauses image loading while the list scrolls and flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        if (newsEntity != null) {
            // Template 4 uses the card adapter; without an entity argument no adapter is created
            // and the list starts empty.
            if (TemplateManager.getTemplates(currentActivity) == 4) {
                newsAdapter = new CardNewsAdapter(currentActivity,
                        newsEntity.getLists(), innerListView);
            } else {
                newsAdapter = new NewsItemAdapter(context,
                        newsEntity.getLists(), innerListView);
            }

        }
        // An empty BitmapDrawable draws nothing, removing the default pressed highlight.
        innerListView.setSelector(new BitmapDrawable());
        innerListView.setAdapter(newsAdapter);
        innerListView.setOnItemClickListener(this);

        loadingView = (LoadingView) findView(R.id.news_fragment_loadingview);
        loadingView.setFailedClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels both fetches, clears requesting and closes any open indicator.
        cancleApiRequest(context, firstRequest);
        cancleApiRequest(context, nextRequest);
        requesting = false;
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Called on the main thread by EventBus for ItemPositionEvent; event.position indexes the
     * adapter's items directly. An item whose content id is not yet stored as read is saved,
     * flagged and redrawn.
     */
    public void onEventMainThread(ItemPositionEvent event) {
        NewItem articleItem = newsAdapter.getItems().get(event.position);
        List<String> readedString = ReadedItemUtils.getInstance().getAllReadStrings(context);
        if (!readedString.contains(articleItem.getContentid())) {
            NewReadedItem entityItem = new NewReadedItem(articleItem.getContentid(), 1);
            ReadedNewsHelper.saveReadedNews(context, entityItem);
            articleItem.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {
        // The item is marked read and its row restyled before the detail screen opens, so the row
        // looks read right away.
        markItemRead(parent, position);
        ReadedNewsHelper.applyReadedStyle(currentActivity, view);
        openNewsDetail(currentActivity, true, position);
    }

    private void updateList(LiveCommonEntity data) {
        if (data.getList() == null || data.getList().getLists() == null) {
            return;
        }

        List<NewItem> list = data.getList().getLists();
        list = AppUtil.setReadedProperty(context, list);
        newsAdapter.addItems(list);
    }

    /**
     * Looks the item up through the view's own adapter at the clicked position; a null item is
     * ignored. Unlike the event handler it doesn't redraw the list, leaving the row styling to
     * applyReadedStyle.
     */
    private void markItemRead(AdapterView<?> parent, int position) {
        NewItem item = (NewItem) parent.getAdapter().getItem(position);
        if (item == null)
            return;

        List<String> readedString = ReadedItemUtils.getInstance().getAllReadStrings(context);
        if (!readedString.contains(item.getContentid())) {
            item.setIsReaded(1);
            NewReadedItem savedNewsItem = new NewReadedItem(
                    item.getContentid(), 1);
            ReadedNewsHelper.saveReadedNews(context, savedNewsItem);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading screen and asks the list to start a pull refresh.
        loadingView.showLoading();
        refreshListView.doPullRefreshing(true, 500);
    }

    /**
     * Replaces all items with page 1; a missing list shows the empty screen and keeps the old
     * items. Read flags are set on the page's items after they are handed to the adapter.
     */
    private void setList(LiveCommonEntity data) {
        if (data.getList() == null || data.getList().getLists() == null) {
            loadingView.showEmpty();
        } else {
            newsAdapter.clearItems();

            List<NewItem> newsList = data.getList().getLists();
            newsAdapter.addItems(newsList);

            AppUtil.setReadedProperty(context, newsList);
        }
    }

    /**
     * Needs a network connection, otherwise only a toast shows. The detail screen gets a copy of
     * the current item list with the tapped position, so later additions to the adapter don't
     * change that list; the tapped item's app id is passed too.
     */
    private void openNewsDetail(Context context, boolean isComment,
                                int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity listEntity = new NewsItemEntity();
            List<NewItem> newsItems = new ArrayList<NewItem>();
            newsItems.addAll(newsAdapter.getItems());
            listEntity.setPosition(position);
            listEntity.setLists(newsItems);
            NewItem newsItem = newsItems.get(position);

            Bundle bunde = new Bundle();
            bunde.putSerializable("entity", listEntity);

            int appId = newsItem.getAppid();
            Intent commentIntent = new Intent();

            ActivityUtils.startNewsDetailActivity(this.context, appId,
                    commentIntent, bunde, newsItem, true);

        } else {
            ToastUtils.show(this.context,
                    this.context.getString(R.string.nonet));
        }

    }

    /**
     * Ends every request: clears requesting and listLoaded, closes both indicators, and stamps the
     * refresh time only when a response arrived.
     */
    private void finishRefresh(boolean success) {
        requesting = false;
        listLoaded = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            updateRefreshTime();
        }
    }

    /**
     * Advances pageNumber only when the server reports a next page, and sets totalPages to the
     * ceiling of total / pageSize: a total of 31 gives 31 / 15 = 2 with remainder 1, so 3 pages.
     * With no next page the footer shows no more.
     */
    private void updatePaging(LiveCommonEntity data) {
        if (data.getList() == null) {
            return;
        }
        if (data.getList().isNextpage()) {
            pageNumber++;
            refreshListView.setHasMoreData(true);
            if (data.getList().getTotal() % pageSize == 0) {
                totalPages = data.getList().getTotal() / pageSize;
            } else {
                totalPages = data.getList().getTotal() / pageSize + 1;
            }
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * pageNumber above 1 counts as paging: pull-up fetches the next page while pageNumber - 1, the
     * pages already loaded, is below totalPages, and otherwise closes the indicators and shows no
     * more. At pageNumber 1, as after a first page with no next page, pull-up reloads page 1.
     */
    private class PullRefreshListener implements
            PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullUpToRefresh(
                PullToRefreshBases<ListView> refreshView) {
            if (pageNumber > 1) {
                if (pageNumber - 1 < totalPages) {
                    loadNextPage();
                } else {
                    // show no more
                    requesting = false;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setHasMoreData(false);
                }
                return;
            } else {
                if (getActivity() == null) return;
                loadFirstPage();
            }
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBases<ListView> refreshView) {
            // Pull-down reloads page 1 unless the fragment is detached.
            if (getActivity() == null) return;
            loadFirstPage();
        }
    }

    @Override
    public void onSingleTap(int position) {
        // Opens the detail screen for the tapped position with the same item copy as a click, but
        // without marking the item read.
        openNewsDetail(currentActivity, false, position);
    }
}
