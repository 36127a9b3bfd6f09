/*
 * Shows a pull-to-refresh, paged list of politician news for one location, with a slide carousel
 * added as the list header. A load runs on first display, on retry, on pull-down, on scroll to the
 * end, and when a location event arrives. Each load goes through loadPoliticianList to the network
 * request; its callback fills the header and list in bindListData and then moves paging forward in
 * updatePaging. pageIndex, lastPageIndex and isFirstPage are shared by all of these paths, and
 * bindListData must run before updatePaging because it reads the page number that was just
 * requested.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PoliticianSlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PoliticianFragment extends BaseFragment implements PoliticianSlideNewsView.PoliticianLocationClickListener, CardSlideNewsView.OnSlideItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as the int default 0, so requests use 0 until afterLocationChanged stores the id from
     * a location event.
     */
    private int locationId;

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected PoliticianSlideNewsView slideView;
    protected NewsItemAdapter adapter;
    protected MenuChildEntity menuEntity;

    protected LoadingView loadingView;

    /**
     * Text form of the menu id, also used as the storage key for the last refresh time.
     */
    protected String menuId;
    /**
     * Stored in seconds and multiplied by 1000 before it is formatted for display.
     */
    protected long lastUpdateTime = 0L;

    /**
     * ---isnextpage代表是否有下页
     * <p/>
     * 用于上拉加载更多
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected int totalPages;
    /**
     * The page to fall back to when a later page fails to load, so the next attempt asks for the
     * same page again.
     */
    protected int lastPageIndex = 1;

    /**
     * Stays true until the first successful response. Until then every load starts at page one
     * behind the full loading view, and failures show the retry view instead of a toast.
     */
    private boolean isFirstPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politician;
    }

    @Override
    protected void initView(View rootView) {
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setPullLoadEnabled(false);
        // More pages load when the list is scrolled to the end instead of by a pull-up gesture;
        // either way onPullUpToRefresh runs.
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        slideView = new PoliticianSlideNewsView(currentActivity);
        slideView.setOnCardSlideNewsViewItemClickListener(this);
        slideView.setOnPoliticianLocationClickListener(this);
        // The carousel is a header view, so list positions are shifted by the header count
        // relative to adapter indices.
        listView.addHeaderView(slideView);
        adapter = new CardNewsAdapter(currentActivity, new ArrayList<NewItem>(),-1,listView);
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);

    }

    @Override
    protected void initData(Bundle bundle) {
        // Unregistering first keeps a repeated initData from registering this fragment twice.
        EventBus.getDefault().unregister(this);
        // the subscriber method is looked up by its name
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            menuEntity.getListid();
        }
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadPoliticianList();
            }
        });
        // Reads the saved refresh time for this menu, with 0 when none has been stored yet.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshListView != null) {
            String freshText = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(freshText);
        }
        loadPoliticianList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationClick(View view, int location) {
        // The location list comes back to this fragment only through the event handled in
        // afterLocationChanged.
        startActivity(new Intent(currentActivity,PoliticianLocationListActivity.class).putExtra("isFirst",true));
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Pull-down always reloads page one.
            pageIndex = 1;
            if (getActivity() != null) {
                loadPoliticianList();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Does not change pageIndex, because updatePaging already advanced it after the
            // previous success.
            if (getActivity() != null) {
                loadPoliticianList();
            }
        }
    }

    private void loadPoliticianList() {
        // Skips the call while the loading view is still busy, so requests do not overlap.
        if (loadingView.isLoading())
            return;
        if (isFirstPage) {
            pageIndex = 1;
            loadingView.showLoading();
        } else {
            // For later loads the pull or scroll indicator shows progress, so the full-screen
            // loading view is hidden.
            loadingView.setVisibility(View.GONE);
        }
        CmsSubscriber<MenuListEntity> subscriber = new CmsSubscriber<MenuListEntity>(currentActivity) {

            @Override
            public void onSuccess(MenuListEntity menuListEntity) {
                // Runs before the null check, so even an empty response ends both refresh
                // indicators and saves the refresh time.
                finishRefresh(true);
                if (menuListEntity == null) {
                    loadingView.showEmpty();
                } else {
                    // Set before the data is bound, so later loads no longer reset pageIndex to 1.
                    isFirstPage = false;
                    loadingView.hide();
                    bindListData(menuListEntity);
                    updatePaging(menuListEntity);
                }
            }

            @Override
            public void onFailure(String messge) {
                // On a first-page failure the retry view is shown, and its retry listener calls
                // loadPoliticianList again.
                if (isFirstPage) {
                    loadingView.showFailed();
                } else {
                    finishRefresh(false);
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                    // Restores the page that failed. For example, after page 2 loads, both values
                    // are 3; if page 3 fails, the next scroll asks for page 3 again.
                    pageIndex = lastPageIndex;
                }
            }

        };
        // Sends the current location, page and page size; the reply goes to the subscriber above.
        CTMediaCloudRequest.getInstance().requestPoliticianList(locationId, pageIndex, pageSize, MenuListEntity.class, subscriber);
    }

    protected void bindListData(MenuListEntity dataModel) {
        SlideNewsEntity slideEntity = dataModel.getSlide();
        // Page one replaces the carousel and list contents, while later pages only append list
        // items.
        if (pageIndex == 1) {
            if (slideEntity != null && slideEntity.getLists() != null) {
                List<SlideNewItem> lists = slideEntity.getLists();
                // Walks backward so that removing a null does not shift the entries still to be
                // checked; the cleaned list is the one the carousel shows.
                for (int i = lists.size() - 1; i >= 0; i--) {
                    if (lists.get(i) == null) lists.remove(i);
                }
                slideView.showSlide(slideEntity);
            } else {
                slideView.showSlide(null);
            }
            if (dataModel.getList() != null) {
                if ((dataModel).getList().getLists() != null) {
                    adapter.clearItems();
                    adapter.addItems(applyAppId((dataModel).getList().getLists()));
                } else {
                    adapter.clearItems();
                }
            } else {
                adapter.clearItems();
            }
        } else {
            if (dataModel.getList() != null) {
                if (dataModel.getList().getLists() != null) {
                    adapter.addItems(applyAppId((dataModel).getList().getLists()));
                }
            }
        }
    }

    /**
     * Changes the given items in place, giving each one the same appid, and returns the same list;
     * a null list gives back null.
     */
    private List<NewItem> applyAppId(List<NewItem> list) {
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setAppid(-11);
        }
        return list;
    }

    protected void updatePaging(MenuListEntity dataModel) {
        if (dataModel.getList() != null && dataModel.getList().isNextpage()) {
            // Called after bindListData, so the page just bound keeps its own number and the next
            // load asks for the following page.
            pageIndex++;
            lastPageIndex = pageIndex;
            // Rounds the page count up. For example, a total of 45 with pageSize 20 gives 45 % 20
            // = 5, so 45 / 20 + 1 = 3 pages.
            totalPages = dataModel.getList().getTotal() % pageSize == 0 ?
                    dataModel.getList().getTotal() / pageSize : dataModel.getList().getTotal() / pageSize + 1;
        } else {
            // Without a next page, scroll loading stops.
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Ends both refresh gestures, because the same call serves pull-down and scroll loading.
     */
    private void finishRefresh(boolean isUpdateTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isUpdateTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String freshText = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Kept in seconds to match what afterViewInit reads back and multiplies by 1000.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(freshText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registered by name in initData. A location change restarts the list at page one for the new
     * id; a null event is ignored.
     */
    public void afterLocationChanged(PoliticianLocationListEntity location) {
        if (location == null) return;
        this.locationId = location.getId();
        pageIndex = 1;
        loadPoliticianList();
    }

    /**
     * Subtracts the header count to turn the list position into an adapter index; with one header,
     * position 3 opens item 2. That item's appid is set to the same value as in applyAppId before
     * the detail screen opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((NewItem) adapter.getItems().get(position - listView.getHeaderViewsCount())).setAppid(-11);
        ActivityUtils.startNewsDetailActivity(currentActivity, position - listView.getHeaderViewsCount(), adapter.getItems());
    }

    /**
     * Converts every current slide into a news item so the detail screen can page through all
     * slides from the tapped position; without a network it only shows a toast.
     */
    protected void openSlideNewsDetail(int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (slideView != null && slideView.getSlideEntity() != null
                    && slideView.getSlideEntity().getLists() != null) {
                List<NewItem> data = new ArrayList<>();
                for (SlideNewItem slideNewItem : slideView.getSlideEntity().getLists()) {
                    data.add(ActivityUtils.slideNewItemToNewItem(slideNewItem));
                }
                ActivityUtils.startNewsDetailActivity(currentActivity, position, data);
            }
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        openSlideNewsDetail(position);
    }

}
