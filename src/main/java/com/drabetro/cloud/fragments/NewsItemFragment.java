/*
 * Shows one menu's news as a pull-to-refresh list whose header is a slide carousel, backed by a
 * per-menu database cache. After the view is set up, cached slides and news are read on an IO
 * thread and shown if nothing is on screen yet. A network refresh then runs if none has happened
 * yet or the last one is over five minutes old. The pull-down callback calls loadNews, which
 * requests page 1, replaces the list and rewrites the cache on a background thread; the pull-up
 * callback calls loadMoreNews, which appends later pages with duplicates dropped. The loading
 * view's loading flag lets only one of these requests run at a time, and pageIndex,
 * lastRefreshTime and the adapter are state shared by all these paths.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * List row clicks arrive at onItemClick, SlideNewsView taps at onSingleTap and the loading view's
 * retry at onRetry; CardSlideNewsView clicks are routed to onItemClick2, which does nothing.
 */
public class NewsItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener, CardSlideNewsView.OnSlideItemClickListener, LoadingView.RetryListener {
    protected NewsItemAdapter adapter;
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected Context context;
    protected DatabaseProvider<SlideNewItem> slideDao;
    protected DatabaseProvider<NewItem> newsDao;
    /**
     * Page the next pull-up request asks for; it moves past 1 only after a page reports a next
     * page, or when a cache read already fills a page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected int listId;
    /**
     * Epoch seconds of the last successful refresh for this menu, persisted under menuId; 0 means
     * never, which forces a refresh.
     */
    protected long lastRefreshTime = 0;
    protected LoadingView loadingView;
    /**
     * A SlideNewsView by default, or a CardSlideNewsView if a subclass builds one; any other view
     * is treated as having no slides.
     */
    protected View slideView = null;
    protected String menuId;
    protected MenuChildEntity menuChild;
    /**
     * Kept so onDestroy can cancel whichever request is still running.
     */
    private OpenCmsClient moreRequest;
    private OpenCmsClient newsRequest;

    /**
     * True once the list has rows or the carousel has slides; false before the adapter is created
     * in initView.
     */
    private boolean hasData() {
        return adapter != null && (adapter.getCount() > 0 || hasSlides());
    }

    /**
     * EventBus calls this on the main thread for each ItemPositionEvent; event.position indexes
     * adapter items directly, with no header offset. An item whose content id is already recorded
     * as read is left as it is, so a repeat event neither saves again nor redraws.
     */
    public void onEventMainThread(ItemPositionEvent event) {
        NewItem item = adapter.getItems().get(event.position);
        if (!ReadedItemUtils.getInstance().getAllReadStrings(context).contains(item.getContentid())) {
            ReadedNewsHelper.saveReadedNews(context, new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null entity is passed when a response has no slides, letting the slide view clear itself.
     */
    protected void bindSlide(SlideNewsEntity entity) {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).bindEntity(listView, entity);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).setSlideData(entity);
        }
    }


    private void saveRefreshTime() {
        // The label is built from milliseconds, while the stored value is whole seconds, matching
        // the check in scheduleRefresh.
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils xmlUtils = XmlUtils.getInstance(context);

        xmlUtils.saveKey(menuId, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastTime);
    }

