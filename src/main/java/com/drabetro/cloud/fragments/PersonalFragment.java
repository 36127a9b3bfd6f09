/*
 * Shows one menu's page: a slide header, a news list and a grid of services placed at row
 * servicePos. The first pull-to-refresh loads the menu's cached slides, news and services from the
 * local database on a HandlerThread. updateHandler then shows them on the thread that built the
 * fragment and starts the network request. A response rebuilds the news list with part title rows
 * and splits services into recommended (flag 4), grid cache (flag 2) and "more" (flag 3) lists,
 * saving each in the background. The fields slideList, newsList and the three service lists are
 * shared by these threads, and the loading flag stops overlapping requests.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ServiceLauncher;
import lib.storage.orm.core.DataDao;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewsItemEntity;
import com.drabetro.cloud.entities.PersonalNewsList;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.entities.PersonalSlideEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 微服务界面
 */
public class PersonalFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener, PersonalView.GridItemClickListener, CardSlideNewsView.OnSlideItemClickListener {

    /*微服务数据库操作dao*/
    private DataDao<PersonalServiceItemEntity> serviceStore;
    /*特块头条的dao*/
    private DataDao<SpecialSlideEntity> specialSlideStore;
    /*新闻的dao*/
    private DataDao<NewItem> newsStore;
    /*frgment的listView*/
    protected ListView listView;
    /*加载状态提示布局*/
    private RelativeLayout newsListLayout;
    /*加载更多的提示图标*/
    private ImageView loadImage;
    /**
     * 固定头条
     */
    protected List<SpecialSlideEntity> slideList;
    /**
     * 新闻list
     */
    protected List<NewItem> newsList;
    /*上一次刷新时间*/
    private long lastRefreshTime = 0;

    /**
     * listView的Adapter
     */
    protected PersonalNewsAdapter adapter;

    /**
     * Tapping this container starts a network request through onClick, but only when no request is
     * already running.
     */
    private RelativeLayout bigImageContainer;
    private ProgressBar loadProgress;
    private TextView loadText;

    /*listview 表头*/
    private View headerView;

    /**
     * sortnum 的标识
     */
    protected int servicePos = -1;

    /**
     * 是否正在 刷新
     */
    private boolean loading;

    /**
     * 表头 布局
     */
    private LinearLayout headerContainer;
    /**
     * 用于缓存刷新到的微服务
     */
    private List<PersonalServiceItemEntity> moreServices;
    /**
     * 用于缓存servicemenu的菜单
     */
    private List<PersonalServiceItemEntity> cachedServices;
    /**
     * 一页的微服务数
     */
    private int pageSize;
    /**
     * 当前菜单
     */
    protected MenuChildEntity menuEntity;
    /**
     * 微服务的总数
     */
    private int totalCount;
    /**
     * menuid
     */
    private String menuId;
    /**
     * 所有推荐到首页的微服务数
     */
    private int recommendCount;
    /**
     * 推荐的微服务
     */
    private List<PersonalServiceItemEntity> recommendServices;
    /**
     * 刷新控件
     */
    private PullToRefreshListView refreshView;

