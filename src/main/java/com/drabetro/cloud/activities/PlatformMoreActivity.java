/*
 * Shows the "more platforms" screen: a list of platform types next to a paged, pull-to-refresh
 * list of platforms, with keyword search and subscribe toggling. Loading is chained: the types
 * request prepends a "recommend" entry, then fetches the first page of platforms, and each page
 * either replaces (page 1) or extends the shared platformList. Choosing a type resets paging and
 * refetches for that area, while search hides the type list, caches the browsing list and queries
 * by keyword across all areas. Clearing the search text restores the cache and the saved page.
 * Subscription changes arrive through EventBus and update the affected row in place.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.net.api.PlatformApi;
import app.callback.PlatformCommonCallback;
import app.callback.PlatformCommonInfoCallback;
import app.callback.PlatformListItemCallback;
import app.callback.PlatformTypeListCallback;

import com.drabetro.cloud.adapters.PlatformListAdapter;
import com.drabetro.cloud.adapters.PlatformTypeAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBPlatformEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  新闻 - 公众平台 - 更多平台
 */
public class PlatformMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener, PullToRefreshBases.OnRefreshListener<ListView>, View.OnFocusChangeListener {
    //标题栏
    private RelativeLayout titleLayout;
    private TextView backText, titleText;
    private TextView tvEnterPlatform;
    //平台类型
    private ListView platformTypeListView;
    /**
     * Backs the type list; its items come from onTypesLoaded, with the recommend entry at index 0.
     */
    private PlatformTypeAdapter platfromTypeAdapter;
    /**
     * Set only in selectType from the chosen type's area id; sent as the area filter except while
     * searching, when an empty string goes instead.
     */
    private String areaId;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    /**
     * Kept so onDestroy, selectType and searchPlatforms can cancel an in-flight request.
     */
    private RequestHandle loadCTypeRequest, loadCPlatformRequest;

    //加载
    private RelativeLayout contentLayout;
    private LinearLayout loadingLayout;
    private ImageView more_add_load_img, more_load_img;
    private ProgressBar more_add_load_progress, more_load_progress;
    private TextView more_add_load_text, more_load_text;

    //列表内容
    private PullToRefreshListView platformContentListView;
    private ListView contentListView;
    private PlatformListAdapter platformAdapter;
    private List<PlatformDetailEntity> platformList, cachedPlatformList;
    /**
     * Next page to request, starting at 1; onPlatformsLoaded increments it after each page that
     * returns data.
     */
    private int page = 1;
    private int pageSize = 20;
    private long lastRefreshTime;
    /**
     * Guard against overlapping list requests; cleared in onLoadFinished, selectType,
     * searchPlatforms and the no-more-data branch of onPullUpToRefresh.
     */
    private boolean requesting;
    /**
     * Set when the server reports no next page, so a scroll-to-end load just closes the refresh
     * indicators.
     */
    private boolean noMoreData;
    /**
     * Search keyword sent with every list request; reset to empty outside search mode.
     */
    private String keyword;
    private String memberId;
    /**
     * "1" while the recommend entry (position 0) is selected, "0" for any other type.
     */
    private String recommendFlag = "1";


