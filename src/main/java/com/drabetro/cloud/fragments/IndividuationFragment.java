/*
 * Shows a personalised feed for one menu entry: a card slider header above a pull-to-refresh list
 * of sections that hold services, news lists or platform accounts. When the view is set up, a
 * locally cached entity is read on an io thread and shown. If nothing is cached, a full-screen
 * network load runs. After cached data is shown, a pull refresh starts when the last successful
 * refresh is over five minutes old or never happened. Each successful response replaces the
 * adapter items and slider data, is written back to the per-menu cache, and stamps the refresh
 * time in memory and in persisted key-value storage. Taps from the adapter and the slider lead to
 * service launches, news detail screens, platform detail screens or a follow request that needs a
 * logged-in member.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.ServiceLauncher;

import com.drabetro.cloud.activities.PublicPlatformDetailActivity;
import com.drabetro.cloud.adapters.IndividuationAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.listvideoplayer.ListVideoScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class IndividuationFragment extends BaseFragment implements IndividuationAdapter.ActionListener, CardSlideNewsView.OnSlideItemClickListener {

    /**
     * Read from the "entity" argument; it supplies the menu id, and its parent id is stamped on
     * opened news items, so openNewsDetail needs it to be non-null.
     */
    protected MenuChildEntity menuEntity;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CardSlideNewsView slideNewsView;
    private IndividuationAdapter adapter;
    /**
     * Last entity shown, whether from the cache or the network; a failed load checks it for null
     * to decide whether to replace the screen with the empty state.
     */
    private IndividuationEntity individuationEntity;
    /**
     * String form of the menu id, used as the request parameter, as the storage key for the
     * refresh time and inside cacheKey; it stays null when no menu entity arrives.
     */
    private String menuId;
    /**
     * Seconds since the epoch of the last successful load; 0 means never, which makes reloadData
     * refresh regardless of age.
     */
    private long lastRefreshTime = 0;
    private List<IndividuationListEntity> items = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Built in initData as "individuation_entity_" plus menuId, so each menu keeps a separate
     * cache entry.
     */
    private String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_fragment;
    }

    @Override
    public void reloadData() {
        // Refreshes only when stale: with lastRefreshTime 1000, a call at 1250 gives 250, which is
        // not over 300, so nothing happens; at 1301 it gives 301 and a pull refresh starts.
        super.reloadData();
        if (refreshListView != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lastRefreshTime > 5 * 60 || lastRefreshTime == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    /**
     * Only pull-down does anything, since initView turns pull-load and scroll-load off; it calls
     * loadData(2), which hides the loading view so the list's own pull header shows progress.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadData(2);
        }

    }

    /**
     * Reached only through finishRefresh(true); persisting the seconds under menuId lets
     * afterViewInit restore the value the next time the fragment is built.
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    protected void afterViewInit() {
        // Retry on the loading view's failed state runs a full-screen load.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(1);
            }
        });
        // Reads the cache off the main thread; the result is delivered on the main thread, and an
        // exception is routed to onError.
        Observable.create((Observable.OnSubscribe<IndividuationEntity>) subscriber -> {
            IndividuationEntity entity = loadCachedData();
            subscriber.onNext(entity);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Action0) () -> loadingView.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IndividuationEntity>() {
                    @Override
                    public void onNext(IndividuationEntity newsEntity) {
                        showData(newsEntity);
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read is treated like an empty cache, so showData falls
                        // through to a network load.
                        showData(null);
                    }
                });
        // This runs before onNext can deliver, because delivery is posted to the main thread that
        // is running this code; reloadData inside showData therefore sees the persisted time,
        // which defaults to 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (refreshListView != null) {
            // Stored seconds are multiplied by 1000 because the formatter takes milliseconds.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (menuEntity != null) {
            // menuId, and so cacheKey, is derived here; without arguments both carry a null id.
            menuId = String.valueOf(menuEntity.getMenuid());
            menuEntity.getListid();
        }
        cacheKey = "individuation_entity_" + menuId;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshListView = (PullToRefreshListView) findView(R.id.individuation_pullToRefreshListView);
        // Only pull-down refresh stays active; the list never pages more items.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(new RefreshListener());
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        OnScrollListener listener = new ListVideoScrollListener(imageLoader, true, true, listView);
        listView.setOnScrollListener(listener);
        // A BitmapDrawable without a bitmap draws nothing, so rows show no default press
        // highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new IndividuationAdapter(currentActivity, items, listView);
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        slideNewsView = new CardSlideNewsView(currentActivity);
        // The slider is wrapped in a plain layout and added as the list header, so it scrolls with
        // the sections.
        LinearLayout header = new LinearLayout(currentActivity);
        header.addView(slideNewsView);
        listView.addHeaderView(header);
        slideNewsView.setOnCardSlideNewsViewItemClickListener(this);
    }


    /**
     * Slider taps open the slider's own news list at the tapped index.
     */
    @Override
    public void onItemClick2(View view, int position) {
        openNewsDetail(false, null, position);
    }

    @Override
    public void onAction(int what, View view, int position, int childPosition, boolean attent) {
        if (adapter == null || adapter.getItems() == null || adapter.getItems().get(position) == null) {
            return;
        }
        switch (what) {
            case 1:
                if (adapter.getItems().get(position).getService() == null) {
                    return;
                }
                openService(adapter.getItems().get(position).getService().get(childPosition));
                break;
            case 2:
                if (adapter.getItems().get(position).getLists() == null) {
                    return;
                }
                openNewsDetail(true, adapter.getItems().get(position).getLists(), childPosition);
                break;
            case 3:
                if (adapter.getItems().get(position).getCtmedia() == null) {
                    return;
                }
                if (attent) {
                    attentionAccount(adapter.getItems().get(position).getCtmedia().get(childPosition), view);
                } else {
                    openPlatformDetail(adapter.getItems().get(position).getCtmedia().get(childPosition));
                }
                break;
        }
    }

    /**
     * Passes the account id to the platform detail screen, then applies the transition animation.
     */
    private void openPlatformDetail(PlatformDetailEntity son) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", son.getAccountId());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /**
     * Needs a logged-in member; on success, a data value of "1" shows the followed message, any
     * other value shows the already-followed message, and in both cases the tapped view is hidden;
     * on failure it stays visible.
     */
    private void attentionAccount(final PlatformDetailEntity son, final View view) {
        if (!checkLogin()) {
            return;
        }
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(
                currentActivity), son.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>
                (currentActivity) {
            @Override
            public void onSuccess(PlatformCommon data) {
                if ("1".equals(data.getData())) {
                    showToast(R.string.attention_success);
                } else {
                    showToast(R.string.attentioned_label);
                }
                view.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * Returns false and shows a prompt when there is no account or the member id is empty; the
     * positive button opens login with the PLATFORMMAIN type.
     */
    private boolean checkLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {

            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMMAIN);
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Called on the io thread from afterViewInit; the stored object is cast back to the entity
     * type.
     */
    private IndividuationEntity loadCachedData() {
        return (IndividuationEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    /**
     * Each save starts its own handler thread; the single message writes the entity on that thread
     * and then quits the looper, which lets the thread finish.
     */
    private void saveCache(IndividuationEntity individuationEntity) {
        HandlerThread ht = new HandlerThread("save_individuation");
        ht.start();
        Handler handler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(currentActivity, cacheKey, individuationEntity);
                ht.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    private void loadData(final int what) {
        // Skips while the loading view is in its loading state, so overlapping requests do not
        // run; showData hides that view first for this reason.
        if (loadingView.isLoading()) {
            return;
        }
        // 1 is the full-screen mode used for the first load and retries; any other value hides the
        // loading view.
        if (what == 1) {
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        String memberId = AccountUtils.getMemberId(currentActivity);
        CTMediaCloudRequest.getInstance().requestIndividuationData(menuId,
                memberId, IndividuationEntity.class,
                new CmsSubscriber<IndividuationEntity>(currentActivity) {

                    @Override
                    public void onSuccess(IndividuationEntity individuationEntity) {
                        // Ending the refresh first stamps the refresh time even when the body is
                        // null.
                        finishRefresh(true);
                        if (individuationEntity == null) {
                            loadingView.showEmpty();
                            return;
                        }
                        IndividuationFragment.this.individuationEntity = individuationEntity;
                        loadingView.hide();
                        adapter.initItems(currentActivity, individuationEntity.getLists());
                        slideNewsView.setSlideData(individuationEntity.getSlide());
                        // The cache is written only after the new data is on screen, so the next
                        // start shows this response.
                        saveCache(individuationEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // On failure, content already on screen is kept; the empty state appears
                        // only when nothing was ever shown.
                        if (IndividuationFragment.this.individuationEntity == null) {
                            loadingView.showEmpty();
                        }
                    }
                });
    }


    /**
     * Closes both pull directions; only a successful load (b true) records the refresh time.
     */
    private void finishRefresh(boolean b) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (b) {
            saveRefreshTime();
        }
    }

    private void showData(IndividuationEntity individuationEntity) {
        // Hiding first is needed because the spinner shown before the cache read would otherwise
        // make loadData(1) return at once.
        loadingView.hide();
        if (individuationEntity == null) {
            loadData(1);
            return;
        }
        this.individuationEntity = individuationEntity;
        adapter.initItems(currentActivity, individuationEntity.getLists());
        slideNewsView.setSlideData(individuationEntity.getSlide());
        // After cached data is shown, this checks staleness and may start a pull refresh.
        reloadData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Needs a network connection, otherwise only a toast appears. isChild picks the section's
     * list; otherwise the slider entries are converted into news items. position indexes that
     * list, so with three slider entries a tap at 2 opens the third, and the whole list is passed
     * so the detail screen can page through it.
     */
    protected void openNewsDetail(boolean isChild, List<NewItem> newsList, final int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> list = newsList;
            if (list == null) {
                list = new ArrayList<>();
            }
            List<NewItem> items = new ArrayList<>();
            if (slideNewsView != null && slideNewsView.getSlideEntity() != null && slideNewsView.getSlideEntity
                    ().getLists() != null) {
                for (SlideNewItem newItem : slideNewsView.getSlideEntity().getLists()) {
                    items.add(ActivityUtils.slideNewItemToNewItem(newItem));
                }
            }

            NewItem item = isChild ? list.get(position) : items.get(position);
            item.setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, position,
                    isChild ? list : items);
        } else {
            ToastUtils.show(currentActivity, getString(R.string.nonet));
        }
    }

    /**
     * A null entry is ignored; otherwise the service is launched by its name, source and local
     * values with false as the last flag.
     */
    private void openService(IndividuationService item) {
        if (item == null) {
            return;
        }
        ServiceLauncher.launchService(currentActivity, item.getName(), item.getFrom(),
                item.getLocal(), false);
    }

}