    //是否首次进入该页面
    private boolean firstLoad = true;
    /**
     * Set by reloadData and by hasContent, and cleared in finishRefresh. While it is true,
     * showEmptyState keeps the loading/empty layout hidden.
     */
    private boolean needRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_fragment;
    }

    /**
     * Runs the startup sequence: subscribe to EventBus, restore the refresh label, then start a
     * refresh. Because firstLoad is still true, that refresh reads the local cache instead of the
     * network.
     */
    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);
        // Stored in seconds, keyed by menuId (see updateRefreshTime). The default is 0 when this
        // menu has never refreshed.
        lastRefreshTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            // The formatter takes milliseconds, so the stored seconds are scaled, e.g. 1700
            // becomes 1700000.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // This programmatic pull calls RefreshListener.onPullDownToRefresh after 50 ms.
        refreshView.doPullRefreshing(true, 50L);
    }

    /**
     * The three providers are separate DAOs for the slide, news and service tables. menuId becomes
     * the key for every query, save and preference here; it stays null when the "entity" argument
     * has no menu.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        serviceStore = new DatabaseProvider<>(currentActivity);
        specialSlideStore = new DatabaseProvider<>(currentActivity);
        newsStore = new DatabaseProvider<>(currentActivity);
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
        }
    }

    /**
     * Passed to the adapter by createAdapter; it stays 0 when no menu entity was supplied.
     */
    protected int listId = 0;

    /**
     * Wires the list so that only pull-down refresh exists, because pull-up and scroll loading are
     * turned off. The header sits inside a LinearLayout added as list header, so it takes list
     * position 0. openNewsItem accounts for this offset.
     */
    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshListView) findView(R.id.personallistview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        listView = refreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        refreshView.setOnRefreshListener(new RefreshListener());
        refreshView.setOnScrollListener(new ListVideoScrollListener(imageLoader,true,true,listView));
        listView.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
        // highlight.
        listView.setSelector(new BitmapDrawable());
        bigImageContainer = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageContainer.setOnClickListener(this);
        // Both factories are overridable. bindHeaderListener must come after headerView is
        // assigned because it picks the listener by the header's runtime type.
        headerView = createHeaderView();
        bindHeaderListener();
        adapter = createAdapter();
        headerContainer = new LinearLayout(currentActivity);
        headerContainer.addView(headerView);
        // The header is added before setAdapter; older ListView releases reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headerContainer);
        listView.setAdapter(adapter);
        newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        // The loading layout starts visible with the "loading more" text until data or an empty
        // state replaces it.
        newsListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Manual retry: shows the spinner state and asks for network data if nothing is in flight.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.news_content_BigImageView) {
            if (!loading) {
                setLoadState(R.drawable.loading, R.string.loading);
                requestData();
                loading = true;
            }
        }
    }

    /**
     * Pairs with the register call in afterViewInit so the bus stops delivering to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销订阅者
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. The "update_personal_service" message re-reads
     * the local cache, and updateHandler then also triggers a network request.
     */
    public void onEventMainThread(String message) {
        if ("update_personal_service".equals(message)) {
            loadLocalData();
        }
    }

    /**
     * The header stops auto-scrolling while the fragment is paused and restarts in
     * onFragmentResume.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        pauseHeaderSlide();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeHeaderSlide();
    }

    /**
     * Removes the extra row taken by the service grid before indexing the news data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNewsItem(true, toDataPosition(position));
    }

    /**
     * Returning false leaves flings unconsumed so the list and pager keep handling them.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only pull-down is handled, since pull-up loading is disabled in initView.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            //第一次进来，加载本地数据
            if (firstLoad) {
                // Cleared before loading, so every later pull goes straight to the network.
                firstLoad = false;
                loadLocalData();
            } else {
                // requestData ignores the pull if a request is already running; that request's
                // finishRefresh then completes the refresh UI.
                requestData();
            }
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        pauseHeaderSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeHeaderSlide();
    }

    /**
     * Refreshes only if more than 300 seconds have passed since the last success, or if there was
     * none. Example: last 1000, now 1301 gives 301 > 300, so it refreshes; at now 1300 it does
     * not. needRefresh keeps the empty layout hidden meanwhile.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        if (refreshView != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            if ((currentTime - lastRefreshTime) > 300L || lastRefreshTime == 0) {
                needRefresh = true;
                refreshView.doPullRefreshing(true, 50L);
            }
        }
    }

    /**
     * Used when the response has no menu. On a one-shot HandlerThread it stamps the first slide
     * and first news item with menuId and hands each to the operator's update, matching the keys
     * used by loadLocalData. The thread quits after its single message.
     */
    private void saveSlidesAndNews() {
        final HandlerThread saveThread = new HandlerThread("save");
        saveThread.start();
        new Handler(saveThread.getLooper()) {
            public void handleMessage(Message msg) {
                if (slideList != null && slideList.size() > 0) {
                    //id为menuid
                    slideList.get(0).setSpecialid(menuId);
                    DatabaseOperator.getInstance(currentActivity).update(specialSlideStore, slideList.get(0));
                }
                if (newsList != null && newsList.size() > 0) {
                    //personalid为menuid
                    newsList.get(0).setPersonalid(menuId);
                    DatabaseOperator.getInstance(currentActivity).update(newsStore, newsList.get(0));
                }
                saveThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 删除颗立位置的菜单
     */
    private void deleteCachedServices() {
        // Same one-shot thread pattern as saveSlidesAndNews, applied to the first entry of each of
        // the three service lists.
        final HandlerThread saveThread = new HandlerThread("delete");
        saveThread.start();
        new Handler(saveThread.getLooper()) {
            public void handleMessage(Message msg) {
                saveFirstService(cachedServices);
                saveFirstService(recommendServices);
                saveFirstService(moreServices);
                saveThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Starts empty; the current servicePos is -1 here unless a subclass changed it first.
     */
    protected PersonalNewsAdapter createAdapter() {
        return new PersonalNewsAdapter(currentActivity,
                new ArrayList<NewItem>(), listId, servicePos, this, listView);
    }

    /**
     * 初始化头条,重写该方法,设置headerview
     */
    protected View createHeaderView() {
        // Default header; a subclass may return a CardSlideNewsView instead, which the bind, show,
        // pause and resume helpers also handle.
        return new SpecialTopView(currentActivity, "personal");
    }

    private void pauseHeaderSlide() {
        if (headerView == null) {
            return;
        }
        if (headerView instanceof SpecialTopView) {
            ((SpecialTopView) headerView).stopAutoScroll();
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).stopAutoSlide();
        }
    }

    private void resumeHeaderSlide() {
        if (headerView == null) {
            return;
        }
        if (headerView instanceof SpecialTopView) {
            ((SpecialTopView) headerView).startAutoScroll();
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).startAutoSlide();
        }
    }

    /**
     * 检查是否有数据显示
     */
    private boolean hasContent() {
        // Reports content when the adapter has rows or slideList is non-null, even if that list is
        // empty. It also latches needRefresh to true as a side effect.
        if (adapter != null && (adapter.getCount() > 0 || slideList != null)) {
            needRefresh = true;
        }
        return needRefresh;
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // The flag is reset only in finishRefresh, which runs on both success and failure.
        if (loading) {
            return;
        }
        loading = true;
        CTMediaCloudRequest.getInstance().requestPersonalData(menuId, AccountUtils.getMemberId(currentActivity), PersonalEntity.class, new CmsSubscriber<PersonalEntity>(currentActivity) {
            @Override
            public void onSuccess(PersonalEntity personalEntity) {
                // Called before checking the body, so even an empty response updates the refresh
                // time.
                finishRefresh(true);
                if (personalEntity != null && personalEntity.getMenu() != null) {
                    newsListLayout.setVisibility(View.GONE);
                    //显示或者隐藏头条
                    if (personalEntity.getMenu().getSlides() == null) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        if (personalEntity.getMenu().getSlides().getLists() != null
                                && personalEntity.getMenu().getSlides().getLists().size() != 0) {
                            slideList = personalEntity.getMenu().getSlides().getLists();
                            showSlides(personalEntity.getMenu().getSlides());
                        }
                    }
                    //获取新闻列表
                    newsList = buildNewsList(personalEntity);
                    //检测是否设置已读
                    newsList = AppUtil.setReadedProperty(currentActivity, newsList);
                    //缓存新闻到本地
                    saveNewsToDb();
                    //使用缓存过的service
                    PersonalServiceEntity personalService = personalEntity.getMenu().getService();
                    // With no service data, servicePos -1 tells the adapter to show no service
                    // row.
                    if (personalService == null || personalEntity.getMenu().getService().getServices() == null) {
                        servicePos = -1;
                        adapter.setData(currentActivity, newsList, null, servicePos);
                    } else if (personalEntity.getMenu().getService().getServices().getRecommends() == null
                            && personalEntity.getMenu().getService().getServices().getService() == null) {
                        servicePos = -1;
                        adapter.setData(currentActivity, newsList, null, servicePos);
                    } else {
                        // The grid shows recommended services plus cachedServices; the rest go to
                        // moreServices for the "more" screen. Example with pageSize 1 (tag 7), 3
                        // recommends and 10 normal services, first load: cachedServices = normals
                        // 0–3 (7−3 = 4 slots), moreServices = temp[7..13) = normals 4–9.
                        List<PersonalServiceItemEntity> newServices = new ArrayList<>();
                        List<PersonalServiceItemEntity> allServices = null;
                        if (personalEntity.getMenu().getService().getServices() != null) {
                            recommendServices = personalEntity.getMenu().getService().getServices().getRecommends();
                            allServices = personalEntity.getMenu().getService().getServices().getService();
                        }
                        if (recommendServices == null) {
                            recommendServices = new ArrayList<>();
                        }
                        if (allServices == null) {
                            allServices = new ArrayList<>();
                        }
                        // Published in a static config field as well as kept here for
                        // openMoreActivity.
                        recommendCount = recommendServices.size();
                        AppConfig.RECOMMEND_SIZE = recommendCount;
                        pageSize = personalEntity.getMenu().getService().getNumber();
                        //所有的微服务
                        List<PersonalServiceItemEntity> temp = new ArrayList<>();
                        temp.addAll(recommendServices);
                        temp.addAll(allServices);
                        totalCount = temp.size();
                        // Captures the old grid and "more" lists before the clear below; the
                        // refresh path rebuilds "more" from this copy.
                        List<PersonalServiceItemEntity> originServices = new ArrayList<>();
                        originServices.addAll(cachedServices);
                        originServices.addAll(moreServices);

                        // The grid holds one less than pageSize*8 entries, e.g. pageSize 2 gives
                        // 15.
                        int tag = pageSize * 8 - 1;
                        moreServices.clear();
                        // When recommends alone fill the grid, the cache is dropped. Example: tag
                        // 7 and 9 recommends puts recommends 0–6 in the grid, and recommends 7–8
                        // plus every normal service in moreServices.
                        if (recommendServices.size() >= tag) {
                            cachedServices.clear();
                            for (int i = 0; i < tag; i++) {
                                newServices.add(recommendServices.get(i));
                            }
                            for (int i = tag; i < totalCount; i++) {
                                moreServices.add(temp.get(i));
                            }
                        } else {
                            newServices.addAll(recommendServices);

                            if (cachedServices.size() == 0) {
                                //初始化数据,缓存为空
                                int count = tag - recommendCount;
                                for (int i = 0; i < count && i < allServices.size(); i++) {
                                    cachedServices.add(allServices.get(i));
                                }
                                for (int i = tag; i < totalCount; i++) {
                                    moreServices.add(temp.get(i));
                                }
                            } else {
                                //更新,刷新时,本地的缓存已存在
                                List<PersonalServiceItemEntity> newCachedServices = new ArrayList<>();
                                // On refresh, the new grid cache keeps the old cache's size. That
                                // size is capped by the free slots and by the fresh list length,
                                // and the entries are the head of the old cache, in its order.
                                for (int i = 0, size = tag - recommendCount; i < size && i < cachedServices.size() && i < allServices.size(); i++) {
                                    newCachedServices.add(cachedServices.get(i));
                                }
                                //原缓存中超出新缓存的部分加入更多
                                for (int i = newCachedServices.size(), size = originServices.size(); i < size; i++) {
                                    moreServices.add(originServices.get(i));
                                }
                                cachedServices = newCachedServices;
                                //之前缓存的两列中没有的加入更多
                                List<PersonalServiceItemEntity> added = new ArrayList<>();
                                // Normal services that are new by id in this response are appended
                                // to "more".
                                for (int i = 0; i < allServices.size(); i++) {
                                    if (!containsService(moreServices, allServices.get(i)) && !containsService(cachedServices, allServices.get(i))) {
                                        added.add(allServices.get(i));
                                    }
                                }
                                moreServices.addAll(added);
                                // Drops cached or "more" entries whose id is absent from the
                                // response and refreshes the fields of the rest.
                                removeDuplicateServices(personalEntity, cachedServices);
                                removeDuplicateServices(personalEntity, moreServices);
                            }
                            newServices.addAll(cachedServices);
                        }
                        // Persists the three lists with their flags on a background thread;
                        // newServices (recommends then grid cache) is what the adapter shows.
                        saveServiceMenu();
                        adapter.setData(currentActivity, newsList, newServices, servicePos);
                    }
                } else {
                    // A null body or menu resets servicePos, clears the stored first records and
                    // shows the empty state; the adapter keeps its old rows.
                    servicePos = -1;
                    saveSlidesAndNews();
                    deleteCachedServices();
                    showEmptyState(currentActivity.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            }

            @Override
            public void onFailure(String message) {
                // No time update on failure. The error layout appears only if hasContent finds
                // nothing already shown.
                finishRefresh(false);
                showErrorMessage(R.string.load_fail);
            }
        });
    }

    /**
     * 把返回的personalentity里面的新闻缓存到数据库
     */
    private void saveNewsToDb() {
        // Writes every slide and news item with menuId on a one-shot HandlerThread so the database
        // work stays off the calling thread.
        final HandlerThread saveThread = new HandlerThread("save_news");
        saveThread.start();

        new Handler(saveThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (slideList != null && slideList.size() > 0) {
                    //id为menuid
                    slideList.get(0).setSpecialid(menuId);
                    // The first item goes through update before the loop saves each item,
                    // including that first one again.
                    DatabaseOperator.getInstance(currentActivity).update(specialSlideStore, slideList.get(0));

                    for (int i = 0; i < slideList.size(); i++) {
                        SpecialSlideEntity item = slideList.get(i);
                        item.setSpecialid(menuId);
                        DatabaseOperator.getInstance(currentActivity).save(specialSlideStore, item);
                    }
                }
                if (newsList != null && newsList.size() > 0) {
                    //personalid为menuid
                    newsList.get(0).setPersonalid(menuId);
                    DatabaseOperator.getInstance(currentActivity).update(newsStore, newsList.get(0));

                    // Part title rows built by buildNewsList are saved too, so the cached list
                    // keeps the same row layout.
                    for (int i = 0; i < newsList.size(); i++) {
                        NewItem newItem = newsList.get(i);
                        newItem.setPersonalid(menuId);
                        if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                            // Thumb URLs are joined with "$" into the images field, e.g. [a, b, c]
                            // becomes "a$b$c"; a single thumb gets no separator.
                            StringBuffer img = new StringBuffer();
                            for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                img.append(newItem.getThumbs().get(j));
                                if (j != newItem.getThumbs().size() - 1) {
                                    img.append("$");
                                }
                            }
                            newItem.setImages(img.toString());
                        }
                        DatabaseOperator.getInstance(currentActivity).save(newsStore, newItem);
                    }
                }
                saveThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 保存ssmservice菜单
     */
    private void saveServiceMenu() {
        // A blank entity carrying only the menu id is passed to update first. Then the grid cache,
        // recommended and "more" lists are saved with flags 2, 4 and 3, the same flags
        // loadLocalData reads back.
        final HandlerThread saveThread = new HandlerThread("save");
        saveThread.start();
        new Handler(saveThread.getLooper()) {
            public void handleMessage(Message msg) {
                PersonalServiceItemEntity item = new PersonalServiceItemEntity();
                item.setMenuid(Integer.parseInt(menuId));
                DatabaseOperator.getInstance(currentActivity).update(serviceStore, item);
                saveServices(cachedServices, 2);
                saveServices(recommendServices, 4);
                saveServices(moreServices, 3);
                saveThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime() {
        // The label uses milliseconds while the stored value is seconds, the unit reloadData
        // compares against.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    /**
     * 绑定头条点击监听
     */
    private void bindHeaderListener() {
        // Header taps come back through onSingleTap or onItemClick2, depending on the header type.
        if (headerView instanceof SpecialTopView) {
            ((SpecialTopView) headerView).setSingleTouchListener(this);
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    /**
     * 异步加载本地数据
     */
    private void loadLocalData() {
        //用一个线程去数据库里面判在有无数据，有的话立即显示，没有的话就要显示默认的
        final HandlerThread queryThread = new HandlerThread("query");
        // Runs the queries on a one-shot thread, then hands off to updateHandler. The fields it
        // writes are read there after the message arrives.
        queryThread.start();
        new Handler(queryThread.getLooper()) {
            public void handleMessage(Message msg) {
                //获取数据
                //先获取头部
                slideList = DatabaseOperator.getInstance(currentActivity).queryList(specialSlideStore, SpecialSlideEntity.class, "specialslides", " where specialid=?", new String[]{menuId.trim()});
                //再获取新闻
                newsList = DatabaseOperator.getInstance(currentActivity).queryList(newsStore, NewItem.class, "news", " where personalid=?", new String[]{menuId.trim()});
                //读取本地的微服务
                cachedServices = loadServices(2);
                // Flags 3 and 4 match saveServiceMenu; loadServices never returns null, so later
                // addAll calls need no null checks.
                moreServices = loadServices(3);
                recommendServices = loadServices(4);
                updateHandler.sendEmptyMessage(0);
                queryThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that built the
     * fragment. It shows the cached data, then starts the network request. The grid uses the
     * in-memory servicePos, which is still -1 before any response in this instance.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //显示头条
            if (slideList != null) {
                headerView.setVisibility(View.VISIBLE);
                PersonalSlideEntity slide = new PersonalSlideEntity();
                slide.setLists(slideList);
                // The status is left unset, so showSlides and toSlideNews both treat cached slides
                // as not auto-scrolling.
                slide.setInterval(0);
                showSlides(slide);
            } else {
                headerView.setVisibility(View.GONE);
            }
            //标记阅读过的新闻
            newsList = AppUtil.setReadedProperty(currentActivity, newsList);
            //合并推荐和缓存的微服务
            List<PersonalServiceItemEntity> temp = new ArrayList<>();
            temp.addAll(recommendServices);
            temp.addAll(cachedServices);
            adapter.setData(currentActivity, newsList, temp, servicePos);
            //同时发送更新请求
            requestData();
        }
    };

    @Override
    public void onSingleTap(int position) {
        openNewsItem(false, position);
    }

    @Override
    public void onItemClick2(View view, int position) {
    }

    /**
     * Builds one list of slides converted to news items followed by newsList. Example with 3
     * slides and list position 2: 2 − 1 (header row) + 3 = 4, which is newsList[1]. Without
     * slides, both list and header taps subtract one. Needs a network connection and a non-null
     * menuEntity.
     */
    protected void openNewsItem(boolean isListItem, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity entity = new NewsItemEntity();
            List<NewItem> newItems = new ArrayList<>();
            List<NewItem> slides;
            if (slideList != null && slideList.size() > 0) {
                slides = new ArrayList<>();
                for (SpecialSlideEntity slideEntity : slideList) {
                    slides.add(slideToNewItem(slideEntity));
                }
                if (isListItem) {
                    position--;
                    position += slideList.size();
                }
                newItems.addAll(slides);
            } else {
                position--;
            }
            if (newsList != null) {
                newItems.addAll(newsList);
            }
            entity.setPosition(position);
            entity.setLists(newItems);
            // The full list and position are also handed to the audio helper before the detail
            // screen opens.
            AudioHelper.getInstance().setNewItemEntity(entity);
            NewItem newItem = newItems.get(position);
            newItem.setRootMenuId(menuEntity.getParentid());
            int appId = newItem.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            ActivityUtils.startNewsDetailActivity(currentActivity, appId, new Intent(), bundle, newItem, true);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }


    /**
     * 请求完成，标取消刷新
     *
     * @param result true代表刷新成功，false表示失败
     */
    private void finishRefresh(boolean result) {
        // Both directions are completed, so the refresh indicator stops whichever gesture started
        // it.
        loading = false;
        needRefresh = false;
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (result) {
            updateRefreshTime();
        }
    }

    private void showErrorMessage(int textRes) {
        showEmptyState(currentActivity.getString(textRes), R.drawable.comment_nodata);
    }

    /**
     * 显示错误小时的提示
     *
     * @param text     主要提示内容
     * @param imageRes 图片
     */
    private void showEmptyState(String text, int imageRes) {
        // An existing list or header wins over the message, so a failed refresh never covers shown
        // content.
        if (hasContent()) {
            newsListLayout.setVisibility(View.GONE);
        } else {
            newsListLayout.setVisibility(View.VISIBLE);
            // The loading drawable selects the spinner; any other resource is shown as a static
            // image.
            if (imageRes == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(imageRes);
            }
            loadText.setText(text);
        }
    }

    /**
     * 将返回的personalentity实体转为与头条类一致的slidenewentity以方便显示到卡片列表
     */
    private SlideNewsEntity toSlideNews(PersonalSlideEntity slideEntity) {
        // A null input or missing list gives null, which is passed straight to the card view.
        if (slideEntity == null || slideEntity.getLists() == null) {
            return null;
        }

        SlideNewsEntity entity = new SlideNewsEntity();
        List<SlideNewItem> list = new ArrayList<>();
        for (SpecialSlideEntity item : slideEntity.getLists()) {
            // Each SpecialSlideEntity is added to a List of SlideNewItem directly, so it is usable
            // as that type.
            list.add(item);
        }
        entity.setLists(list);
        // The interval is kept only when status is "enable"; otherwise 0 disables timed sliding.
        if ("enable".equals(slideEntity.getStatus())) {
            entity.setQtime(slideEntity.getInterval());
        } else {
            entity.setQtime(0f);
        }
        return entity;
    }

    /**
     * 设置底部的加载状态
     *
     * @param loadStateIcon 图标
     * @param loadStateText 提示文字
     */
    private void setLoadState(int loadStateIcon, int loadStateText) {
        // Same icon switch as showEmptyState, but it always shows the layout and takes a string
        // resource.
        loadText.setText(loadStateText);
        if (loadStateIcon == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(loadStateIcon);
        }
    }

    /**
     * 顯示専題頭條到界面
     *
     * @param slideEntity 頭條實體
     */
    private void showSlides(PersonalSlideEntity slideEntity) {
        // SpecialTopView takes milliseconds, so an interval of 5 becomes 5000; a non-"enable"
        // status passes 0.
        if (headerView instanceof SpecialTopView) {
            if ("enable".equals(slideEntity.getStatus())) {
                ((SpecialTopView) headerView).setData(slideEntity.getLists(), (long) slideEntity.getInterval() * 1000L);
            } else {
                ((SpecialTopView) headerView).setData(slideEntity.getLists(), 0L);
            }
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).setSlideData(toSlideNews(slideEntity));
        }
    }

    /**
     * 将personalservice中返回数据上移一位
     */
    private int toDataPosition(int position) {
        // The service grid takes one adapter row at servicePos. Example with servicePos 4:
        // position 6 maps to 5 and position 4 stays 4. With -1, positions are unchanged.
        int pos = servicePos;
        if (position > pos && pos >= 0) {
            return position - 1;
        } else {
            return position;
        }
    }

    /**
     * 按第一个微服务的menuid处理数据库记录
     */
    private void saveFirstService(List<PersonalServiceItemEntity> services) {
        // Only the first entry is stamped with the menu id and passed to update; empty or null
        // lists are skipped.
        if (services != null && services.size() > 0) {
            services.get(0).setMenuid(Integer.parseInt(menuId));
            DatabaseOperator.getInstance(currentActivity).update(serviceStore, services.get(0));
        }
    }

    /**
     * 从数据库读取微服务
     */
    private List<PersonalServiceItemEntity> loadServices(int flag) {
        // Selects by menu id and flag (2 grid cache, 3 more, 4 recommended), with a null result
        // turned into an empty list.
        List<PersonalServiceItemEntity> services = DatabaseOperator.getInstance(currentActivity).queryList(serviceStore, PersonalServiceItemEntity.class, "personalservice", " where menuid =? and flag=?", new String[]{menuId.trim(), "" + flag});
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    @Override
    public void onServiceClick(View view, int pos, PersonalServiceItemEntity service) {
        // A null service is ignored rather than launched.
        if (service == null) {
            return;
        }
        ServiceLauncher.launchService(currentActivity, service.getName(), service.getFrom(), service.getLocal(), false);
    }

    /**
     * 查看更多的服务
     */
    @Override
    public void openMoreActivity() {
        // Passes the grid capacity (pageSize*8), total and recommended counts, menu id and page
        // size to the "more" screen; the transition animation is set after startActivity.
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        intent.putExtra("size", pageSize * 8);
        intent.putExtra("totallist", totalCount);
        intent.putExtra("remomodsize", recommendCount);
        intent.putExtra("strCatID", menuId);
        intent.putExtra("pagesize", pageSize);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /**
     * 将services存到数据
     *
     * @param list 服务上列表
     */
    private void saveServices(List<PersonalServiceItemEntity> list, int flat) {
        // Stamps every item with the menu id, the given flag, the page size and the current
        // servicePos before saving, so loadServices can find it by menu and flag.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PersonalServiceItemEntity item = list.get(i);
                item.setMenuid(Integer.parseInt(menuId));
                item.setFlag(flat);
                item.setNumber(pageSize);
                item.setServicepos(servicePos);
                DatabaseOperator.getInstance(currentActivity).save(serviceStore, item);
            }
        }
    }

    /**
     * 判断list中是否已经包含该微服务
     */
    private boolean containsService(List<PersonalServiceItemEntity> list, PersonalServiceItemEntity item) {
        // Matches by id only, skipping null entries; a null list counts as not containing the
        // item.
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null
                    && list.get(i).getId() == item.getId()) {
                return true;
            }
        }
        return false;
    }

    //当返回的推荐微服务跟列表中的微服务有重叠时,更新列表中缓存中的原数据
    private void removeDuplicateServices(PersonalEntity entity, List<PersonalServiceItemEntity> list) {
        // Any missing part of the response, or an empty list, leaves the list unchanged.
        if (entity == null || entity.getMenu() == null || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null || (entity.getMenu().getService().getServices().getService() == null
                && entity.getMenu().getService().getServices().getRecommends() == null) || list == null || list.size() == 0) {
            return;
        }
        List<PersonalServiceItemEntity> recommends = entity.getMenu().getService().getServices().getRecommends();
        List<PersonalServiceItemEntity> normal = entity.getMenu().getService().getServices().getService();
        List<PersonalServiceItemEntity> removedItem = new ArrayList<>();
        // Items are collected and removed after the loop, so the list is not modified while it is
        // being indexed.
        for (int i = 0; i < list.size(); i++) {
            boolean hasDuplicate = false;
            for (int j = 0; recommends != null && j < recommends.size(); j++) {
                // All matches are checked rather than stopping at the first, so fields from the
                // later normal list overwrite those from the recommended list.
                if (updateMatchingService(list.get(i), recommends.get(j))) {
                    hasDuplicate = true;
                }
            }
            for (int k = 0; normal != null && k < normal.size(); k++) {
                if (updateMatchingService(list.get(i), normal.get(k))) {
                    hasDuplicate = true;
                }
            }
            if (!hasDuplicate) {
                removedItem.add(list.get(i));
            }
        }
        list.removeAll(removedItem);
    }

    private boolean updateMatchingService(PersonalServiceItemEntity targetItem, PersonalServiceItemEntity refreshItem) {
        // On an id match, copies the display fields from the fresh entry onto the stored one and
        // reports the match.
        if (targetItem.getId() == refreshItem.getId()) {
            targetItem.setName(refreshItem.getName());
            targetItem.setIco(refreshItem.getIco());
            targetItem.setFrom(refreshItem.getFrom());
            targetItem.setBig_ico(refreshItem.getBig_ico());
            targetItem.setRecommend(refreshItem.getRecommend());
            targetItem.setFrom(refreshItem.getFrom());
            return true;
        }
        return false;
    }

    /**
     * Flattens each part into a title row followed by its items. servicePos grows by each part's
     * items plus its title row while the service sort is greater than the part's sort. Example:
     * service sort 3 and parts with sort 1 (4 items) and sort 2 (2 items) give 0 + 5 + 3 = 8.
     */
    private List<NewItem> buildNewsList(PersonalEntity entity) {
        //取得新闻列表
        servicePos = 0;
        List<NewItem> newItems = new ArrayList<>();
        int sort = 0;
        // A missing service block counts as sort 0, which means no service row.
        if (entity.getMenu().getService() == null) {
            sort = 0;
        } else {
            sort = entity.getMenu().getService().getSort();
        }
        //如果sort==0表示没有服务,那么servicePos必须值为-1
        if (sort == 0) {
            servicePos = -1;
        }
        //新闻列表分为几个列表
        List<PersonalNewsList> list = entity.getMenu().getLists();
        for (int j = 0; list != null && j < list.size(); j++) {
            PersonalNewsList personalNewsList = list.get(j);
            //分部的标题
            String partName = personalNewsList.getPart_name();
            //本分部的新闻列表
            List<PersonalNewsItemEntity> personalNews = personalNewsList.getLists();
            //分部署标题
            NewItem part = new NewItem();
            part.setTitle(partName);
            newItems.add(part);
            //当前的sort
            int sortnum = personalNewsList.getSort();
            //添加新闻到列表
            for (int i = 0; i < personalNews.size(); i++) {
                PersonalNewsItemEntity newItem = personalNews.get(i);
                newItems.add(newsEntityToItem(newItem));
            }
            //计算servicePos值
            if (sort > sortnum) {
                servicePos += personalNews.size() + 1;
            } else if (sort == 2 || sort == 1) {
                servicePos = 0;
            } else if (sort == 0) {
                servicePos = -1;
            }
        }
        return newItems;
    }

    /**
     * 工具方法，实体转化
     */
    private NewItem newsEntityToItem(PersonalNewsItemEntity newItem) {
        // Copies the list-display fields one by one into the item type the adapter and database
        // use.
        NewItem newItemData = new NewItem();
        newItemData.setContentid(newItem.getContentid());
        newItemData.setTitle(newItem.getTitle());
        newItemData.setAppid(newItem.getAppid());
        newItemData.setComments(newItem.getComments());
        newItemData.setSummary(newItem.getSummary());
        newItemData.setCreated(newItem.getCreated());
        newItemData.setThumb(newItem.getThumb());
        newItemData.setUrl(newItem.getUrl());
        newItemData.setPv(newItem.getPv());
        newItemData.setThumbs(newItem.getThumbs());
        newItemData.setPalytime(newItem.getPalytime());
        newItemData.setType(newItem.getType());
        newItemData.setSource(newItem.getSource());
        newItemData.setOntop(newItem.getOntop());
        newItemData.setLive_is_start(newItem.getLive_is_start());
        newItemData.setLive_stat(newItem.getLive_stat());
        newItemData.setLive_starttime(newItem.getLive_starttime());
        newItemData.setThumb_ratio(newItem.getThumb_ratio());
        newItemData.setAudio_url(newItem.getAudio_url());
        newItemData.setVideo(newItem.getVideo());
        return newItemData;
    }

    /**
     * Copies only the fields needed to open a slide as a news item; openNewsItem puts these ahead
     * of the news list.
     */
    protected NewItem slideToNewItem(SpecialSlideEntity slideEntity) {
        NewItem newItemData = new NewItem();
        newItemData.setContentid(slideEntity.getContentid());
        newItemData.setTitle(slideEntity.getTitle());
        newItemData.setAppid(slideEntity.getAppid());
        newItemData.setCreated(slideEntity.getCreated());
        newItemData.setThumb(slideEntity.getThumb());
        newItemData.setUrl(slideEntity.getUrl());
        newItemData.setPv(slideEntity.getPv());
        newItemData.setType(slideEntity.getType());
        return newItemData;
    }
}