    //搜索
    private EditText searchInput;
    private ImageView clearIcon;
    /**
     * True from the moment the search field gains focus until its text is cleared.
     */
    private boolean searching;
    /**
     * Page reached while browsing, restored when the search text is cleared so paging resumes
     * where it stopped.
     */
    private int savedPage = 1;
    private TextView searchIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        // May stay null when no account entity is available; it is still passed to every request.
        memberId = loadMemberId();
        platformList = new ArrayList<>();
        cachedPlatformList = new ArrayList<>();
        // Starts the chain: types first, then the first page of platforms from onTypesLoaded.
        loadTypes();
    }

    @Override
    protected void initView() {
        LinearLayout platformMoreLi=(LinearLayout)findView(R.id.platform_more_ll);
        loadingLayout = (LinearLayout) findView(R.id.loading_layout);
        //内容
        contentLayout = (RelativeLayout)findView(R.id.news_content_BigImageView);
        more_add_load_img = (ImageView) findView(R.id.add_load_image);
        more_load_img = (ImageView) findView(R.id.load_image);
        // Both images act as retry buttons once a failure replaces the progress bar with an icon.
        more_add_load_img.setOnClickListener(this);
        more_load_img.setOnClickListener(this);
        more_add_load_progress = (ProgressBar) findView(R.id.add_load_progress);
        more_load_progress = (ProgressBar) findView(R.id.load_progress);
        more_add_load_text = (TextView) findView(R.id.add_load_text);
        more_load_text = (TextView) findView(R.id.load_text);
        // The type area shows the loading text until the types request answers.
        more_add_load_text.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));

        //标题
        titleLayout = (RelativeLayout)findView(R.id.title_layout);
        backText = (TextView) findView(R.id.tx_indicatorright);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        tvEnterPlatform = (TextView) findView(R.id.tx_indicator_func);
        titleText.setText(getString(R.string.subscribe_more_platform));
        tvEnterPlatform.setText(getString(R.string.enter_platform));
        tvEnterPlatform.setOnClickListener(this);
        tvEnterPlatform.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        //平台类型分类
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);

        //搜索
        searchInput = (EditText) findView(R.id.searchplatform_input);
        clearIcon = (ImageView) findView(R.id.search_clean);
        searchIcon = (TextView) findView(R.id.searchnews_search);
        BgTool.setTextBgIcon(this, searchIcon, R.string.txicon_search, R.color.color_999999);

        clearIcon.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        backText.setOnClickListener(this);
        //类型
        platformTypeListView.setOnItemClickListener(this);
        platfromTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platfromTypeAdapter);

        //平台列表
        platformContentListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        platformContentListView.setPullRefreshEnabled(true);
        // Pull-up is off and scroll loading is on, so further pages load when the list scrolls to
        // its end and arrive through onPullUpToRefresh.
        platformContentListView.setPullLoadEnabled(false);
        platformContentListView.setScrollLoadEnabled(true);
        platformContentListView.setOnRefreshListener(this);
        contentListView = platformContentListView.getRefreshableView();
        // The activity listens to both lists; onItemClick tells them apart by the parent's id.
        contentListView.setOnItemClickListener(this);
        platformAdapter = new PlatformListAdapter(this, platformList);
        contentListView.setAdapter(platformAdapter);
    }

    @Override
    protected void afterViewInit() {
        // Registers updateState by name as the handler for EBPlatformEntity events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this, "updateState", EBPlatformEntity.class);
        // Stored in seconds, hence the multiplication by 1000 for the label; 0 when nothing was
        // saved yet.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0);

        if (platformContentListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            platformContentListView.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicator_func:
                enterPlatform();
                break;
            case R.id.search_clean:
                searchInput.setText("");
                searchInput.clearFocus();
                closeKeyboard();
                break;
            // Retry for the type area after showLoadFailure showed its failure icon.
            case R.id.add_load_image://列表类型腿中加载更多，点击重试
                showLoadMoreState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadTypes();
                break;
            case R.id.load_image://列表内容重试
                showLoadingState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadPlatforms();
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;

        }
    }

    /**
     * Passing R.drawable.loading means in progress and shows the spinner; any other drawable is
     * shown as a static, clickable image, as loadPlatforms does with loading_cup on failure.
     */
    private void showLoadingState(String loadingText, int loadingIcon) {
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingIcon == R.drawable.loading) {
            more_load_progress.setVisibility(View.VISIBLE);
            more_load_img.setVisibility(View.GONE);
        } else {
            more_load_img.setVisibility(View.VISIBLE);
            more_load_progress.setVisibility(View.GONE);
            more_load_img.setImageResource(loadingIcon);
        }

        more_load_text.setText(loadingText);
    }

    /**
     * Same pattern as showLoadingState, but for the type area inside contentLayout.
     */
    private void showLoadMoreState(String loadMoreText, int loadMoreIcon) {
        contentLayout.setVisibility(View.VISIBLE);
        if (loadMoreIcon == R.drawable.loading) {
            more_add_load_progress.setVisibility(View.VISIBLE);
            more_add_load_img.setVisibility(View.GONE);
        } else {
            more_add_load_img.setVisibility(View.VISIBLE);
            more_add_load_progress.setVisibility(View.GONE);
            more_add_load_img.setImageResource(loadMoreIcon);
        }
        more_add_load_text.setText(loadMoreText);
    }

    private void loadTypes() {
        loadCTypeRequest = PlatformApi.getInstance().loadPlatformTypes(this, "", new PlatformTypeListCallback() {
            @Override
            public void onLoaded(PlatformTypeListEntity entity) {
                if (entity != null && entity.getList() != null) {
                    onTypesLoaded(entity.getList());

                    // The type-area indicator is hidden only on usable data; a null entity or list
                    // leaves it showing.
                    contentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                // The same string resource serves as the toast and as the label under the failure
                // icon.
                showLoadFailure(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    private void loadPlatforms() {
        // A second call while one is pending is dropped, so callers that must force a reload clear
        // requesting first.
        if (requesting) return;
        requesting = true;
        // Search queries all areas, so the selected type does not narrow the results.
        String areaIdRequested = searching ? "" : areaId;
        loadCPlatformRequest = PlatformApi.getInstance().loadPlatformList(this, memberId,
                page, pageSize, areaIdRequested,
                recommendFlag, keyword, new PlatformListItemCallback() {

                    @Override
                    public void onLoaded(PlatformListEntity entity) {
                        // Clears requesting before the data is applied, so the next scroll load is
                        // not blocked.
                        onLoadFinished(true);
                        onPlatformsLoaded(entity);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {
                        onLoadFinished(false);
                        ToastUtils.show(PlatformMoreActivity.this,getString(R.string.load_fail));
                        // Shows loading_cup on the load_image, whose click retries loadPlatforms.
                        showLoadingState(getString(R.string.load_fail), R.drawable.loading_cup);
                    }
                });
    }

    /**
     * Builds the platform portal link from the wap domain in the splash config (empty when config
     * or domain is absent), then appends "/media/index" with siteid, device_id and memberid query
     * parameters, and opens it in LinkActivity without sharing or point counting.
     */
    private void enterPlatform() {
        StringBuffer urlBuffer = new StringBuffer();
        String url;
        String siteId = "10001";
        String deviceId = DeviceUtils.getDeviceId(this);
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null)
                url = config.getDomain().getWapurl();
            else
                url = "";
        } else {
            url = "";
        }
        urlBuffer.append(url);
        urlBuffer.append("/media/index?siteid=").append(siteId);
        urlBuffer.append("&device_id=").append(deviceId);
        urlBuffer.append("&memberid=").append(this.memberId);
        Intent linkIntent = new Intent(this, LinkActivity.class);
        linkIntent.putExtra("url", urlBuffer.toString());
        linkIntent.putExtra("title", getString(R.string.enter_platform));
        linkIntent.putExtra("isShareVisi", false);
        linkIntent.putExtra("isCountIntegarl", false);
        startActivity(linkIntent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and cancels both requests so no callback arrives for this activity after
        // destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(this, loadCTypeRequest);
        cancleApiRequest(this, loadCPlatformRequest);
    }

    /**
     * Both indicators are closed because either a pull-down or a scroll load may have started the
     * request; only success stores a new refresh time.
     */
    private void onLoadFinished(boolean success) {
        requesting = false;
        platformContentListView.onPullDownRefreshComplete();
        platformContentListView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * The server list gets a recommend entry built from "1" and the recommend label at index 0,
     * which selectType maps to recommendFlag "1". The first platform request then runs with the
     * initial areaId and recommendFlag.
     */
    private void onTypesLoaded(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> types) {
        PlatformTypeListEntity platformTypeListEntity = new PlatformTypeListEntity();
        PlatformTypeListEntity.PlatformTypeEntity recommendType = platformTypeListEntity.new PlatformTypeEntity(
                "1", getString(R.string.platform_recommed)
        );
        types.add(0, recommendType);
        platfromTypeAdapter.initItems(this, types);
        loadPlatforms();
    }

    private void onPlatformsLoaded(PlatformListEntity entity) {
        if (entity != null) {
            ArrayList<PlatformDetailEntity> platforms = entity.getData();
            if (platforms != null) {
                // Page 1 replaces the list, later pages append. For example, page 1 with 20 items
                // leaves 20 rows and page = 2, and the next call appends its items and sets page =
                // 3.
                if (page == 1) {
                    platformList.clear();
                }
                page++;
                platformList.addAll(platforms);
                platformAdapter.notifyDataSetChanged();
                noMoreData = false;
                platformContentListView.setHasMoreData(true);

                // savedPage follows only browsing, so search paging never overwrites where
                // browsing stopped.
                if (!searching) {
                    savedPage = page;
                }
            }

            // Checked even when data is null, so an empty final response still ends paging.
            if (!entity.isNextpage()) {
                platformContentListView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    /**
     * The label is formatted from milliseconds, while the stored value is in seconds, matching the
     * read in afterViewInit.
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastRefreshTime);
        this.platformContentListView.setLastUpdatedLabel(label);
    }

    /**
     * Clears the list, resets page and keyword, cancels any pending list request and clears
     * requesting so the new loadPlatforms call is not dropped by its guard.
     */
    private void selectType(int position) {
        platfromTypeAdapter.setSelectedIndex(position);
        platformList.clear();
        platformAdapter.notifyDataSetChanged();
        requesting = false;
        page = 1;
        keyword = "";
        areaId = platfromTypeAdapter.getItem(position).getArea_id();
        // Index 0 is the recommend entry prepended in onTypesLoaded.
        if (position == 0) {
            recommendFlag = "1";
        } else {
            recommendFlag = "0";
        }
        showLoadingState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        platformContentListView.onPullDownRefreshComplete();
        platformContentListView.onPullUpRefreshComplete();
        cancleApiRequest(this, loadCPlatformRequest);
        loadPlatforms();
    }

    /**
     * Handler for EventBus events. Only the exact status "sunbscribe" subscribes, and any other
     * status unsubscribes. The event's position indexes platformList.
     */
    public void updateState(EBPlatformEntity entity) {
        int clickPosition = entity.getPosition();
        if ("sunbscribe".equals(entity.getStatus())) {
            subscribePlatform(clickPosition);
        } else {
            unsubscribePlatform(clickPosition);
        }
    }

    private void subscribePlatform(final int position) {
        final PlatformDetailEntity platform = platformList.get(position);
        PlatformApi.getInstance().subscribePlatform(this, memberId, platform.getAccountId(),
                new PlatformCommonCallback() {
                    @Override
                    public void onLoaded(PlatformCommon platformCommon) {
                        // A missing or empty count counts as "0", so "12" becomes "13" and an
                        // empty count becomes "1".
                        String subscribeNum = platform.getSubscribeNum();
                        subscribeNum = subscribeNum == null || subscribeNum.length() == 0 ? "0" : subscribeNum;
                        int subscribleNum = Integer.valueOf(subscribeNum) + 1;
                        platform.setSubscribeNum(String.valueOf(subscribleNum));
                        platform.setIssubscribed("1");
                        // The row's object is changed in place, wherever it stands now, so
                        // refreshing the adapter shows it.
                        platformAdapter.notifyDataSetChanged();
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    private void unsubscribePlatform(final int position) {
        final PlatformDetailEntity platform = platformList.get(position);
        PlatformApi.getInstance().cancelSubscribePlatform(this, this.memberId, platform.getAccountId(),
                new PlatformCommonInfoCallback() {
                    @Override
                    public void onLoaded(PlatformCommon platformCommon) {
                        platform.setIssubscribed("0");
                        // Same count handling as subscribing, but decremented, for example "12"
                        // becomes "11".
                        String subscribeNum = platform.getSubscribeNum();
                        subscribeNum = subscribeNum == null || subscribeNum.length() == 0 ? "0" : subscribeNum;
                        int subscribleNum = Integer.valueOf(subscribeNum) - 1;
                        platform.setSubscribeNum(String.valueOf(subscribleNum));
                        platformAdapter.notifyDataSetChanged();
                        showToast(R.string.attention_cancel_success);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type list selects a category, and any other list opens the tapped platform's detail
        // page by account id.
        if (parent.getId() == R.id.lv_platform_type) {
            selectType(position);
        } else {
            Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", platformAdapter.getItem(position).getAccountId());
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(this, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it, so whitespace-only input counts as empty and
        // leaves search mode.
        String inputText = searchInput.getText().toString().trim();
        // Restores the cached browsing list, hides descriptions, shows the type list again and
        // resumes at savedPage with no keyword.
        if (inputText.equals("")) {
            clearIcon.setVisibility(View.GONE);
            platformList.clear();
            platformList.addAll(cachedPlatformList);
            platformAdapter.setShowDesc(false);
            platformAdapter.notifyDataSetChanged();
            platformTypeListView.setVisibility(View.VISIBLE);
            page = savedPage;
            keyword = "";
            // A pending search request is cancelled and its indicators are closed without saving a
            // refresh time.
            if (searching) {
                cancleApiRequest(this, loadCPlatformRequest);
                onLoadFinished(false);
                loadingLayout.setVisibility(View.GONE);
            }
            searching = false;
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; empty input shows a hint toast and returns
        // false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String inputText = searchInput.getText().toString().trim();
            if (inputText.equals("")) {
                showToast(R.string.input_search_content);
                return false;
            }
            closeKeyboard();
            searchPlatforms();
            return true;
        }
        return false;
    }

    /**
     * prepareSearch runs first so the browsing list is cached before the list is emptied, and the
     * guard is cleared because the cancelled request never reaches onLoadFinished.
     */
    private void searchPlatforms() {
        prepareSearch();
        cancleApiRequest(this, loadCPlatformRequest);
        requesting = false;
        page = 1;
        keyword = searchInput.getText().toString().trim();
        platformAdapter.setShowDesc(true);
        loadingLayout.setVisibility(View.VISIBLE);
        loadPlatforms();
    }

    /**
     * Caches and clears only on entering search mode, so repeated searches keep the original
     * browsing list for restoration.
     */
    private void prepareSearch() {
        if (!searching) {
            platformTypeListView.setVisibility(View.GONE);
            cachedPlatformList.clear();
            cachedPlatformList.addAll(platformList);
            platformList.clear();
            platformAdapter.notifyDataSetChanged();
        }
        searching = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the field already enters search mode, hiding the types and emptying the list
        // before any query is sent.
        if (hasFocus) {
            prepareSearch();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Restarts at page 1. Outside search, savedPage and keyword are reset too, while in search
        // the keyword is kept so the refresh repeats the query.
        page = 1;

        if (!searching) {
            savedPage = page;
            keyword = "";
        }

        loadPlatforms();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // No request is sent; indicators are closed and the footer keeps showing that nothing more
        // is available.
        if (noMoreData) {
            requesting = false;
            platformContentListView.onPullDownRefreshComplete();
            platformContentListView.onPullUpRefreshComplete();
            platformContentListView.setHasMoreData(false);
        } else {
            loadPlatforms();
        }
    }

    /**
     * Both parameters are string resources: one for the toast and one for the label beside the
     * loading_cup icon.
     */
    private void showLoadFailure(int error, int icon) {
        ToastUtils.show(this, getString(error));
        showLoadMoreState(getString(icon), R.drawable.loading_cup);
    }

    /**
     * Returns the cached value when set; otherwise takes the member id from the account entity,
     * leaving null when there is none.
     */
    private String loadMemberId() {
        if (memberId != null) return memberId;

        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }

        return memberId;
    }

}
