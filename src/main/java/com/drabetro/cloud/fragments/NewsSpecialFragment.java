/*
 * Shows a news special screen: a list header with a top area (single image, slide carousel or
 * video stream), a description and a grid of tag shortcuts, followed by a flat list where each tag
 * row is followed by its news rows. On first display it reads a cached copy from three local
 * tables on a background thread and hands it to dataHandler on the main thread. It then starts a
 * pull-down refresh that requests the special from the CMS; applyTopArea renders the response,
 * rebuilds the list through buildItems and writes it back to the cache through saveSpecialData.
 * Both paths share newsItems, tagNames, tagPositions and slideList with the click handlers, so
 * whichever path ran last decides what a tap opens or scrolls to. Lifecycle callbacks pause and
 * resume the carousel and video, and an EventBus subscription pauses this video when another
 * player starts.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;
import app.storage.db.ReadedNewsHelper;

import app.utils.LogUtil2;
import app.utils.ScreenUtils;

import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.adapters.SpecialGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SpecialEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.SpecialLocalDealEntity;
import com.drabetro.cloud.entities.SpecialNewsEntity;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsSpecialFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener {
    private ShareInfoListener shareListener;
    private RelativeLayout topContainer;
    private RelativeLayout listContainer;
    private RelativeLayout bigImageContainer;
    private ImageView topImage;
    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private SpecialGridAdapter tagAdapter;
    private NewsListAdapter newsAdapter;
    private GridView tagGrid;
    private TextView abstractView;
    private LinearLayout tagLayout;
    /**
     * Time of the last successful refresh in seconds, persisted per specialId; the refresh label
     * multiplies it by 1000 to get milliseconds.
     */
    private long lastUpdateTime;
    private float screenHeight;
    /**
     * True from reloadData until setRefreshing runs; while true, dataHandler does not show the
     * no-data state for an empty cache, because a network result is still pending.
     */
    private boolean refreshing;
    private OpenCmsClient cmsClient;
    private String specialId;
    private String siteId;
    private String contentId;
    private String link;
    private String desc;
    private String imgUrl;
    private String title;
    private DatabaseProvider<SpecialSlideEntity> slideDao;
    private DatabaseProvider<SpecialNewsEntity> newsDao;
    private DatabaseProvider<SpecialEntity> specialDao;
    private Context context;
    /**
     * Stream currently playing in the top area; starting as "" lets applyTopArea compare it with
     * equals and skip rebuilding the player when the same stream arrives again.
     */
    private String streamUrl = "";
    private SpecialTopView topView;
    private TvExoplayerView videoView;
    /**
     * Whether the video was playing when the fragment paused, so onFragmentResume restarts only a
     * video the user had running.
     */
    private boolean wasPlaying = true;
    private List<String> tagNames;
    private List<SpecialSlideEntity> slideList;
    private List<SpecialNewsEntity> newsEntities;
    /**
     * Copy of tagNames used when there are 8 or more tags; shownTags is a subList view over its
     * first entries, so changes to shownTags write through to allTags.
     */
    private List<String> allTags;
    private List<String> shownTags;
    private List<NewItem> newsItems;
    /**
     * For each tag, the index of its header row in newsItems; the tag grid uses it to scroll the
     * list to that tag.
     */
    private List<Integer> tagPositions;
    /**
     * 1 shows the tag grid and 2 hides it; other values leave the grid's visibility unchanged.
     */
    private int contentType;
    private SpecialItemListEntity.Toparea topArea;
    /**
     * Item passed in the "entity" argument; supplies specialId, siteId and the root menu id given
     * to opened details.
     */
    private NewItem item;
    /**
     * Created with no looper argument, so it is bound to the thread that builds the fragment and
     * runs the cache result from loadLocalData on that thread. It receives a
     * SpecialLocalDealEntity holding the cached special, slides and news, applies them to the
     * header and list, and any exception thrown while applying is caught and ignored, leaving the
     * screen as far as it got.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null payload means nothing could be read, so the empty-data state is shown at
            // once.
            if (msg.obj == null) {
                showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                return;
            }
            try {
                SpecialLocalDealEntity entity = (SpecialLocalDealEntity) msg.obj;
                List<SpecialEntity> topItem = entity.getTopItem();
                SpecialEntity specialEntity = null;
                // Only the first cached special record is used; the table is queried by this
                // special's content id.
                if (topItem != null) {
                    specialEntity = topItem.get(0);
                }
                String tags = null;
                if (specialEntity != null) {
                    tags = specialEntity.getTags();
                }
                //////Special
                if (specialEntity != null) {
                    // Top type 1 is a single image, 2 a slide carousel and 3 a video stream; any
                    // other value leaves the top area as it was.
                    int topType = specialEntity.getToptype();
                    contentType = specialEntity.getType();
                    if (contentType == 1) {
                        tagLayout.setVisibility(View.VISIBLE);
                    } else if (contentType == 2) {
                        tagLayout.setVisibility(View.GONE);
                    }
                    if (topType == 1) {
                        topContainer.setVisibility(View.GONE);
                        topImage.setVisibility(View.VISIBLE);
                        topImage.setImageResource(R.drawable.loading_single_default_bg);
                        AppImageUtils.setNewsItemImage(context, specialEntity
                                .getThumb(), topImage,
                                ImageOptionsUtils.getListOptions(2),
                                R.drawable.loadfail_single_default_bg);
                    } else if (topType == 2) {
                        // Removing first keeps topView from being added twice, since addView on a
                        // view that already has a parent throws.
                        topContainer.removeAllViews();
                        topContainer.addView(topView);
                        topImage.setVisibility(View.GONE);
                        topContainer.setVisibility(View.VISIBLE);
                        slideList = entity.getSlidesItem();
                        if (slideList != null && slideList.get(0) != null) {
                            // The first slide's qtime is scaled by 1000 before it reaches the
                            // carousel, so a stored 4.0 becomes 4000.
                            topView.setData(slideList, (long) (slideList.get(0).getQtime() * 1000));
                        }
                    } else if (topType == 3) {
                        topImage.setVisibility(View.GONE);
                        topContainer.setVisibility(View.VISIBLE);
                        topContainer.removeAllViews();
                        // Any earlier player is stopped before a new one replaces it, so two
                        // streams never play at once.
                        if (videoView != null) {
                            videoView.stopPlayer();
                        }
                        streamUrl = specialEntity.getStream();
                        videoView = new TvExoplayerView(context);
                        videoView.play(streamUrl, specialEntity
                                .getTitle());
                        // The owner name lets updateState tell this fragment's playback events
                        // apart from other players'.
                        videoView.setOwner(NewsSpecialFragment.class.getName());
                        topContainer
                                .addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                        videoView.loadVideo();
                        videoView.resetLayoutSize();
                    }
                    //简介
                    if (specialEntity.getDesc() != null && specialEntity.getDesc().length() > 0) {
                        abstractView.setVisibility(View.VISIBLE);
                        abstractView.setText(specialEntity.getDesc());
                    }
                    // These five values are handed to the share listener below and are refreshed
                    // again by applyTopArea when network data arrives.
                    link = specialEntity.getLink();
                    desc = specialEntity.getDesc();
                    imgUrl = specialEntity.getImgurl();
                    title = specialEntity.getTitle();
                    contentId = specialEntity.getContentid();
                }
                //////news
                if (entity.getNewsItem() != null) {
                    // Cached tags are stored as one comma-joined string, so they are split back
                    // into the list that buildNewsList groups by.
                    if (tagNames != null) {
                        tagNames.clear();
                    }
                    tagNames = splitTags(tags);
                    buildNewsList(entity.getNewsItem());
                    if (contentType == 1) {
                        int size = tagNames.size();
                        // With 8 or more tags only 7 are shown plus a "more" cell. For 10 tags,
                        // shownTags views allTags[0..7), and adding "more" inserts it into allTags
                        // at index 7, giving 8 cells in 2 rows.
                        if (size >= 8) {
                            allTags = new ArrayList<String>();
                            allTags.addAll(tagNames);
                            shownTags = allTags.subList(0, 7);
                            shownTags.add(getResources().getString(R.string.more));
                            setTagGridHeight(shownTags.size());
                            tagAdapter.refresh(shownTags);
                        } else {
                            setTagGridHeight(size);
                            tagAdapter.refresh(tagNames);
                        }
                    }
                    // Marks items the user has already read before they reach the adapter, so read
                    // styling survives a reload.
                    newsItems = AppUtil.setReadedProperty(context, newsItems);
                    newsAdapter.updateData(context, newsItems, tagNames, contentType);
                    if (shareListener != null) {
                        shareListener.updateShareInfo(contentId, link, desc, imgUrl, title);
                    }
                    // With items present showLoadState hides the overlay; with none it keeps the
                    // loading indicator while the network refresh runs.
                    showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                } else {
                    // An empty cache shows no-data only when no network refresh is in flight.
                    if (!refreshing) {
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "entity" argument must be present, since getArguments() is dereferenced directly.
        item = (NewItem) getArguments().getSerializable("entity");
        currentActivity.getIntent().getIntExtra("id_catList", 0);
        // Every later step reads context, so this must run before initView and the data paths.
        context = currentActivity;
        if (item != null) {
            specialId = item.getContentid();
            siteId = item.getSiteid();
        }
        tagPositions = new ArrayList<>();
        // Each table gets its own provider, and the query and save helpers pass the matching one.
        slideDao = new DatabaseProvider<>(context);
        newsDao = new DatabaseProvider<>(context);
        specialDao = new DatabaseProvider<>(context);
        if (currentActivity instanceof ShareInfoListener) {
            shareListener = (ShareInfoListener) currentActivity;
        }
        // Stored for adjustTopImageHeight, which runs later in initView.
        screenHeight = ScreenUtils.getScreenHeight(currentActivity);
    }

    @Override
    protected void initView(View view) {
        bigImageContainer = (RelativeLayout) findView(R.id.news_content_BigImageView);
        listContainer = (RelativeLayout) findView(R.id.speciallistrela);
        bigImageContainer.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent because it is attached to the list as a header view further
        // down.
        View mHeader = mInflater.inflate(R.layout.special_listview_header, null);
        topContainer = (RelativeLayout) mHeader.findViewById(R.id.special_pic_top);
        topImage = (ImageView) mHeader.findViewById(R.id.top_imageview);
        // Relies on screenHeight from initData; with a height of 0 the top image would collapse.
        adjustTopImageHeight();
        abstractView = (TextView) mHeader.findViewById(R.id.news_abstract_tv);
        tagLayout = (LinearLayout) mHeader.findViewById(R.id.news_categoryll);
        tagGrid = (GridView) mHeader.findViewById(R.id.news_classify_gv);
        // An empty BitmapDrawable draws nothing, so tapping a tag cell shows no selection
        // highlight.
        tagGrid.setSelector(new BitmapDrawable());
        tagAdapter = new SpecialGridAdapter(context, new ArrayList<>());
        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(new TagItemClickListener());
        topView = new SpecialTopView(context);
        topView.setSingleTouchListener(this);
        refreshLayout = (PullToRefreshListView) findView(R.id.speciallistview);
        // Only pull-down refresh is used; there is no paging of older items.
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);
        listView = refreshLayout.getRefreshableView();
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Image loading pauses during scrolls and flings to keep the list smooth.
        refreshLayout.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setOnTouchListener(this);
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(this);
        // The header is not selectable and occupies list position 0, so every news row's position
        // is shifted by one, which openDetail and the tag scroll correct for.
        listView.addHeaderView(mHeader, null, false);
        newsAdapter = new NewsListAdapter(context, new ArrayList<>(), new ArrayList<>(), listView);
        listView.setAdapter(newsAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_load_image) {
            // Resetting the last update time before retrying from the empty-state image.
            lastUpdateTime = 0;
            showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
            reloadData();
        }
    }

    @Override
    protected void afterViewInit() {
        // drop any earlier registration before registering again
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "updateState", EBVideoPlayStatusEntity.class);
        // The cache is read only when the list is empty, so returning to an already-filled screen
        // does not overwrite it with older data.
        if (newsAdapter.getCount() == 0) {
            loadLocalData();
        }
        // Restores the saved refresh time, stored in seconds under the special's id, 0 when none.
        lastUpdateTime = XmlUtils.getInstance(context).getKeyLongValue(specialId, 0);
        if (refreshLayout != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshLayout.setLastUpdatedLabel(label);
        }
        // Starts the pull-down refresh; its onPullDownToRefresh callback is the path that calls
        // requestData.
        reloadData();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (topView != null) {
            topView.stopAutoScroll();
        }
        if (videoView != null) {
            // Playing state is captured before pausing, because pausing would make isPlaying
            // report false.
            wasPlaying = videoView.isPlaying();
            videoView.pauseVideo();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (topView != null) {
            topView.startAutoScroll();
        }
        if (videoView != null && wasPlaying) {
            videoView.playWithNetworkCheck();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // Tab switches only toggle the carousel; video is handled by the fragment pause and resume
        // callbacks.
        super.onTabResumeFragment();
        if (topView != null) {
            topView.startAutoScroll();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (topView != null) {
            topView.stopAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateState(EBVideoPlayStatusEntity statusVO) {
        if (statusVO == null) {
            return;
        }
        // Pauses this screen's video when a player with a different owner starts, so only one
        // plays at a time.
        if (statusVO.isPlaying && !NewsSpecialFragment.class.getName().equals(statusVO.owner)) {
            if (videoView != null) {
                videoView.pauseVideo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player and cancels the pending request before the EventBus registration is
        // dropped.
        releaseResources();
        EventBus.getDefault().unregister(this);
    }

    private void requestData() {
        // The returned client is kept so releaseResources can cancel the request if the fragment
        // is destroyed first.
        cmsClient = CTMediaCloudRequest.getInstance()
                .requestSpecialListData(specialId, siteId, SpecialItemListEntity.class,
                new CmsSubscriber<SpecialItemListEntity>(context) {

                    @Override
                    public void onFailure(String msg) {
                        LogUtil2.log("onFailure", msg);
                        // Ends the pull animation without touching the saved refresh time.
                        setRefreshing(false);
                        showLoadFailure(R.string.load_fail, R.string.load_fail);
                    }

                    @Override
                    public void onSuccess(SpecialItemListEntity specialItemListEntity) {
                        // Success stamps a new refresh time before the data is applied.
                        setRefreshing(true);
                        if (specialItemListEntity != null) {
                            applyTopArea(specialItemListEntity);
                            ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
                        }
                        // If applyTopArea filled newsItems this hides the overlay; if not, the
                        // no-data state is shown.
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }
                });
    }

    /**
     * The refreshing flag is cleared on both success and failure, so dataHandler may show no-data
     * again afterwards.
     */
    private void setRefreshing(boolean success) {
        refreshLayout.onPullDownRefreshComplete();
        refreshing = false;
        if (success) {
            updateRefreshTime();
        }
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // The only entry point to the network request; reloadData and pull gestures both
            // arrive here.
            requestData();
        }
    }

    private void updateRefreshTime() {
        // The label uses milliseconds while the saved value is in seconds, matching how
        // afterViewInit reads it back.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(specialId, lastUpdateTime);
        refreshLayout.setLastUpdatedLabel(label);
    }

    private void adjustTopImageHeight() {
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The top image takes a third of the screen height, for example 640 pixels on a 1920-pixel
        // screen.
        topLayoutParams.height = (int) screenHeight / 3;
        topImage.setLayoutParams(topLayoutParams);
    }


    private void loadLocalData() {
        showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        // A one-shot background thread runs the three database queries off the main thread and is
        // quit after its single message.
        final HandlerThread mHandlerThread = new HandlerThread("query");
        mHandlerThread.start();
        class innerHandler extends Handler {
            public innerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // All three queries are keyed by the trimmed specialId; the special itself is
                // stored under contentid, the slides and news under specialid.
                List<SpecialEntity> selList =
                        DatabaseOperator.getInstance(context)
                                .queryList(specialDao,
                                        SpecialEntity.class, "specialtype", " where contentid=?",
                                        new String[]{specialId.trim()});
                List<SpecialSlideEntity> slideEntities =
                        DatabaseOperator.getInstance(context)
                                .queryList(slideDao,
                                        SpecialSlideEntity.class, "specialslides", " where specialid=?",
                                        new String[]{specialId.trim()});
                List<SpecialNewsEntity> newsEntities =
                        DatabaseOperator.getInstance(context)
                                .queryList(newsDao,
                                        SpecialNewsEntity.class, "specials", " where specialid=?",
                                        new String[]{specialId.trim()});
                SpecialLocalDealEntity entity = new SpecialLocalDealEntity(newsEntities, slideEntities, selList);
                // The result goes back through dataHandler, so all view updates happen on that
                // handler's thread.
                dataHandler.obtainMessage(1, entity).sendToTarget();
                mHandlerThread.quit();
            }
        }
        Handler rdHandler = new innerHandler(mHandlerThread.getLooper());
        rdHandler.sendEmptyMessage(1);
    }

    public void releaseResources() {
        if (videoView != null) {
            videoView.stopPlayer();
        }
        // Cancelling the stored client stops a late response from updating views of a destroyed
        // fragment.
        cancelApiRequest(cmsClient);
        if (refreshLayout != null) {
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pauseVideo();
        }
    }

    @Override
    public void reloadData() {
        if (refreshLayout != null) {
            refreshing = true;
            // Setting refreshing before the pull starts keeps dataHandler from flashing no-data
            // while the request is pending.
            refreshLayout.doPullRefreshing(true, 50);
        }
    }

    public void refreshWithDelay() {
        if (refreshLayout != null) {
            refreshing = true;
            // Same steps as reloadData, with the same argument of 50.
            refreshLayout.doPullRefreshing(true, 50);
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.playWithNetworkCheck();
        }
    }

    private class TagItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // the last cell of the shortened grid is "more": show every tag
                if (shownTags != null && position == shownTags.size() - 1) {
                    // Expanding replaces the grid with the full tag list and clears shownTags,
                    // which also removes those entries from allTags because shownTags is a view
                    // over it.
                    setTagGridHeight(tagNames.size());
                    tagAdapter.refresh(tagNames);
                    shownTags.clear();
                } else {
                    // The +1 skips the list header view. For tags A (3 news) and B, tagPositions
                    // is [0, 4], so tapping B selects list position 5.
                    listView.setSelection(tagPositions.get(position) + 1);
                }
            } catch (Exception e) {
            }
        }
    }

    private void setTagGridHeight(int size) {
        // four tags per row, rounded up
        int point = 0;
        // For example 8 tags give 2 rows and 9 tags give 3.
        if (size % 4 != 0) {
            point = 1;
        }
        size = (size / 4) + point;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagGrid.getLayoutParams();
        // Row count times the per-row dimension, truncated to whole pixels.
        layoutParams.height =
                ((Float) (size * getResources().getDimension(R.dimen.DIMEN_73PX))).intValue();
        tagGrid.setLayoutParams(layoutParams);
    }

    @Override
    public void onSingleTap(int position) {
        // A carousel tap passes the slide index straight through; with slides present it is
        // already the index into the combined list openDetail builds.
        openDetail(false, position);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks and restyles the row before opening it, so the read state shows when the user
        // comes back.
        markAsRead(parent, position);
        ReadedNewsHelper.applyReadedStyle(currentActivity, view);
        openDetail(true, position);
    }

    /**
     * Flattens the server's tag groups into one list: a title-only NewItem per tag followed by its
     * news, while filling tagNames, tagPositions and newsEntities for the grid and the cache save.
     */
    private List<NewItem> buildItems(SpecialItemListEntity items) {
        newsEntities = new ArrayList<SpecialNewsEntity>();
        tagNames = new ArrayList<String>();
        List<NewItem> specialItems = new ArrayList<>();
        contentType = items.getType();
        if (contentType == 1) {
            tagLayout.setVisibility(View.VISIBLE);
        } else if (contentType == 2) {
            tagLayout.setVisibility(View.GONE);
        }
        // Cleared so positions from a previous load do not remain ahead of the new ones.
        tagPositions.clear();
        List<SpecialItemListEntity.TagListEntity> tagList = items.getList();
        for (int i = 0; i < tagList.size(); i++) {
            List<SpecialNewsEntity> specialNewsEntities = tagList.get(i).getLists();
            NewItem tagItem = new NewItem();
            String tagName = tagList.get(i).getTag();
            tagNames.add(tagName);
            // newsEntities.size() plus the tags seen so far, minus one, is this tag row's index.
            // After tag A with 3 news, tag B gets 3 + 2 - 1 = 4.
            tagPositions.add(newsEntities.size() + tagNames.size() - 1);
            tagItem.setTitle(tagName);
            specialItems.add(tagItem);
            for (int j = 0; j < specialNewsEntities.size(); j++) {
                specialItems.add(toNewItem(specialNewsEntities.get(j)));
                SpecialNewsEntity newsEntity = specialNewsEntities.get(j);
                // Each news entity is stamped with the special id and its tag so the cache can be
                // grouped again by buildNewsList.
                newsEntity.setSpecialid(specialId);
                newsEntity.setTag(tagName);
                newsEntities.add(newsEntity);
            }
        }
        return specialItems;
    }

    private void showLoadFailure(int toastId, int textId) {
        ToastUtils.show(context, context.getString(toastId));
        showLoadState(context.getString(textId), R.drawable.comment_nodata);
    }

    private void showLoadState(String text, int resId) {
        // The overlay is only for an empty list; once any item is shown it stays hidden whatever
        // state is passed.
        if (newsItems != null && newsItems.size() > 0) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            // The loading drawable is treated as a signal to show the spinner instead of an image.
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

    private void applyTopArea(SpecialItemListEntity entity) {
        // Applies a network response: top area, description, tags and list, then saves a cache
        // copy. Any exception stops the rest and is caught silently.
        topArea = entity.getToparea();
        if (topArea == null) {
            return;
        }
        try {
            int topType = topArea.getToptype();
            if (topType == 1) {
                topImage.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.GONE);
                topImage.setImageResource(R.drawable.loading_single_default_bg);
                AppImageUtils.setNewsItemImage(context,
                        topArea.getThumb(), topImage,
                        ImageOptionsUtils.getListOptions(3),
                        R.drawable.loadfail_single_default_bg);
            } else if (topType == 2) {
                topContainer.removeAllViews();
                topContainer.addView(topView);
                slideList = topArea.getThumbs();
                topContainer.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.GONE);
                topView.setData(slideList, (long) (entity.getQtime() * 1000));
            } else if (topType == 3 && !streamUrl.equals(topArea.getStream())) {
                streamUrl = topArea.getStream();
                topContainer.removeAllViews();
                if (videoView != null) {
                    videoView.stopPlayer();
                }
                videoView = new TvExoplayerView(context);
                videoView.setOwner(NewsSpecialFragment.class.getName());
                videoView.play(streamUrl, topArea.getTitle());
                topContainer.addView(videoView);
                topContainer.setVisibility(View.VISIBLE);
                videoView.loadVideo();
                videoView.resetLayoutSize();
            }
            if (entity.getDesc() != null && entity.getDesc().length() > 0) {
                abstractView.setVisibility(View.VISIBLE);
                abstractView.setText(entity.getDesc());
            }
            // Replaces newsItems with the freshly built list; the tag grid below reads the
            // tagNames that buildItems just filled.
            newsItems = buildItems(entity);
            if (contentType == 1) {
                int size = tagNames.size();
                if (size >= 8) {
                    allTags = new ArrayList<String>();
                    allTags.addAll(tagNames);
                    shownTags = allTags.subList(0, 7);
                    shownTags.add(getResources().getString(R.string.more));
                    setTagGridHeight(shownTags.size());
                    tagAdapter.refresh(shownTags);
                } else {
                    setTagGridHeight(size);
                    tagAdapter.refresh(tagNames);
                }
            }
            link = entity.getLink();
            desc = entity.getDesc();
            // Here the share image is the response's thumb, and it is cached as imgurl at 672, so
            // the cache path in dataHandler hands the same value to the share listener.
            imgUrl = entity.getThumb();
            title = entity.getTitle();
            contentId = entity.getContentid();
            // Builds the cache record for the special itself; its content id is specialId,
            // matching the key loadLocalData queries with.
            SpecialEntity specialEntity = new SpecialEntity();
            specialEntity.setType(contentType);
            specialEntity.setContentid(specialId);
            specialEntity.setDesc(entity.getDesc());
            specialEntity.setThemecolor(entity.getThemecolor());
            specialEntity.setToptype(topType);
            specialEntity.setThumb(topArea.getThumb());
            specialEntity.setTitle(entity.getTitle());
            // Tags are saved comma-joined, and splitTags reverses this when the cache is read.
            specialEntity.setTags(joinWithComma(tagNames));
            specialEntity.setImgurl(entity.getThumb());
            specialEntity.setLink(entity.getLink());
            specialEntity.setStream(topArea.getStream());

            newsItems = AppUtil.setReadedProperty(context, newsItems);
            newsAdapter.updateData(context, newsItems, tagNames, contentType);
            if (shareListener != null) {
                shareListener.updateShareInfo(contentId, link, desc, imgUrl, title);
            }
            // Slides are stamped with the response's qtime before saving, so a cache load can
            // restore the carousel interval.
            saveSpecialData(updateSlideTimes(entity.getQtime()), specialEntity);
        } catch (Exception e) {
        }
    }

    private String joinWithComma(List<String> list) {
        // For ["A", "B"] this yields "A,B"; a null or empty list yields "".
        StringBuffer result = new StringBuffer();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                result.append(list.get(i));
                if (i != list.size() - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    private List<String> splitTags(String str) {
        List<String> name = new ArrayList<String>();
        if (str != null) {
            // The inverse of joinWithComma; a null string gives an empty list.
            String[] tagStr = str.split(",");
            for (int i = 0; i < tagStr.length; i++) {
                name.add(tagStr[i]);
            }
        }
        return name;
    }

    /**
     * Mutates the slide objects in place, setting their special id and interval, and returns them
     * in a new list.
     */
    private List<SpecialSlideEntity> updateSlideTimes(float slideTimes) {
        List<SpecialSlideEntity> entities = new ArrayList<>();
        if (slideList != null) {
            for (int i = 0; i < slideList.size(); i++) {
                SpecialSlideEntity slideEntity = slideList.get(i);
                slideEntity.setSpecialid(specialId);
                slideEntity.setQtime(slideTimes);
                entities.add(slideEntity);
            }
        }
        return entities;
    }

    /**
     * Copies the fields the list adapter and detail screen need from a stored news entity.
     */
    private NewItem toNewItem(SpecialNewsEntity entity) {
        NewItem newsItem = new NewItem();
        newsItem.setContentid(entity.getContentid());
        newsItem.setTitle(entity.getTitle());
        newsItem.setAppid(entity.getAppid());
        newsItem.setComments(entity.getComments());
        newsItem.setSummary(entity.getSummary());
        newsItem.setCreated(entity.getCreated());
        newsItem.setThumb(entity.getThumb());
        newsItem.setUrl(entity.getUrl());
        newsItem.setPv(entity.getPv());
        newsItem.setThumbs(entity.getThumbs());
        newsItem.setTimepoint(entity.getTimepoint());
        newsItem.setType(entity.getType());
        newsItem.setImages(entity.getImages());
        newsItem.setSiteid(entity.getSiteid());
        newsItem.setPalytime(entity.getPalytime());
        return newsItem;
    }

    /**
     * Slides carry fewer fields than news, so only these are copied.
     */
    private NewItem toSlideItem(SpecialSlideEntity slideEntity) {
        NewItem newsItem = new NewItem();
        newsItem.setContentid(slideEntity.getContentid());
        newsItem.setTitle(slideEntity.getTitle());
        newsItem.setAppid(slideEntity.getAppid());
        newsItem.setCreated(slideEntity.getCreated());
        newsItem.setThumb(slideEntity.getThumb());
        newsItem.setUrl(slideEntity.getUrl());
        newsItem.setPv(slideEntity.getPv());
        newsItem.setType(slideEntity.getType());
        return newsItem;
    }


    private void markAsRead(AdapterView<?> parent, int position) {
        // With a header present the list's adapter wraps the news adapter, so getItem takes the
        // header-inclusive position directly.
        NewItem newsItem = (NewItem) parent.getAdapter().getItem(position);
        List<String> readList = ReadedItemUtils.getInstance().getAllReadStrings(context);
        // Saves the read mark only once per content id.
        if (!readList.contains(newsItem.getContentid())) {
            newsItem.setIsReaded(1);
            NewReadedItem newReadedItem = new NewReadedItem(newsItem.getContentid(), 1);
            ReadedNewsHelper.saveReadedNews(context, newReadedItem);
        }
    }

    private void openDetail(boolean isList, int position) {
        // Details are opened only when the network is available; otherwise a toast is shown.
        if (AppUtil.isNetworkAvailable(context)) {
            NewsItemEntity itemEntity = new NewsItemEntity();
            List<NewItem> items = new ArrayList<>();
            List<NewItem> slides = new ArrayList<>();
            // Details get slides first and then list items, so a list position is moved past both
            // the header and the slides.
            if (slideList != null && slideList.size() > 0) {
                for (SpecialSlideEntity entity : slideList) {
                    NewItem slideItem = toSlideItem(entity);
                    slides.add(slideItem);
                }
                if (isList) {
                    // With one header and 3 slides, list position 5 becomes 5 - 1 + 3 = 7 in the
                    // combined list.
                    position = position - listView.getHeaderViewsCount() + slideList.size();
                }
                items.addAll(slides);
            } else {
                position = position - listView.getHeaderViewsCount();
            }
            items.addAll(newsItems);
            itemEntity.setPosition(position);
            itemEntity.setLists(items);
            // The tapped item also carries the root menu id of the item that opened this screen.
            NewItem currItem = (NewItem) items.get(position);
            currItem.setRootMenuId(item.getRootMenuId());
            int appId = currItem.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", itemEntity);
            ActivityUtils.startNewsDetailActivity(context, appId, new Intent(), bundle, currItem, true);
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    /**
     * Writes on a one-shot background thread. The newsEntities list is taken when this is called,
     * so a later buildItems does not change what is saved.
     */
    private void saveSpecialData(final List<SpecialSlideEntity> slides, final SpecialEntity spec) {
        // The list is captured here so a later buildItems, which assigns a new list, does not
        // change what this thread saves.
        final List<SpecialNewsEntity> savedNews = newsEntities;
        final HandlerThread mHandlerThread = new HandlerThread("save");
        mHandlerThread.start();
        class innerHandler extends Handler {
            public innerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (spec != null) {
                    // Each record is first updated and then saved, through the same database
                    // operator.
                    DatabaseOperator.getInstance(context).update(specialDao, spec);
                    DatabaseOperator.getInstance(context).save(specialDao, spec);
                }
                if (slides != null && slides.size() > 0) {
                    // Only the first slide and first news entity are stamped and updated before
                    // every entry is saved.
                    slides.get(0).setSpecialid(specialId);
                    DatabaseOperator.getInstance(context).update(slideDao, slides.get(0));
                    for (int i = 0; i < slides.size(); i++) {
                        SpecialSlideEntity slide = slides.get(i);
                        DatabaseOperator.getInstance(context)
                                .save(slideDao, slide);
                    }
                }
                if (savedNews != null && savedNews.size() > 0) {
                    savedNews.get(0).setSpecialid(specialId);
                    DatabaseOperator.getInstance(context)
                            .update(newsDao, savedNews.get(0));
                    for (int i = 0; i < savedNews.size(); i++) {
                        SpecialNewsEntity specialNews = savedNews.get(i);
                        // Multiple thumbnails are joined with "$" into the images field before
                        // saving, for example [a, b] becomes "a$b".
                        if (specialNews.getThumbs() != null && specialNews.getThumbs().size() > 0) {
                            StringBuffer buffer = new StringBuffer();
                            for (int j = 0; j < specialNews.getThumbs().size(); j++) {
                                buffer.append(specialNews.getThumbs().get(j));
                                if (j != specialNews.getThumbs().size() - 1) {
                                    buffer.append("$");
                                }
                            }
                            specialNews.setImages(buffer.toString());
                        }
                        DatabaseOperator.getInstance(context)
                                .save(newsDao, specialNews);
                    }
                }
                // The thread exits after its one message, like the query thread in loadLocalData.
                mHandlerThread.quit();
            }
        }
        Handler rdHandler = new innerHandler(mHandlerThread.getLooper());
        rdHandler.sendEmptyMessage(1);
    }

    /**
     * Rebuilds newsItems from cached entities grouped by tagNames order: a title row per tag
     * followed by news whose tag matches. Entities whose tag is not in tagNames are left out.
     */
    private void buildNewsList(List<SpecialNewsEntity> newsEntities) {
        try {
            if (newsItems == null) {
                newsItems = new ArrayList<>();
            } else {
                newsItems.clear();
            }
            tagPositions.clear();
            // Scans all entities once per tag, so the cost grows with tags times news.
            for (int i = 0; i < tagNames.size(); i++) {
                NewItem tagItem = new NewItem();
                String tagName = tagNames.get(i);
                tagItem.setTitle(tagName);
                newsItems.add(tagItem);
                for (int j = 0; j < newsEntities.size(); j++) {
                    if (tagName.equals(newsEntities.get(j).getTag())) {
                        newsItems.add(toNewItem(newsEntities.get(j)));
                    }
                }
                // The tag row's index is found by title after its news have been added.
                tagPositions.add(indexOfTag(newsItems, tagName));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first item whose title equals the tag, or 0 when the list or tag is null or
     * nothing matches.
     */
    private int indexOfTag(List<NewItem> items, String tag) {
        int index = 0;
        if (items == null || tag == null)
            return index;
        for (int i = 0; i < items.size(); i++) {
            if (tag.equals(items.get(i).getTitle()))
                return i;
        }
        return index;
    }

    /**
     * Implemented by the host activity to receive the special's share fields each time data is
     * applied from the cache or from the network.
     */
    public interface ShareInfoListener {
        public void updateShareInfo(String contentId, String link, String desc, String imgUrl,
                                    String title);
    }

}
