/*
 * Shows a local-news list for one menu entry: a slide header above a pull-to-refresh list, and a
 * city and weather bar that a vertical fling hides or shows. On first display the list is filled
 * on a background thread from rows cached in the database. Once the fine-location permission is
 * held, a pull-down refresh either asks for a location fix (no city chosen) or reloads by the city
 * name stored under "name". A network first page replaces the list through applyFirstPage and is
 * written back to the database, while later pages are appended through appendPage. updatePaging
 * keeps pageIndex, savedPage and pageCount in step, the isLoading flag keeps requests from
 * overlapping, and showLoadState decides whether the loading or empty overlay covers the list.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;
import app.storage.db.ReadedNewsHelper;
import app.core.common.utils.ImageLoadUtils;
import com.drabetro.ctmediacloud.util.LogUtil;

import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the touch, gesture, click, location and slide-tap listener interfaces itself, so the
 * views and the location manager call straight back into this fragment.
 */
@SuppressLint("NewApi")
public class LocalFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnTouchListener,
        View.OnClickListener, TencentLocationListener, CardSlideNewsView.OnSlideItemClickListener,
        ChildViewPager.OnSingleTouchListener {

    private LinearLayout slideContainer;
    /** 城市布局 */
    private RelativeLayout localLayout;
    /** 定义手势检测器实例 */
    private GestureDetector gestureDetector;

    /**
     * Set before a request is sent and cleared by finishRefresh, by the no-more-pages branch of
     * onPullUpToRefresh or by onDestroy; every load method returns early while it is true, so at
     * most one request runs at a time.
     */
    private boolean isLoading;
    /**
     * Set only by reloadData and cleared in finishRefresh; while it is set, dataHandler does not
     * show the no-data overlay after cached content was applied.
     */
    private boolean forceRefresh;
    // 当前页
    private int pageIndex = 1;

    // 每页的数据
    private int pageSize = 20;

    /**
     * Time of the last successful load in seconds, kept in preferences under menuId; 0 means never
     * loaded, which reloadData treats as stale.
     */
    private long lastUpdateTime = 0;
    // 是否需要继续下一次加载
    private boolean hasNewData;
    // 总页数
    private int pageCount;
    /**
     * String form of the menu id; it serves as the preferences key for the refresh time and as the
     * menuID filter for cached rows, and saveToDatabase parses it back to an int.
     */
    private String menuId;
    // 请求失败时恢复的页码
    private int savedPage = 1;
    /**
     * Passed to the adapter in createAdapter; left at 0 when the arguments carry no menu entity.
     */
    protected int listId;

    /**
     * city comes from the location fix, while cityName is the chosen city read from the "name" key
     * in onResume; longitude and latitude are string forms of the last fix and stay null until one
     * arrives.
     */
    private String city, longitude, latitude, cityName;
    private PullToRefreshListView refreshListView;

    protected ListView listView;

    protected NewsItemAdapter adapter;
    protected Context context;
    private DatabaseProvider<SlideNewItem> slidesDao;
    private DatabaseProvider<NewItem> newsDao;
    // 数据请求不成功时显示图片
    private ImageView loadImage;
    // 数据请求图片的加载进度条
    private ProgressBar loadProgress;
    // 数据请求不成功时显示文本
    private TextView loadText;
    // 天气图标
    private ImageView weatherIcon;
    // 地区
    private TextView areaNameView;
    // 温度
    private TextView degreesView;
    // 天气
    private TextView weatherView;
    // 改变城市
    private Button changeCityButton;
    // 当前城市
    private TextView locationCityView;

    /**
     * Holds the first-page request (by coordinates or by city name) so onDestroy can cancel it.
     */
    private OpenCmsClient newsRequest;
    /**
     * Holds the next-page request so onDestroy can cancel it too.
     */
    private OpenCmsClient moreRequest;
    protected MenuChildEntity menuEntity;
    // 加载状态容器
    private RelativeLayout newsListContainer;
    /**
     * Slides of the latest first page, passed on to saveToDatabase with the list rows.
     */
    private SlideNewsEntity slideEntity2;
    /**
     * Header view made by createSlideView; the slide helpers act only on SlideNewsView or
     * CardSlideNewsView, so any other view type receives no slide data.
     */
    private View slideView2 = null;
    private TencentLocationRequest request;
    private TencentLocationManager mLocationManager;
    /**
     * Raw coordinates of the last fix; the string fields derived from them are what the requests
     * send.
     */
    private Double longitudeValue;
    private Double latitudeValue;

    /**
     * Bound to the looper of the thread that creates the fragment, and receives the
     * LocalDealEntity posted by loadFromDatabase so that view updates happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                boolean hasChanged = false;
                LocalDealEntity data = (LocalDealEntity) msg.obj;
                // A non-null slide list, even an empty one, rebuilds the header; a null one clears
                // it.
                if (data.getSlidesItem() != null) {
                    if (slideView2 != null) {
                        SlideNewsEntity entity = new SlideNewsEntity();
                        entity.setLists(data.getSlidesItem());
                        setSlideEntity(entity);
                        hasChanged = true;
                    }
                } else {
                    if (slideView2 != null) {
                        setSlideEntity(null);
                    }
                }

                // Cached rows get their read flags and are appended; a full page (20 or more rows)
                // moves pageIndex on, e.g. 20 cached rows take it from 1 to 2, so the next
                // load-more asks for page 2.
                if (data.getNewsItem() != null && data.getNewsItem().size() > 0) {
                    List<NewItem> newsItems = AppUtil.setReadedProperty(context, data.getNewsItem());
                    adapter.addItems(newsItems);
                    if (newsItems.size() >= pageSize) {
                        ++pageIndex;
                    }
                    hasNewData = true;
                    hasChanged = true;
                }

                // If nothing was applied, the spinner stays up because the network load is
                // expected to follow; otherwise the no-data state is requested, which
                // showLoadState hides again because the adapter or slides now hold data.
                if (!hasChanged) {
                    showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                } else {
                    if (!forceRefresh) {
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }
                }
            } else {
                // A null payload shows the no-data overlay at once.
                showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sends list touches to the gesture detector so onFling can toggle the city bar; the
        // detector's result decides whether the touch counts as consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true is what keeps the detector tracking the gesture, so a later onFling is
        // delivered.
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bton_change: { // 改变城市
                intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
                // Coordinates are added only once a fix exists; the menu id is always sent.
                if (longitude != null && latitude != null) {
                    intent.putExtra("longitue", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("strCatID", menuId);
                    startActivity(intent);
                } else {
                    intent.putExtra("strCatID", menuId);
                    startActivity(intent);
                }
            }
            break;
            case R.id.add_load_image:
                // Tapping the error image resets the refresh time to 0, so a later reloadData
                // treats the data as stale, then shows the spinner and restarts the first-page
                // load by coordinates.
                lastUpdateTime = 0;
                showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadLocalNews();
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadData() {
        if (refreshListView != null){
            // Converts to seconds to match lastUpdateTime; a reload happens only after more than
            // 300 s or when never loaded, e.g. last update at 1000 s and now 1200 s gives 200, so
            // nothing happens until 1301 s.
            long CurrentSeconds = System.currentTimeMillis() / 1000;
            if (CurrentSeconds - lastUpdateTime > 5 * 60 || lastUpdateTime == 0) {
                forceRefresh = true;
                // Starts the pull-down refresh on the list view, which goes through
                // RefreshListener and so picks between a location request and a city reload.
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The host activity serves as the context for the database, preferences and string
        // lookups.
        this.context = currentActivity;
        newsDao = new DatabaseProvider<NewItem>(context);
        slidesDao = new DatabaseProvider<SlideNewItem>(context);
        // The arguments must contain "entity"; when the menu entity is null, menuId and listId
        // keep their defaults.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
        }
    }

    @Override
    protected void afterViewInit() {
        // Registers for ItemPositionEvent delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Cached rows are read only while the adapter is empty, so they never duplicate rows
        // already shown.
        if (adapter.getCount() == 0) {
            loadFromDatabase();
        }
        // The stored value is in seconds, hence the multiplication by 1000 before it is formatted
        // for the label.
        lastUpdateTime = XmlUtils.getInstance(context).getKeyLongValue(menuId, 0);
        if (refreshListView != null) {
            String time = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(time);
        }
        // When the permission is already held the pull starts here; otherwise permissionCallback
        // starts it once no permission is reported missing.
        setPermissionCallback(permissionCallback);
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            refreshListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initView(View view) {
        // The detector reports to this fragment's OnGestureListener methods, of which only onDown
        // and onFling carry behaviour.
        gestureDetector = new GestureDetector(currentActivity, this);
        localLayout = findView(R.id.ll_local);
        slideContainer = findView(R.id.LL_local);
        weatherIcon = findView(R.id.im_weather);
        areaNameView = findView(R.id.areaname);
        degreesView = findView(R.id.degrees);
        weatherView = findView(R.id.weather);
        changeCityButton = findView(R.id.bton_change);
        changeCityButton.setOnClickListener(this);
        locationCityView = findView(R.id.title_location_city);
        BgTool.setTextBgIconTC(currentActivity,locationCityView, R.string.txicon_location);
        refreshListView = findView(R.id.newslistview);
        // Pulling up is switched off; further pages are requested through
        // RefreshListener.onPullUpToRefresh only.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new ListVideoScrollListener(imageLoader, true,true,listView));
        // The slide view is wrapped in a LinearLayout and added as a list header, which shifts
        // list positions by one; openNewsDetail subtracts that header again.
        slideView2 = createSlideView();
        bindSlideListener();
        LinearLayout slideLauout =new LinearLayout(currentActivity);
        slideLauout.addView(slideView2);
        listView.addHeaderView(slideLauout);
        listView.setOnTouchListener(this);

        // listView is already set at this point, so createAdapter can hand it to the adapter;
        // afterViewInit depends on the adapter existing.
        adapter = createAdapter();
        // An empty BitmapDrawable as selector removes the visible press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        newsListContainer=findView(R.id.newslistrela);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        // The error image starts hidden; showLoadState switches it and the progress bar later.
        loadImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests, clears the loading flag and closes both refresh indicators so no
        // callback leaves the list spinning.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(newsRequest);
        cancelApiRequest(moreRequest);
        isLoading = false;
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
        // Dropping the chosen city means a new instance starts from a location fix again.
        XmlUtils.getInstance(currentActivity).removeKey("name");
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    public void onEventMainThread(ItemPositionEvent event) {
        // The event position indexes the adapter items directly, without the header offset.
        NewItem item = adapter.getItems().get(event.position);
        // The row is stored as read, flagged and redrawn only when it was not already read, so
        // repeated events cause no extra writes.
        if (!ReadedItemUtils.getInstance().getAllReadStrings(context).contains(item.getContentid())) {
            ReadedNewsHelper.saveReadedNews(context, new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling of more than 100 px upward hides the city bar and one of more than 100 px
        // downward shows it; e.g. from y 500 to y 350 the difference is 150, so the bar hides. The
        // method returns true only when visibility changed.
        if (e1 != null && e2 != null) {
            float motionY = e1.getY();
            float moveY = e2.getY();
            if (motionY - moveY > 100 && Math.abs(velocityY) > 0) {
                if (localLayout.getVisibility() == View.VISIBLE) {
                    localLayout.setVisibility(View.GONE);
                    return true;
                }

            } else if (moveY - motionY > 100 && Math.abs(velocityY) > 0) {
                if (localLayout.getVisibility() == View.GONE) {
                    localLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        pauseSlides();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlides();
    }

    // 切换城市后加载更多
    public void loadMoreCityNews() {
        // Requests page pageIndex for the chosen city name; success appends rows and advances
        // paging, failure rolls pageIndex back through showError.
        if (isLoading) return;
        isLoading = true;
        // The site, slider and content ids come from the menu entity and stay null when it, or its
        // slider or content, is missing.
        String siteId = null, sliderId = null, contentId = null;

        if (menuEntity != null) {
            siteId = menuEntity.getSiteid() + "";
            if (menuEntity.getSlider() != null) {
                sliderId = menuEntity.getSlider().getId() + "";
            }
            if (menuEntity.getContent() != null) {
                contentId = menuEntity.getContent().getId() + "";
            }
        }
        moreRequest  = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex,
                pageSize, siteId, sliderId, contentId, cityName, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        finishRefresh(true);
                        // Any network success clears hasNewData, so onPullUpToRefresh stops
                        // treating the page as one that came from the database.
                        if (hasNewData) hasNewData = false;
                        if (menuListEntity != null) {
                            appendPage(menuListEntity);
                            updatePaging(menuListEntity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        showError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The read style is applied to the tapped row at once, before the detail screen opens.
        ReadedNewsHelper.applyReadedStyle(currentActivity, view);
        openNewsDetail(currentActivity, true, position);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // On a good fix the coordinates and city are stored and a first-page load starts; updates
        // are then removed, so each requestLocation call uses one fix.
        if (error == TencentLocation.ERROR_OK) {
            longitudeValue = location.getLongitude();
            latitudeValue = location.getLatitude();
            longitude = Double.toString(longitudeValue);
            latitude = Double.toString(latitudeValue);
            LogUtil.debug("f_long ", longitude);
            LogUtil.debug("f_lat ", latitude);
            city = location.getCity();
            if (longitude != null && latitude != null) {
                loadLocalNews();
                loadImage.setVisibility(View.VISIBLE);
                // The progress bar and error image are shown together here; showLoadState settles
                // which one stays once the load ends.
                loadProgress.setVisibility(View.VISIBLE);
            } else {
                TencentLocationRequest.copy(request, request);
            }
            mLocationManager.removeUpdates(this);
        } else if (TencentLocation.ERROR_NETWORK == error) {
            // Network failures only show a toast; other error codes fall through silently apart
            // from closing the refresh.
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.network_error));
        }
        // Without a fix no load starts, so a pull-down waiting for it ends here.
        if (error != TencentLocation.ERROR_OK) {
            refreshListView.onPullDownRefreshComplete();
        }

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty default means no city was chosen; any stored name triggers a reload for that
        // city on every resume.
        cityName = XmlUtils.getInstance(currentActivity).getKeyStringValue("name", "");
        if (!cityName.isEmpty()){
            reloadCityData();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        pauseSlides();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // Tab switches pause and resume the slides the same way as fragment pauses do.
        resumeSlides();
    }

    /**
     * Gets the location manager and registers this fragment for updates at a 5-minute interval
     * (300000 ms) and request level 3; onLocationChanged unregisters after the first good fix.
     */
    private void requestLocation() {
        mLocationManager = TencentLocationManager.getInstance(currentActivity);
        // 创建定位请求
        request = TencentLocationRequest.create();
        request.setRequestLevel(3);
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(5 * 60 * 1000)
                .setRequestLevel(3);

        // 注册位置监听器
        mLocationManager.requestLocationUpdates(request, this );
    }

    // 获取本地新闻
    private void loadLocalNews() {
        if (isLoading) return;
        // A first-page load always restarts at page 1 and sends the current coordinates.
        pageIndex = 1;
        isLoading = true;

        String siteId = null, sliderId = null, contentId = null;

        if (menuEntity != null) {
            siteId = menuEntity.getSiteid() + "";
            if (menuEntity.getSlider() != null) {
                sliderId = menuEntity.getSlider().getId() + "";
            }
            if (menuEntity.getContent() != null) {
                contentId = menuEntity.getContent().getId() + "";
            }
        }

        newsRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex,
                pageSize, siteId, sliderId, contentId, longitude, latitude, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        finishRefresh(true);
                        // The slide container is shown only after a coordinate-based success.
                        slideContainer.setVisibility(View.VISIBLE);
                        if (hasNewData) hasNewData = false;
                        if (menuListEntity != null) {
                            applyFirstPage(menuListEntity);
                            updatePaging(menuListEntity);
                            // Fills the weather bar from the response's location block; the icon
                            // loads only when its URL is not empty.
                            String areaName = menuListEntity.getLocation().getAreaname();
                            String weather = menuListEntity.getLocation().getWeather();
                            String degrees = menuListEntity.getLocation().getDegrees();
                            String weatherUrl = menuListEntity.getLocation().getThumb();
                            if (!StringUtils.isEmpty(weatherUrl)) {
                                ImageLoadUtils.displayImage(context,weatherUrl,weatherIcon,R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
                            }
                            areaNameView.setText(areaName);
                            degreesView.setText(degrees);
                            weatherView.setText(weather);
                        }
                        // After a success the overlay is hidden when rows or slides exist, and
                        // otherwise shows the no-data state.
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        showError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Protected so another list type can supply its own adapter; it is given the list view already
     * taken from the refresh view.
     */
    protected NewsItemAdapter createAdapter() {
        NewsItemAdapter adapter = new NewsItemAdapter(context, new ArrayList<NewItem>(),listId,listView);
        return adapter;
    }

    // 按所选城市重新加载
    public void reloadCityData() {
        // Restarts at page 1 and re-enables more data before asking for the chosen city by name;
        // unlike loadLocalNews it leaves the slide container and the weather icon as they are.
        if (isLoading) return;
        pageIndex = 1;
        refreshListView.setHasMoreData(true);
        isLoading = true;

        String siteId = null, sliderId = null, contentId = null;

        if (menuEntity != null) {
            siteId = menuEntity.getSiteid() + "";
            if (menuEntity.getSlider() != null) {
                sliderId = menuEntity.getSlider().getId() + "";
            }
            if (menuEntity.getContent() != null) {
                contentId = menuEntity.getContent().getId() + "";
            }
        }

        newsRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex,
                pageSize, siteId, sliderId, contentId, cityName, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        finishRefresh(true);
                        if (hasNewData) hasNewData = false;
                        if (menuListEntity != null) {
                            applyFirstPage(menuListEntity);
                            updatePaging(menuListEntity);
                            String areaName = menuListEntity.getLocation().getAreaname();
                            String weather = menuListEntity.getLocation().getWeather();
                            String degrees = menuListEntity.getLocation().getDegrees();
                            areaNameView.setText(areaName);
                            degreesView.setText(degrees);
                            weatherView.setText(weather);
                        }
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        showError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Asks the concrete slide view for its slide state; any other view type counts as having none.
     */
    protected boolean hasSlides() {
        if (slideView2 instanceof SlideNewsView) {
            return  ((SlideNewsView)slideView2).getSlideCount();
        } else if (slideView2 instanceof CardSlideNewsView) {
            return ((CardSlideNewsView) slideView2).getSlideCount();
        }
        return  false;
    }

    private boolean hasAdapterData() {
        // True when list rows or slides exist; showLoadState uses it to hide the overlay.
        return adapter !=  null && (adapter.getCount() > 0 || hasSlides());
    }

    /**
     * Routes the list's refresh callbacks to the right loader depending on whether a city was
     * chosen and on the paging state.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // pageIndex at 1 means only the first page is due, so it loads by coordinates.
            if (pageIndex > 1) {
                // Rows from the database plus a chosen city equal to the located city continue by
                // coordinates.
                if (hasNewData && cityName.equals(city)) {
                    loadMoreNews();
                } else {
                    //做切换城市加载更多
                    if (pageIndex -1 < pageCount) {
                        // A chosen city loads by name, otherwise loading continues by coordinates.
                        if (!"".equals(cityName)) {
                            loadMoreCityNews();
                        } else {
                            loadMoreNews();
                        }
                    } else {
                        // With no pages left, the flag is cleared, both indicators close and the
                        // list is marked as having no more data.
                        isLoading = false;
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setHasMoreData(false);
                    }
                }
            } else {
                if (currentActivity != null) {
                    loadLocalNews();
                }
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Without a chosen city a fix is requested and the load starts in onLocationChanged;
            // otherwise the city reloads by name. The city bar is shown again in both cases.
            if (TextUtils.isEmpty(cityName)) {
                requestLocation();
            } else {
                reloadCityData();
            }
            localLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Protected so another header type can be used; the slide helpers only recognise SlideNewsView
     * and CardSlideNewsView.
     */
    protected View createSlideView() {
        return new SlideNewsView(context);
    }

    protected void pauseSlides() {
        // Does nothing before initView has created the slide view.
        if (slideView2 == null) return;
        if (slideView2 instanceof SlideNewsView) {
            ((SlideNewsView)slideView2).stopScroll();
        } else if (slideView2 instanceof CardSlideNewsView) {
            ((CardSlideNewsView)slideView2).stopAutoSlide();
        }
    }
    protected void resumeSlides() {
        if (slideView2 == null) return;
        if (slideView2 instanceof SlideNewsView) {
            ((SlideNewsView)slideView2).startScroll();
        } else if (slideView2 instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView2).startAutoSlide();
        }
    }

    /**
     * Connects slide taps back to this fragment; SlideNewsView taps arrive in onSingleTap.
     */
    protected void bindSlideListener() {
        if (slideView2 instanceof SlideNewsView) {
            ((SlideNewsView)slideView2).setSingleTouchListener(this);
        } else if (slideView2 instanceof CardSlideNewsView) {
            ((CardSlideNewsView)slideView2).setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    /**
     * Replaces the slides and list rows with the first page, marks read flags, then saves the page
     * to the database on a background thread; saveToDatabase accepts null for either list.
     */
    private void applyFirstPage(MenuListEntity menuListEntity) {
        slideEntity2 = menuListEntity.getSlide();
        setSlideEntity(slideEntity2);
        if (menuListEntity.getList() != null && menuListEntity.getList().getLists() != null) {
            adapter.clearItems();
            List<NewItem> cachesItems = menuListEntity.getList().getLists();
            adapter.addItems(cachesItems);
            AppUtil.setReadedProperty(context, cachesItems);
        }
        saveToDatabase(menuListEntity.getList() == null ? null : menuListEntity.getList().getLists(),
                slideEntity2 == null ? null : slideEntity2.getLists());
    }

    /**
     * Next pages get read flags first and are then appended after the existing rows; the database
     * cache is left unchanged.
     */
    private void appendPage(MenuListEntity menuListEntity) {
        if (menuListEntity.getList() != null && menuListEntity.getList().getLists() != null) {
            List<NewItem> datas= menuListEntity.getList().getLists();
            List<NewItem> cachesItems = AppUtil.setReadedProperty(context, datas);
            adapter.addItems(cachesItems);
        }
    }

    /**
     * Reads the slides currently bound to the view rather than the slideEntity2 field.
     */
    protected SlideNewsEntity getSlideEntity2() {
        if (slideView2 instanceof SlideNewsView) {
            return ((SlideNewsView)slideView2).getSlideEntity();
        } else if (slideView2 instanceof CardSlideNewsView) {
            return ((CardSlideNewsView)slideView2).getSlideEntity();
        }
        return null;
    }

    protected void setSlideEntity(SlideNewsEntity entity) {
        if (slideView2 instanceof SlideNewsView) {
            ((SlideNewsView) slideView2).bindEntity(listView, entity);
        } else if (slideView2 instanceof CardSlideNewsView) {
            ((CardSlideNewsView)slideView2).setSlideData(entity);
        }
    }

    /**
     * Builds one list of slides followed by list rows so the detail screen can page through both,
     * and converts the tapped position into that list. With 3 slides, a list tap at position 2
     * (adapter row 1) gives 2 - 1 + 3 = 4, which is row 1 in the combined list. Without slides the
     * header is removed with position - 1. Without network only a toast appears.
     */
    protected void openNewsDetail(Context ctx, boolean isFromNewsList, int itemPos) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity entityList = new NewsItemEntity();
            List<NewItem> datas = new ArrayList<NewItem>();
            List<NewItem> originDatas = adapter.getItems();
            if (getSlideEntity2() != null && getSlideEntity2().getLists() != null) {
                // 新闻列表的滑片数据
                List<NewItem> lstSlideDatas = new ArrayList<NewItem>();
                List<SlideNewItem> slideDatas = getSlideEntity2().getLists();
                for (SlideNewItem slideItem : slideDatas) {
                    lstSlideDatas.add(ActivityUtils.slideNewItemToNewItem(slideItem));
                }
                if (isFromNewsList) {
                    itemPos = itemPos - 1 + lstSlideDatas.size();
                }

                datas.addAll(lstSlideDatas);
            } else {
                itemPos = itemPos - 1;
            }

            datas.addAll(originDatas);
            entityList.setPosition(itemPos);
            entityList.setLists(datas);

            NewItem item = datas.get(itemPos);
            // The item is tagged with the parent menu id before it is handed to the detail
            // activity.
            item.setRootMenuId(menuEntity.getParentid());
            int appId = item.getAppid();
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entityList);
            ActivityUtils.startNewsDetailActivity(context, appId, intent, bundle, item, true);
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    /**
     * Common end of every request: clears both flags, closes both indicators and saves the refresh
     * time only after a success.
     */
    private void finishRefresh(boolean saveRefreshTime) {
        isLoading = false;
        forceRefresh = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (saveRefreshTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, while the stored value is in seconds under
        // menuId.
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(menuId, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(time);
    }

    private void showError(int id1, int id2) {
        // Shows the second message with the no-data image, which appears only when the list is
        // empty.
        showLoadState(context.getString(id2), R.drawable.comment_nodata);
        // Unless rows came from the database, pageIndex goes back to savedPage, the last page that
        // was advanced to.
        if (!hasNewData) {
            pageIndex = savedPage;
        }
    }

    private void updatePaging(MenuListEntity menuListEntity) {
        // When the server reports a next page, pageIndex advances and is remembered in savedPage,
        // and pageCount is the rounded-up total over pageSize: 45 gives 2 remainder 5, so 3; 40
        // gives exactly 2. Otherwise the list is marked as having no more data.
        if (menuListEntity.getList() != null && menuListEntity.getList().isNextpage()) {
            pageIndex++;
            savedPage = pageIndex;
            pageCount = menuListEntity.getList().getTotal() % pageSize == 0 ? menuListEntity.getList().getTotal() / pageSize : menuListEntity.getList().getTotal() / pageSize + 1;
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadMoreNews() {
        // Requests page pageIndex by coordinates and appends it, sharing the same success and
        // failure handling as loadMoreCityNews.
        if (isLoading) return;
        isLoading = true;
        String siteId = null, sliderId = null, contentId = null;

        if (menuEntity != null) {
            siteId = menuEntity.getSiteid() + "";
            if (menuEntity.getSlider() != null) {
                sliderId = menuEntity.getSlider().getId() + "";
            }
            if (menuEntity.getContent() != null) {
                contentId = menuEntity.getContent().getId() + "";
            }
        }

        moreRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex,
                pageSize, siteId, sliderId, contentId, longitude, latitude, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        finishRefresh(true);
                        if (hasNewData) hasNewData = false;
                        if (menuListEntity != null) {
                            appendPage(menuListEntity);
                            updatePaging(menuListEntity);
                        }
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        showError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Starts the first pull only when the list of missing permissions is empty.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permsList) {
            if (permsList.size() == 0) {
                refreshListView.doPullRefreshing(true, 500);
            }
        }
    };

    private void loadFromDatabase() {
        // Shows the spinner, then queries cached slides and rows for this menu id on a one-off
        // "query" thread.
        showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        final HandlerThread thread = new HandlerThread("query");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                List<SlideNewItem> slidesItem = DatabaseOperator.getInstance(context).queryList(slidesDao, SlideNewItem.class, "slides", " where menuID=?",
                        new String[]{menuId.trim()});
                List<NewItem> newsItem = DatabaseOperator.getInstance(context).queryList(newsDao, NewItem.class, "news", " where menuID=?",
                        new String[]{menuId.trim()});
                LocalDealEntity entity = new LocalDealEntity(slidesItem, newsItem);
                // The result goes back to dataHandler, and the thread quits after this single
                // message.
                dataHandler.obtainMessage(1, entity).sendToTarget();
                thread.quit();
            }

            ;
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * Writes on a one-off "save" thread: the first slide and the first row are updated, then every
     * item is saved with this menu id. Thumbnails are joined with "$" into the images field, e.g.
     * [a, b, c] becomes "a$b$c". The thread quits after this single message.
     */
    private void saveToDatabase(final List<NewItem> newsItem, final List<SlideNewItem> slidesItem) {
        final HandlerThread thread = new HandlerThread("save");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                if (slidesItem != null && slidesItem.size() > 0) {
                    slidesItem.get(0).setMenuID(Integer.parseInt(menuId));
                    DatabaseOperator.getInstance(context).update(slidesDao, slidesItem.get(0));
                    for (int i = 0; i < slidesItem.size(); i++) {
                        SlideNewItem slideItem = slidesItem.get(i);
                        slideItem.setMenuID(Integer.valueOf(menuId));
                        DatabaseOperator.getInstance(context).save(slidesDao, slideItem);
                    }
                }
                if (newsItem != null && newsItem.size() > 0) {
                    newsItem.get(0).setMenuID(Integer.parseInt(menuId));
                    DatabaseOperator.getInstance(context).update(newsDao, newsItem.get(0));
                    for (int i = 0; i < newsItem.size(); i++) {
                        NewItem item = newsItem.get(i);
                        item.setMenuID(Integer.valueOf(menuId));
                        if (item.getThumbs() != null && item.getThumbs().size() > 0) {
                            StringBuffer sBuffer = new StringBuffer();
                            for (int j = 0; j < item.getThumbs().size(); j++) {
                                sBuffer.append(item.getThumbs().get(j));
                                if (j != item.getThumbs().size() - 1) {
                                    sBuffer.append("$");
                                }
                            }
                            item.setImages(sBuffer.toString());
                        }
                        DatabaseOperator.getInstance(context).save(newsDao, item);
                    }
                }
                thread.quit();
            }

            ;
        };
        handler.sendEmptyMessage(1);
    }

    private void showLoadState(String text, int resId) {
        // The overlay is hidden whenever rows or slides exist; otherwise the loading drawable
        // selects the spinner and any other id is shown as the image.
        if (hasAdapterData()) {
            newsListContainer.setVisibility(View.GONE);
        } else {
            newsListContainer.setVisibility(View.VISIBLE);
            if (resId == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(resId);
            }
            loadText.setText(text);
        }
    }

    @Override
    public void onItemClick2(View view, int pos) {
    }

    @Override
    public void onSingleTap(int position) {
        // Slide positions already index the combined list from its start, so false keeps the
        // position unchanged.
        openNewsDetail(currentActivity, false, position);
    }
}
