/*
 * Shows one live feed as a pull-to-refresh list of entries below a block of static header entries,
 * fetched from ApiClient.fetchLiveComments. loadData anchors each request on the publish id at the
 * top (direction 0) or bottom (direction 1) of the adapter. Its callback runs onLoadFinished to
 * settle the indicators and the more-data flag, then handleLoadedData to rebuild the headers and
 * merge the page with per-day date labels. After each successful or failed load a direction-0
 * refresh is posted 10 seconds later, so the feed polls until the tab pauses, the fragment is
 * destroyed or a load returns empty. Cached like and played data come from LikesCache through
 * uiHandler messages.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.LikesCache;
import app.callback.LiveContentCallback;
import app.callback.ApiClient;

import com.drabetro.cloud.adapters.LiveAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private LiveAdapter adapter;
    private LinearLayout headerLayout;
    private ListView contentListView;

    /**
     * A value of 1 becomes the adapter's boolean flag; 2 sends isLive to the API and turns on the
     * tab listener's text and publish-id updates.
     */
    private int liveType;
    private int liveId;
    private String title;
    private String contentId;
    private String shareSiteId;

    /**
     * Set while the tab is paused; loadData does nothing while it is true.
     */
    private boolean paused = false;
    /**
     * True until the first load finishes. It chooses between the full loading screen and a silent
     * busy flag, and lets onLoadFinished set hasMoreData for either direction.
     */
    private boolean firstLoad = true;
    /**
     * Set by the pull handlers before loadData and cleared in onLoadFinished, so a second pull
     * while a request runs is ignored.
     */
    private boolean loadingMore;
    /**
     * When false, pull-up closes its indicator without sending a request.
     */
    private boolean hasMoreData = true;

    /**
     * Seconds since the epoch; it is multiplied by 1000 before the label is formatted.
     */
    private long lastRefreshTime;

    private RequestHandle liveRequest;
    private LiveTabListener tabListener;
    /**
     * Last like map received, kept as well as handed to the adapter.
     */
    private HashMap<Integer, Boolean> likeStates;

    /**
     * Bound to the looper of the thread that creates the fragment, so LikesCache results posted
     * here are applied there; it also runs refreshTask. Message 103 carries a list for setReadUrls
     * and 101 a map of integer keys to liked flags. The adapter checks drop a result that arrives
     * while no adapter exists.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103:
                    ArrayList urls = (ArrayList) msg.obj;
                    if (adapter != null) {
                        adapter.setReadUrls(urls);
                    }
                    break;
                case 101: {
                    likeStates = (HashMap<Integer, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setLikedMap(likeStates);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Posted by scheduleAutoRefresh; asks for direction-0 entries, anchored on the current top
     * item.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadData(0);
        }
    };

    /**
     * Likes are read per member id, so they are fetched only for a logged-in user; the map arrives
     * later on uiHandler.
     */
    private void loadWithLogin() {
        if (AccountUtils.isLogin(currentActivity)) {
            LikesCache.readLikesCache(currentActivity, shareSiteId, AccountUtils.getMemberId(currentActivity), contentId, liveId, uiHandler);
        }
    }

    private void loadPublicContent() {
        LikesCache.readAudioPlayedCache(currentActivity, shareSiteId, contentId, uiHandler);
    }

    /**
     * Writes the stored time under a key shared by every LiveFragment, so a new instance starts
     * its label from the last time any of them finished a load.
     */
    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey("LIVE_REFRESH_TIME", lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    /**
     * Removing the queued task first keeps at most one poll pending, so loads that finish close
     * together don't stack up refreshes.
     */
    private void scheduleAutoRefresh() {
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 10000);
    }

    /**
     * EventBus handler registered by name in afterViewInit; only a successful LOGIN event reloads
     * the likes.
     */
    public void afterLogin(LoginAccountEntity data) {
        if (data.loginType == LoginType.LOGIN && data.isSuccess) {
            loadWithLogin();
        }
    }

    /**
     * Unregistering first means a repeated call leaves a single registration. The login-only like
     * read, the played read and the first page load all start here without waiting for each other.
     */
    @Override
    protected void afterViewInit() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        loadWithLogin();
        loadPublicContent();
        loadData(0);
    }

    /**
     * Tells the tab listener the top was reached without clearing its check state, then jumps to
     * row 0.
     */
    public void scrollToTop() {
        if (tabListener != null) {
            tabListener.refreshTab(liveType, false);
        }
        contentListView.setSelection(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getArguments() != null) {
            liveType = getArguments().getInt("type");
            liveId = getArguments().getInt("liveId");
            title = getArguments().getString("title");
            contentId = getArguments().getString("contentid");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry after a failed load requests the direction-0 page again.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(0);
            }
        });

        listView = (PullToRefreshListView) findView(R.id.live_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        contentListView = listView.getRefreshableView();
        contentListView.setVerticalScrollBarEnabled(false);
        contentListView.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the first row is at the top and the
                // fragment is visible, so the tab can be told many times over.
                if (firstVisibleItem == 0 && getUserVisibleHint() && tabListener != null) {
                    tabListener.refreshTab(liveType, false);
                }
            }
        });

        // A null or empty title is passed to the adapter as an empty string.
        adapter = new LiveAdapter(currentActivity, liveType == 1, liveId, StringUtils.isEmpty(title) ? "" : title,
                contentId, shareSiteId);
        contentListView.setAdapter(adapter);

        // Container for the static entries; addStaticHeaders fills it and attaches it as the list
        // header.
        headerLayout = new LinearLayout(currentActivity);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // The stored value is in seconds and is 0 when nothing was saved, so the label is
        // formatted from 0 until a load finishes.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("LIVE_REFRESH_TIME", 0L);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending fetch and drops queued polls and cache results, so none of them runs
        // against the destroyed views.
        cancleApiRequest(currentActivity, liveRequest);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.unregisterEvents();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Clearing the handler cancels the pending poll and any undelivered cache result; paused
        // also turns later loadData calls into no-ops until resume.
        paused = true;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        paused = false;
        // Fetching at once also restarts the polling cycle when this load succeeds or fails.
        loadData(0);
    }

    /**
     * Rebuilds the header on each load. The list is walked from its end, so [A, B, C] shows in the
     * header as C, B, A. Each entry takes the liked flag of the entry with the same publish id in
     * the previous map, and the new map replaces it; a null or empty list leaves no header and
     * sets the map to null.
     */
    private void addStaticHeaders(List<LiveMetaDataEntity> liveCommentsGson) {
        // Treats any existing header as headerLayout, detaching and emptying it before refilling.
        if (contentListView.getHeaderViewsCount() > 0) {
            contentListView.removeHeaderView(headerLayout);
            headerLayout.removeAllViews();
        }

        ArrayMap<Integer, LiveMetaDataEntity> entityMaps = null;
        if (liveCommentsGson != null && liveCommentsGson.size() > 0) {
            entityMaps = new ArrayMap<>();
            for (int i = liveCommentsGson.size() - 1; i >= 0; i--) {
                entityMaps.put(liveCommentsGson.get(i).getPublishid(), liveCommentsGson.get(i));
                LiveAdapter.LiveItemView itemView = adapter.new LiveItemView(
                        currentActivity);

                LiveMetaDataEntity oldData = null;
                if (adapter.getEntityMap() != null) {
                    oldData = adapter.getEntityMap().get(liveCommentsGson.get(i).getPublishid());
                }
                if (oldData != null) {
                    liveCommentsGson.get(i).setLiked(oldData.isLiked());
                }

                itemView.bind(liveCommentsGson.get(i), true);
                headerLayout.addView(itemView);
            }
            contentListView.addHeaderView(headerLayout);
        }

        adapter.setEntityMap(entityMaps);
    }

    /**
     * Headers are refreshed even when the page has no entries. Direction 0 results go to the front
     * and also tell the tab listener to clear its check state; direction 1 results go to the end.
     */
    private void handleLoadedData(LiveContentEntity data, int direction) {
        addStaticHeaders(data.getStaticed());
        if (data.getData() != null && data.getData().size() > 0) {
            if (direction == 0) {
                if (tabListener != null) {
                    tabListener.refreshTab(liveType, true);
                }

                prependItems(data.getData());
            } else {

                appendItems(data.getData());
            }
        }
        // Only type-2 feeds pass the page texts and the top publish id, read after merging, to the
        // tab listener.
        if (tabListener != null && liveType == 2) {
            tabListener.showTexts(collectTexts(data));
            if (adapter.getCount() > 0) {
                tabListener.setLastPublishId(adapter.getItem(0).getPublishid());
            }
        }
    }

    /**
     * Labels each same-day run so only its top item keeps a date: for dates [d1, d1, d2] only
     * indices 0 and 2 keep theirs. last ends as data[0]. Reached only with a non-empty page from
     * handleLoadedData.
     */
    private void appendItems(List<LiveMetaDataEntity> data) {
        if (data == null) {
            return;
        }

        LiveMetaDataEntity last = null;
        for (int i = data.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity entity = data.get(i);
            entity.date = formatPublishDate(entity.getPublished_ts());
            if (last == null) {
                last = entity;
            } else {
                if (last.date.equals(entity.date)) {
                    last.date = null; // 不显示时间
                }
                last = entity;
            }
        }

        // Finds the bottom-most existing item that still shows a date; if none does, older ends as
        // item 0 with no date and nothing is changed.
        LiveMetaDataEntity older = null;
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            older = adapter.getItem(i);
            if (older != null && older.date != null) {
                break;
            }
        }
        // When that item's day matches the day of data[0], its label is cleared, so the day is
        // shown on data[0] instead.
        if (older != null && older.date != null && older.date.equals(last.date)) {
            older.date = null;
        }

        adapter.addItems(data);
    }

    /**
     * Same run labelling as appendItems. firstInData ends as the top item of the last run in data,
     * which carries the day of the last item and whose date is never cleared.
     */
    private void prependItems(List<LiveMetaDataEntity> data) {
        if (data == null) {
            return;
        }

        // isFirst keeps firstInData fixed once the first change of day, counted from the end, has
        // been seen.
        boolean isFirst = true;
        LiveMetaDataEntity last = null;
        LiveMetaDataEntity firstInData = null;
        for (int i = data.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity entity = data.get(i);
            entity.date = formatPublishDate(entity.getPublished_ts());
            if (last != null && last.date.equals(entity.date)) {
                last.date = null; // 不显示时间
            } else if (isFirst && last != null) {
                firstInData = last;
                isFirst = false;
            }
            last = entity;
        }
        if (firstInData == null) {
            firstInData = last;
        }

        // Finds the top-most existing item that still shows a date, to compare with firstInData.
        LiveMetaDataEntity newer = null;
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            newer = adapter.getItem(i);
            if (newer != null && newer.date != null) {
                break;
            }
        }
        // When the top dated existing item has the same day as firstInData, its label is cleared
        // so that day shows once, on firstInData above it.
        if (newer != null && newer.date != null && newer.date.equals(firstInData.date)) {
            newer.date = null;
        }

        adapter.addItemsToFront(data);
    }

    /**
     * Reads ts as seconds since the epoch and formats the day in the default time zone; "86400"
     * gives 1970-01-02 when that zone is UTC.
     */
    private String formatPublishDate(String ts) {
        long l = 0;
        try {
            l = Long.parseLong(ts);
        } catch (Exception e) {
            return ts; // 若转型失败，显示原始时间
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sf.format(new Date(l * 1000));
        return date;
    }

    /**
     * Both guards return before any request: a load already running, or a paused tab.
     */
    private void loadData(final int direction) {
        if (loadingView.isLoading()) {
            return;
        }

        if (paused) {
            return;
        }

        // isLive is sent as true only for type 2.
        final boolean isLive = (liveType == 2);

        // Anchor publish id: the top item for direction 0, whose results are prepended, the bottom
        // item for direction 1, or 0 when the list is empty.
        int lastId = 0;
        if (adapter.getCount() > 0) {
            lastId = direction == 0 ? adapter.getItem(0)
                    .getPublishid() : adapter.getItem(adapter.getCount() - 1).getPublishid();
        }
        // Only the first load shows the full loading screen; later ones just mark the view busy so
        // the list stays visible.
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        liveRequest = ApiClient.getInstance().fetchLiveComments(currentActivity, liveId, lastId, direction,
                null, shareSiteId, isLive,
                new LiveContentCallback() {
                    @Override
                    public void onLoaded(LiveContentEntity data) {
                        // Proceeds when the page has entries or static headers, or when the list
                        // already holds items; by operator precedence that last test is enough
                        // alone, which is why data is checked for null again below. Otherwise the
                        // empty screen shows and no poll is scheduled, so polling stops.
                        if (data != null
                                && (data.getData() != null && data.getData().size() != 0
                                || data.getStaticed() != null && data.getStaticed().size() != 0)
                                || adapter.getCount() != 0) {
                            loadingView.hide();
                            onLoadFinished(data, direction);
                            if (data != null) {
                                handleLoadedData(data, direction);
                            }
                            scheduleAutoRefresh();
                        } else {
                            loadingView.showEmpty();
                            onLoadFinished(null, direction);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failures keep polling; the failed screen appears only while the list is
                        // empty.
                        onLoadFinished(null, direction);
                        if (adapter.getCount() == 0) {
                            loadingView.showFailed();
                        } else {
                            loadingView.hide();
                        }
                        scheduleAutoRefresh();
                    }
                });
    }

    /**
     * Texts in page order; an empty array when the page has no entries.
     */
    private String[] collectTexts(LiveContentEntity data) {
        if (data == null || data.getData() == null || data.getData().size() == 0) {
            return new String[0];
        } else {
            String[] result = new String[data.getData().size()];
            for (int i = 0; i < data.getData().size(); i++) {
                result[i] = data.getData().get(i).getText();
            }
            return result;
        }
    }

    /**
     * Resets loadingMore and closes the indicator for the direction that ran. The first load, and
     * any load while the list holds no items, sets hasMoreData whatever its direction; after that,
     * only direction 1 results change it. Once cleared, pull-up stops requesting until such a load
     * sets it again.
     */
    private void onLoadFinished(LiveContentEntity data, int direction) {
        loadingMore = false;
        if (direction == 0) {
            listView.onPullDownRefreshComplete();
        }
        if (direction == 1) {
            listView.onPullUpRefreshComplete();
        }

        // a publish id of 1 at the end of the page means the oldest entry was reached
        if (firstLoad || adapter.getCount() == 0) {
            firstLoad = false;

            if (data != null) {
                if (data.getData() == null || data.getData().size() == 0) {
                    listView.setHasMoreData(false);
                    hasMoreData = false;
                } else {
                    if (data.getData().get(data.getData().size() - 1).getPublishid() == 1) {
                        listView.setHasMoreData(false);
                        hasMoreData = false;
                    } else {
                        listView.setHasMoreData(true);
                        hasMoreData = true;
                    }
                }
            }
        } else {
            if (data != null && direction == 1) {
                if (data.getData() == null || data.getData().size() == 0) {
                    listView.setHasMoreData(false);
                    hasMoreData = false;
                } else {
                    if (data.getData().get(data.getData().size() - 1).getPublishid() == 1) {
                        listView.setHasMoreData(false);
                        hasMoreData = false;
                    } else {
                        listView.setHasMoreData(true);
                    }
                }
            }
        }
        // The label and stored time are updated on every finish, failed and empty loads included.
        updateRefreshTime();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases<ListView> refreshView) {
        // Ignored while another pull is running; the flag is cleared in onLoadFinished.
        if (!loadingMore) {
            loadingMore = true;
            loadData(0);
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBases<ListView> refreshView) {
        if (!loadingMore) {
            // With nothing further to load, both indicators close and the footer stays in its
            // no-more state without a request.
            if (!hasMoreData) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                listView.setHasMoreData(false);
                return;
            }

            // While a load started elsewhere is running, only the pull-up indicator is closed and
            // loadingMore stays false.
            if (loadingView.isLoading()) {
                listView.onPullUpRefreshComplete();
                return;
            }

            loadingMore = true;
            loadData(1);
        }
    }

    public void setLiveTabListener(LiveTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Callbacks to the hosting tab: refreshTab is called when the list sits at its top (flag
     * false) and when direction-0 entries arrive (flag true); showTexts and setLastPublishId are
     * called only for type-2 feeds.
     */
    public interface LiveTabListener {
        public void refreshTab(int type, boolean isClearChecked);

        public void showTexts(String[] texts);

        public void setLastPublishId(int lastPublishId);
    }
}