    /**
     * Called after page-1 loads so that an empty result shows the empty state instead of a blank
     * list.
     */
    private void updateLoadingView() {
        if (hasData()) {
            loadingView.hide();
        } else {
            loadingView.showEmpty();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every later database, preference and adapter call uses this activity as its context.
        context = currentActivity;
        newsDao = new DatabaseProvider<>(context);
        slideDao = new DatabaseProvider<>(context);
        // Without an "entity" argument menuId stays null and listId stays 0, and the cache and
        // request calls that use menuId and menuChild depend on them being set.
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (null != menuChild) {
            menuId = String.valueOf(menuChild.getMenuid());
            listId = menuChild.getListid();
        }

    }

    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);
        // Restored in seconds, so it is multiplied by 1000 before formatting the label.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(menuId, 0);
        if (refreshListView != null) {
            String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(lastTime);
        }
        // cached items are only read while nothing is shown yet
        Observable.create(new Observable.OnSubscribe<LocalDealEntity>() {

            @Override
            public void call(Subscriber<? super LocalDealEntity> subscriber) {
                // When data is already shown nothing is emitted and onCompleted is not called, so
                // the subscriber does nothing.
                if (!hasData()) {
                    subscriber.onNext(loadLocalData());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            // The later subscribeOn(mainThread) decides where subscription begins, so this runs on
            // the main thread; the earlier subscribeOn(io) moves only the cache read onto an IO
            // thread, and observeOn hands the result back to the main thread.
            @Override
            public void call() {
                if (!hasData())
                    loadingView.showLoading();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LocalDealEntity>() {
            @Override
            public void onNext(LocalDealEntity localDealEntity) {
                loadingView.hide();
                // handleLocalData either shows the cache and checks staleness, or forces a
                // refresh.
                handleLocalData(localDealEntity);
            }

            @Override
            public void onCompleted() {
                loadingView.hide();
            }

            @Override
            public void onError(Throwable e) {
                // If reading the cache throws, the loader is hidden and the staleness-gated
                // refresh runs instead.
                loadingView.hide();
                reloadData();
            }
        });
    }

    /**
     * Asks the current slide view whether it holds slides; getSlideCount returns a boolean here,
     * not a number.
     */
    protected boolean hasSlides() {
        boolean CLOSE_CLIP = false;
        if (slideView instanceof SlideNewsView) {
            boolean isSlideExist = ((SlideNewsView) slideView).getSlideCount();
            return isSlideExist;
        } else if (slideView instanceof CardSlideNewsView) {
            boolean isSlideExist = ((CardSlideNewsView) slideView).getSlideCount();
            return isSlideExist;
        }
        return CLOSE_CLIP;
    }

    /**
     * Returns the carousel's current entity, which openNewsDetail merges ahead of the list items;
     * null for any other slide view type.
     */
    protected SlideNewsEntity getSlideEntity3() {
        if (slideView instanceof SlideNewsView) {
            SlideNewsEntity entity = ((SlideNewsView) slideView).getSlideEntity();
            return entity;
        } else if (slideView instanceof CardSlideNewsView) {
            SlideNewsEntity entity = ((CardSlideNewsView) slideView).getSlideEntity();
            return entity;
        }
        return null;
    }

    /**
     * Handles a page-1 response: binds the carousel, replaces every list row, stamps slide times,
     * then rewrites the cache.
     */
    protected void handleMenuList(MenuListEntity menuList) {
        List<SlideNewItem> slideNews = null;
        if (menuList.getSlide() != null) {

            SlideNewsEntity slideAll = menuList.getSlide();
            if (slideAll.getLists() != null) {
                slideNews = menuList.getSlide().getLists();
                int allSlideLength = slideNews.size();

                // Walking backwards keeps the indexes not yet visited valid while null slides are
                // removed.
                for (int i = allSlideLength - 1; i >= 0; i--) {
                    if (null == slideNews.get(i)) {
                        slideNews.remove(i);
                    }
                }

                bindSlide(menuList.getSlide());
            } else {
                bindSlide(null);
            }
        } else {
            bindSlide(null);
        }
        if (menuList.getList() != null) {
            List<NewItem> news = null;
            if (menuList.getList().getLists() != null) {
                // Page 1 replaces the list, so a missing news list leaves it empty rather than
                // keeping old rows.
                adapter.clearItems();
                news = menuList.getList().getLists();
                news = AppUtil.setReadedProperty(context, news);
                adapter.addItems(news);
            } else {
                adapter.clearItems();
            }
        } else {
            adapter.clearItems();
        }
        if (menuList.getSlide() != null && slideNews != null) {
            for (int i = 0; i < slideNews.size(); i++) {
                SlideNewItem slideItem = slideNews.get(i);
                // Each slide carries the group's qtime so that, once cached, handleLocalData can
                // restore the group time from the first slide.
                slideItem.setQtime(menuList.getSlide().getQtime());
                slideNews.set(i, slideItem);
            }
        }

        // Passes the raw news list and the cleaned slide list; null lists make the cache delete
        // that menu's rows.
        saveNewsToDb(menuList.getList() != null ? menuList.getList().getLists() : null, slideNews);
    }

    /**
     * Each call starts its own HandlerThread, posts one message to it and quits the thread after
     * the writes, keeping database work off the main thread. Slides: null deletes the menu's
     * cached slides, a non-empty list is written, an empty list leaves them unchanged. News: null
     * or empty deletes the menu's cached items, a non-empty list is written.
     */
    private void saveNewsToDb(final List<NewItem> news, final List<SlideNewItem> slideNews) {
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (slideNews != null) {
                    if (slideNews.size() > 0) {
                        // The first element is passed to update before every element, that one
                        // included, is passed to save; menuId must parse as an integer here.
                        slideNews.get(0).setMenuID(Integer.parseInt(menuId));
                        DatabaseOperator.getInstance(context).update(slideDao, slideNews.get(0));
                        for (int i = 0; i < slideNews.size(); i++) {
                            SlideNewItem newItem = slideNews.get(i);
                            newItem.setMenuID(Integer.valueOf(menuId));
                            DatabaseOperator.getInstance(context).save(slideDao, newItem);
                        }
                    }
                } else {
                    DatabaseOperator.getInstance(context).deleteWhere(slideDao, SlideNewItem.class, "menuID=?", new String[]{menuId.trim()});
                }

                if (news != null) {
                    if (news.size() > 0) {
                        news.get(0).setMenuID(Integer.parseInt(menuId));
                        DatabaseOperator.getInstance(context).update(newsDao, news.get(0));
                        for (int i = 0; i < news.size(); i++) {
                            NewItem newItem = news.get(i);
                            newItem.setMenuID(Integer.valueOf(menuId));
                            // thumbnails are stored as one '$'-separated string
                            if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                                StringBuffer images = new StringBuffer();
                                // For example thumbs [a, b, c] become "a$b$c", with no separator
                                // after the last entry.
                                for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                    images.append(newItem.getThumbs().get(j));
                                    if (j != newItem.getThumbs().size() - 1) {
                                        images.append("$");
                                    }
                                }
                                newItem.setImages(images.toString());
                            }
                            DatabaseOperator.getInstance(context).save(newsDao, newItem);
                        }
                    } else {
                        DatabaseOperator.getInstance(context).deleteWhere(newsDao, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                    }
                } else {
                    DatabaseOperator.getInstance(context).deleteWhere(newsDao, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                }
                // The thread serves only this one message, so it is stopped here.
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * Drops from the incoming list, in place, every item equal to one already in the adapter. For
     * example, with rows A, B and incoming B, C, only C is left. It walks backwards so remove(i)
     * does not skip the next element.
     */
    private void removeDuplicates(List<NewItem> list) {
        List<NewItem> adapterListData = adapter.getItems();
        int size = list.size() - 1;
        for (int i = size; i >= 0; i--) {
            for (int j = adapterListData.size() - 1; j >= 0; j--) {
                NewItem newsItem2 = adapterListData.get(j);
                if (newsItem2.equals(list.get(i))) {
                    list.remove(i);
                    break;
                }
            }
        }
    }



    /**
     * Used for pages after the first; a response without a list adds nothing.
     */
    protected void appendNewsList(MenuListEntity menuList) {
        if (menuList.getList() != null && menuList.getList().getLists() != null) {
            List<NewItem> news = menuList.getList().getLists();
            removeDuplicates(news);
            news = AppUtil.setReadedProperty(context, news);
            adapter.addItems(news);
        }
    }

    protected void loadMoreNews() {
        // Returns at once while another request holds the loading flag; the flag is cleared in
        // finishRefresh.
        if (loadingView.isLoading()) return;
        loadingView.setIsLoading(true);

        moreRequest = CTMediaCloudRequest.getInstance().requestNewsListData(menuId, pageIndex, pageSize, menuChild.getSiteid() + "",
                menuChild.getSlider() == null ? null : menuChild.getSlider().getId() + "",
                menuChild.getContent() == null ? null : menuChild.getContent().getId() + "", MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity result) {
                        // The flag is cleared first; on failure pageIndex is unchanged, so the
                        // next pull-up asks for the same page.
                        finishRefresh(true);
                        if (result != null) {
                            appendNewsList(result);
                            handleNextPage(result);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        finishRefresh(false);
                    }
                });
    }

    /**
     * Page 1 shows either the rows or the empty state; later pages just hide the loader. pageIndex
     * advances only when the server reports a next page; otherwise the list is told there is no
     * more data.
     */
    protected void handleNextPage(MenuListEntity menuList) {
        if (pageIndex == 1) {
            updateLoadingView();
        } else {
            loadingView.hide();
        }
        if (menuList.getList() != null && menuList.getList().isNextpage()) {
            pageIndex++;
        } else  {
            refreshListView.setHasMoreData(false);
        }
    }

    protected void loadNews() {
        if (loadingView.isLoading()) return;
        // Reset to 1 only after the busy check, so a refresh that is skipped does not disturb
        // paging.
        pageIndex = 1;
        loadingView.setIsLoading(true);
        newsRequest = CTMediaCloudRequest.getInstance().requestNewsListData(menuId, pageIndex, pageSize, menuChild.getSiteid() + "",
                menuChild.getSlider() == null ? null : menuChild.getSlider().getId() + "",
                menuChild.getContent() == null ? null : menuChild.getContent().getId() + "", MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity result) {
                        finishRefresh(true);
                        if (result != null) {
                            handleMenuList(result);
                            handleNextPage(result);
                        } else loadingView.showEmpty();
                    }

                    @Override
                    public void onFailure(String message) {
                        finishRefresh(false);
                        // Existing rows stay visible after a failed refresh; the empty state
                        // appears only if there are none.
                        updateLoadingView();
                    }
                });
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.news_fragment_loadingview);
        loadingView.setFailedClickListener(this);
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        // More items are loaded on scrolling rather than by pulling up.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new ListVideoScrollListener(imageLoader, true, true, listView));
        slideView = createSlideView();
        bindSlideListener();
        // The slide view sits inside a header layout, so it is list position 0 and every row
        // position is offset by one.
        LinearLayout headerLayout = new LinearLayout(currentActivity);
        headerLayout.addView(slideView);
        // The header is added before setAdapter, the order ListView requires on older Android
        // versions.
        listView.addHeaderView(headerLayout);
        adapter = createAdapter();
        // An empty BitmapDrawable as selector removes the default row highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Overridable; bindSlide, hasSlides, pauseSlide and resumeSlide handle only SlideNewsView and
     * CardSlideNewsView.
     */
    protected View createSlideView() {
        return new SlideNewsView(context);
    }


    /**
     * Uses listId, which initData sets, so initData must already have run.
     */
    protected NewsItemAdapter createAdapter() {
        return new NewsItemAdapter(context, new ArrayList<NewItem>(), listId, listView);
    }

    protected void bindSlideListener() {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).setSingleTouchListener(this);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Without a network only a toast is shown. Otherwise carousel slides, converted to NewItem,
     * are placed ahead of the list rows in one list, and position is turned into an index into it.
     * For example, with 3 slides a tap on list position 1 (the first row, after the header) gives
     * 1 - 1 + 3 = 3, the first news item. A carousel tap keeps its position as the slide index.
     */
    protected void openNewsDetail(Context ctx, boolean has_slide_view, int position) {
        if (!AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(context,context.getString(R.string.nonet));
            return;
        }
        List<NewItem> all = new ArrayList<NewItem>();
        List<NewItem> news = adapter.getItems();
        if(getSlideEntity3()!=null&&getSlideEntity3().getLists()!=null) {
            List<SlideNewItem> Slides = getSlideEntity3().getLists();
            List<NewItem> slideNews = new ArrayList<NewItem>();
            for (SlideNewItem newItem : Slides) {
                NewItem nItem = ActivityUtils.slideNewItemToNewItem(newItem);
                slideNews.add(nItem);
            }

            if (has_slide_view) {
                position = position - 1 + slideNews.size();
            }
            all.addAll(slideNews);
        }else {
            // With no slide entity the list is just the rows, so only the header offset is
            // removed.
            position = position -1;
        }
        all.addAll(news);
        all.get(position).setRootMenuId(menuChild.getParentid());
        ActivityUtils.startNewsDetailActivity(context, position, all);
    }

    /**
     * Called when the fragment or its tab goes out of view so the carousel stops auto-advancing.
     */
    protected void pauseSlide() {
        if (slideView == null) return;
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).stopScroll();
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).stopAutoSlide();
        }
    }

    protected void resumeSlide() {
        if (slideView == null) return;
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).startScroll();
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).startAutoSlide();
        }
    }

    @Override
    public void onItemClick2(View v, int position) {

    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Unlike onRetry, this refreshes only when the stored time is stale.
        scheduleRefresh(false);
    }

    // refreshes when forced, never refreshed, or the last refresh is older than five minutes
    private void scheduleRefresh(boolean schedule) {
        // Nothing happens before initView has created the list.
        if (listView == null) return;
        // Seconds, like lastRefreshTime. For example, last refresh at 1000 and now 1200: 200 is
        // not over 300, so no refresh unless forced.
        long now = System.currentTimeMillis() / 1000;
        if (now - lastRefreshTime > 60 * 5 || lastRefreshTime == 0 || schedule){
            refreshListView.doPullRefreshing(true,50);
        }
    }

    private void handleLocalData(LocalDealEntity localData) {

        // The cache is shown only when at least one list is present and every present list is
        // non-empty; for example, zero cached slides with five cached news items forces a refresh
        // and shows none of them.
        if (localData == null || (localData.getSlidesItem() == null && localData.getNewsItem() == null) || (localData.getSlidesItem() != null && localData.getSlidesItem().size() <= 0) || (localData.getNewsItem() != null && localData.getNewsItem().size() <= 0)) {
            scheduleRefresh(true);
        } else {
            if (localData.getSlidesItem() != null) {
                if (slideView != null) {
                    SlideNewsEntity slideEntity = new SlideNewsEntity();
                    slideEntity.setLists(localData.getSlidesItem());

                    if (slideEntity.getLists() != null && slideEntity.getLists().size() > 0) {
                        slideEntity.setQtime(slideEntity.getLists().get(0).getQtime());
                    }

                    bindSlide(slideEntity);
                }
            } else {
                if (slideView != null) {
                    bindSlide(null);
                }
            }

            if (localData.getNewsItem() != null && localData.getNewsItem().size() > 0) {
                List<NewItem> news = localData.getNewsItem();
                news = AppUtil.setReadedProperty(context, news);
                adapter.addItems(news);
                // A full cached page counts as page 1, so for example 20 cached items set
                // pageIndex to 2 and the next pull-up fetches page 2 unless a refresh resets it.
                if (news.size() >= pageSize) {
                    pageIndex++;
                }
            }
            // The cache is only a placeholder; this still refreshes if the stored time is stale.
            reloadData();
        }
    }

    protected LocalDealEntity loadLocalData() {
        // Runs on the IO thread from afterViewInit; both tables are filtered by this menu's id.
        List<SlideNewItem> slides = DatabaseOperator.getInstance(context).queryList(slideDao, SlideNewItem.class, "slides", " where menuID=?", new String[]{menuId.trim()});
        List<NewItem> items = DatabaseOperator.getInstance(context).queryList(newsDao, NewItem.class, "news", " where menuID=?", new String[]{menuId.trim()});
        LocalDealEntity entity = new LocalDealEntity(slides, items);
        return entity;
    }

    /**
     * Both outcomes free the list for the next request. Only a successful request moves the stored
     * refresh time forward.
     */
    protected void finishRefresh(boolean isSuccess) {
        loadingView.setIsLoading(false);
        // Both indicators are closed because the pull-down and the pull-up requests both end here.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in afterViewInit, so no further ItemPositionEvent reaches this
        // fragment.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(newsRequest);
        cancelApiRequest(moreRequest);
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // List video playback is paused along with the carousel; resuming restarts only the
        // carousel.
        ListVideoPlayerManager.getInstance().pause();
        pauseSlide();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlide();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        ListVideoPlayerManager.getInstance().pause();
        pauseSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    @Override
    public void onRetry() {
        // Clearing the time makes reloadData's staleness check always refresh.
        lastRefreshTime = 0;
        loadingView.hide();
        reloadData();
    }

    @Override
    public void onSingleTap(int position) {
        openNewsDetail(currentActivity, false, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReadedNewsHelper.applyReadedStyle(currentActivity, view);
        openNewsDetail(currentActivity, true, position);
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> listViewPullToRefreshBase) {
            // pageIndex above 1 means the first page is already in place, so the next page is
            // fetched; otherwise page 1 is loaded, but only while the fragment is attached.
            if (pageIndex > 1) loadMoreNews();
            else if (getActivity() != null)
                loadNews();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> listViewPullToRefreshBase) {
            if (getActivity() != null) {
                loadNews();
            }
        }
    }


}
