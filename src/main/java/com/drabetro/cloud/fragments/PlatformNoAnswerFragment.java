/*
 * Shows the member's question list, fetched with PlatformApi.fetchFaqList, in a pull-to-refresh
 * swipe list that gives each row one swipe-out delete button. Pull-down and the placeholder icon
 * both run loadFirstPage, which resets to page 1 and replaces the rows; pull-up runs loadNextPage,
 * which appends them. Both loads share the loading flag, so only one fetch runs at a time, and
 * each ends in finishLoading, then advancePage and updateFooter. A delete sends deleteFaq, and on
 * a "1" reply the row is found again by its faq id and dropped. initData must run before
 * afterViewInit, because the adapter is built from the entities list that initData creates.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.net.api.PlatformApi;
import app.callback.PlatformAskBarCallback;
import app.callback.PlatformCommonSettingCallback;

import com.drabetro.cloud.adapters.PlatformQaAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class PlatformNoAnswerFragment extends BaseFragment implements IXListViewListener {
    private PullToRefreshSwipeMenuListView listView;
    private RelativeLayout contentLayout;
    private ImageView addLoadImage;
    private ProgressBar addLoadProgress;
    private TextView addLoadText;

    private PlatformQaAdapter adapter;
    private RequestHandle loadRequest;
    private RequestHandle deleteRequest;
    /**
     * Every delete handle is kept here for the fragment's whole life so onDestroy can cancel each
     * one; deleteRequest only holds the latest.
     */
    private List<RequestHandle> deleteRequests = new ArrayList<>();

    private long lastRefreshTime;
    /**
     * deleteItem and indexOfFaq index into this list, so they rely on it matching the rows the
     * adapter displays.
     */
    private List<PlatformQAEntity> entities;
    /**
     * Next page to request: it starts at 1, loadFirstPage resets it to 1, and advancePage raises
     * it after each successful non-null response. For example, after the first page loads it is 2,
     * which loadNextPage then asks for.
     */
    private int page = 1;
    /**
     * Cached answer of hasItems; finishLoading clears it before each footer update so that it
     * reflects the adapter's current count.
     */
    private boolean hasData;
    /**
     * Set when the last response reported no next page; onLoadMore then stops the footer instead
     * of fetching, and the next response clears it.
     */
    private boolean noMoreData;
    /**
     * Guards both load methods so a pull or a click during a fetch starts no second request;
     * finishLoading clears it on both success and failure.
     */
    private boolean loading;
    private int pageSize = 20;
    private String memberId;

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the result:
     * 100 dp on a density-2.0 screen gives 200 px.
     */
    private int dipToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Reads the member id from the stored account once and caches it; while no account is stored
     * it returns null and looks again on the next call.
     */
    private String getMemberId() {
        if (null != memberId) {
            return memberId;
        }
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (null != accountEntity) {
            this.memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    /**
     * Once the adapter has rows this stays true until finishLoading resets it, even if the count
     * later drops to zero.
     */
    private boolean hasItems() {
        if (adapter != null && adapter.getCount() > 0) {
            hasData = true;
        }
        return hasData;
    }

    /**
     * On success all rows are replaced by page 1; a null response keeps the old rows but still
     * closes the indicators and updates the placeholder. A failure leaves both the rows and page
     * as they were.
     */
    private void loadFirstPage() {
        if (loading) {
            return;
        }
        page = 1;
        loading = true;
        loadRequest = PlatformApi.getInstance().fetchFaqList(currentActivity, null, getMemberId(),
                2, page, pageSize, new PlatformAskBarCallback() {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishLoading(true);
                        if (entity != null) {
                            replaceEntities(entity);
                            advancePage(entity);
                        }
                        // Runs after the rows change, so the no-data message and icon appear only
                        // if the adapter is still empty.
                        updateFooter(getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishLoading(false);
                        showLoadError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * Requests the page held in page and appends it; a failed request leaves page unchanged, so
     * the next pull-up asks for the same page again.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }

        loading = true;
        loadRequest = PlatformApi.getInstance().fetchFaqList(currentActivity, null, getMemberId(),
                2, page, pageSize, new PlatformAskBarCallback() {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishLoading(true);
                        if (entity != null) {
                            appendEntities(entity);
                            advancePage(entity);
                        }
                        updateFooter(getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishLoading(false);
                        showLoadError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }

    /**
     * The stored value is in seconds, while the label is formatted from the current time in
     * milliseconds.
     */
    private void saveRefreshTime() {
        String refreshtime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_NO_ANSWER", lastRefreshTime);
        listView.setRefreshTime(refreshtime);
    }

    /**
     * Gives each row's swipe menu one red 100 dp delete button, routes its click to deleteItem
     * with the row position, then attaches the adapter and starts the first load.
     */
    @Override
    protected void afterViewInit() {
        /**
         * 创建一个SwipeMenuCreator  接口，并且实现改方法
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {//参数menu为 SwipeMenu的实例。
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dipToPx(100));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        //设置creator  ，使改creator生效
        listView.setMenuCreator(creator);
        //到这里工作已经差不多完成了，接下来就是监听滑动菜单项点击事件了
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu2, int menu2Index) {
                deleteItem(position);
            }
        });
        adapter = new PlatformQaAdapter(currentActivity, entities);
        listView.setAdapter(adapter);
        loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entities = new ArrayList<>();
    }

    /**
     * The fragment itself receives the list's onRefresh and onLoadMore calls, and the image in the
     * empty-state layout acts as a retry button.
     */
    @Override
    protected void initView(View view) {
        contentLayout = (RelativeLayout) this.findView(R.id.news_content_BigImageView);
        addLoadImage = (ImageView) this.findView(R.id.add_load_image);
        addLoadImage.setOnClickListener(this);
        addLoadProgress = (ProgressBar) this.findView(R.id.add_load_progress);
        addLoadText = (TextView) this.findView(R.id.add_load_text);

        listView = (PullToRefreshSwipeMenuListView) this.findView(R.id.no_answer_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_load_image:
                // The spinner is shown first; if a fetch is already running, loadFirstPage returns
                // at once and the pending callback later replaces the spinner.
                updateFooter(getString(R.string.pushmsg_center_load_more_ongoing_text),
                        R.drawable.loading);
                loadFirstPage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list fetch and then every handle collected in deleteRequests, finished or
        // not.
        cancleApiRequest(currentActivity, loadRequest);
        for (RequestHandle handle : deleteRequests) {
            cancleApiRequest(currentActivity, handle);
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // After the last page has arrived, this only tells the list there is no more data; the
        // next successful response clears noMoreData again.
        if (noMoreData) {
            listView.setHasMoreData(false);
        } else {
            loadNextPage();
        }
    }

    /**
     * noMoreData is reset first and set again only when the server reports no next page; a null
     * data array keeps the current rows.
     */
    private void replaceEntities(PlatformAskBarEntity entity) {
        if (null != entity) {
            this.noMoreData = false;
            ArrayList<PlatformQAEntity> data = entity.getData();
            if (null != data) {
                adapter.clearItems();
                adapter.addItemsToFront(data);
            }
            if (!entity.isNextpage()) {
                noMoreData = true;
                listView.setHasMoreData(false);
            }
        }
    }

    /**
     * Works like replaceEntities but adds the rows after the existing ones, so earlier pages stay
     * in place.
     */
    private void appendEntities(PlatformAskBarEntity entity) {
        if (null != entity) {
            this.noMoreData = false;
            ArrayList<PlatformQAEntity> data = entity.getData();
            if (null != data) {
                adapter.addItems(data);
            }
            if (!entity.isNextpage()) {
                listView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    /**
     * Ignores its argument: page rises by one after every successful non-null response, whether or
     * not a next page exists.
     */
    private void advancePage(PlatformAskBarEntity entity) {
        page++;
    }

    private void showLoadError(int toastId, int messageId) {
        ToastUtils.show(currentActivity, getString(toastId));
        // The cup icon and message show only when the list is empty; otherwise just the toast
        // appears.
        updateFooter(getString(messageId), R.drawable.loading_cup);
    }

    /**
     * Hides the empty-state layout whenever rows exist. Otherwise it shows the spinner when iconId
     * is R.drawable.loading, or else the given icon, along with the message.
     */
    private void updateFooter(String message, int iconId) {
        if (hasItems()) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (iconId == R.drawable.loading) {
                addLoadProgress.setVisibility(View.VISIBLE);
                addLoadImage.setVisibility(View.GONE);
            } else {
                addLoadImage.setVisibility(View.VISIBLE);
                addLoadProgress.setVisibility(View.GONE);
                addLoadImage.setImageResource(iconId);
            }
            addLoadText.setText(message);
        }
    }

    /**
     * position comes from the swipe menu and indexes entities, the list the adapter was built
     * with. When the server confirms, the row is looked up again by its faq id and removed.
     */
    private void deleteItem(final int position) {
        // The id is read at swipe time; entities.get throws if position falls outside the list.
        final String id = entities.get(position).getFaqid();
        deleteRequest = PlatformApi.getInstance().deleteFaq(currentActivity, getMemberId(), id, new PlatformCommonSettingCallback() {

            @Override
            public void onLoaded(PlatformCommon entity) {
                // The index is looked up when the reply arrives, since a refresh in between may
                // have moved or replaced the row; -1 means the row is gone and nothing is removed.
                handleDeleteResult(entity, indexOfFaq(id));
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(currentActivity, getString(R.string.broke_delete_exception));
            }
        });
        deleteRequests.add(deleteRequest);
    }

    /**
     * Linear search for the first row with that faq id; a null id never matches and yields -1.
     */
    private int indexOfFaq(String id) {
        for (int i = 0; i < entities.size(); i++) {
            if (id != null && id.equals(entities.get(i).getFaqid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops both list indicators, since either gesture may have started the request; only success
     * records a refresh time.
     */
    private void finishLoading(boolean success) {
        loading = false;
        hasData = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) {
            saveRefreshTime();
        }
    }

    private void handleDeleteResult(PlatformCommon entity, int position) {
        // Success means a non-null reply whose data equals "1"; anything else, including null,
        // shows the delete-error toast.
        if (entity != null && "1".equals(entity.getData())) {
            if (position >= 0) {
                entities.remove(position);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.show(currentActivity, getString(R.string.platfom_delete_success));
        } else {
            ToastUtils.show(currentActivity, getString(R.string.broke_delete_exception));
        }
    }

}
