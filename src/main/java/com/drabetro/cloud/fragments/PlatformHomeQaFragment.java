/*
 * Shows the question-and-answer list of one platform account, fetched with
 * PlatformApi.fetchFaqList, under a header with the account's name, description, avatar and
 * verification badge. afterViewInit shows the stored last-refresh time and triggers a pull-down
 * refresh, which loads page 1 through loadFirstPage. Scrolling down calls loadNextPage while the
 * fetched page count is below totalPages. Both loads share loading, page, savedPage and
 * totalPages. A successful response goes through finishLoading, then bindFirstPage or
 * appendEntity, then updatePaging; a failure restores page from savedPage. Each success also
 * stores the current time in seconds under "PLATFORM_QA_HOME" and shows it as the refresh label.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.PlatformAskBarCallback;
import app.data.net.api.PlatformApi;

import com.drabetro.cloud.adapters.PlatformQaListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台号问答页面
 */
public class PlatformHomeQaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private ImageView loadMoreImage;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private RelativeLayout contentLayout;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformQaListAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Page count, computed as total / pageSize rounded up in updatePaging; it stays 0 until a
     * response reports a next page.
     */
    private int totalPages;
    private List items;
    private boolean loading;
    private RequestHandle request;
    /**
     * Set by resolveMemberId in initData, then overwritten by markOwnAnswers for each item it
     * checks.
     */
    private boolean mine;
    private String accountId;
    private String memberId;
    /**
     * Reset to false by finishLoading and set to true by hasAdapterData once the adapter has rows;
     * it stays true until the next finishLoading.
     */
    private boolean hasData;
    /**
     * Seconds since the epoch, unlike the milliseconds that TimerUtils takes.
     */
    private long lastUpdateTime;
    private RelativeLayout headerLayout;
    private CircleImageView avatarView;
    private CircleImageView authenticateView;
    private TextView nameView, descView;
    /**
     * Last page value reached by a successful updatePaging; showLoadError copies it back into
     * page.
     */
    private int savedPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void afterViewInit() {

        // Reads 0 when nothing is stored; the value is in seconds, hence the * 1000 below.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0);
        if (refreshListView != null) {
            String lastTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(lastTime);
        }
        // Triggers the list's pull-down refresh, which onPullDownToRefresh answers with
        // loadFirstPage.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs currentActivity to read the saved account, so it runs here rather than in a field
        // initializer.
        mine = resolveMemberId();
        Bundle bundle = getArguments();
        // Note the lowercase key "accountid". A missing arguments Bundle throws a
        // NullPointerException here.
        accountId = bundle.getString("accountid");
        items = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        contentLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadMoreImage = (ImageView) findView(R.id.add_load_image);
        loadMoreImage.setOnClickListener(this);
        loadMoreProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadMoreText = (TextView) findView(R.id.add_load_text);

        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX));

        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        // Inflated without a parent and added as a list header. It is added before setAdapter,
        // which older ListView versions require.
        View headView = inflater.inflate(R.layout.platform_qa_home_top, null);
        headerLayout = (RelativeLayout) headView.findViewById(R.id.rl_qa_detail_bg);
        avatarView = (CircleImageView) headView.findViewById(R.id.platform_img);
        authenticateView = (CircleImageView) headView.findViewById(R.id.authenticate_img);
        nameView = (TextView) headView.findViewById(R.id.platform_name);
        descView = (TextView) headView.findViewById(R.id.platform_desc);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));

        // The header takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(headView);
        adapter = new PlatformQaListAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_load_image) {
            updateEmptyView(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
            // A retry here reloads from page 1, not the next page.
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleApiRequest(currentActivity, request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        if (loading) {
            return;
        }

        // Reset before the request so page 1 is sent; if the request fails, showLoadError puts the
        // earlier value back.
        page = 1;
        //正在加载
        loading = true;

        request = PlatformApi.getInstance().fetchFaqList(currentActivity, accountId, null, 0, page, pageSize, new PlatformAskBarCallback() {

            @Override
            public void onSuccess(PlatformAskBarEntity entity) {
                // Runs before binding, so the saved refresh time and the label change on success
                // even when entity is null.
                finishLoading(true);
                if (entity != null) {
                    bindFirstPage(entity);
                    updatePaging(entity);
                }
                updateEmptyView(getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }

            @Override
            public void onFailure(String error) {
                finishLoading(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        //正在加载直接返回
        if (loading) {
            return;
        }

        //正在加载
        loading = true;
        // page is the next page set by updatePaging, e.g. 2 after a first page that reported more.
        request = PlatformApi.getInstance().fetchFaqList(currentActivity, accountId, null, 0, page, pageSize, new PlatformAskBarCallback() {

            @Override
            public void onSuccess(PlatformAskBarEntity entity) {
                finishLoading(true);
                if (entity != null) {
                    appendEntity(entity);
                    updatePaging(entity);
                }
                updateEmptyView(getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }

            @Override
            public void onFailure(String error) {
                finishLoading(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // page - 1 is the number of pages already fetched. For example, with totalPages 3 and page
        // 4 the check stops loading. Before any response reports a next page, totalPages is 0, so
        // page 1 also stops here.
        if (page - 1 >= totalPages) {
            // No request is sent here, so the flag and both indicators are reset directly instead
            // of through finishLoading.
            loading = false;
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
            return;
        }
        loadNextPage();
    }

    /**
     * 追加实体内容
     *
     * @param entity 实体
     */
    private void appendEntity(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> list = entity.getData();
            if (list != null) {
                // A null data list adds nothing.
                adapter.addItems(markOwnAnswers(list));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    /**
     * 绑定第一页数据
     *
     * @param entity 第一页返回的实体
     */
    private void bindFirstPage(final PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> list = entity.getData();
            final PlatformDetailEntity account = entity.getAccount();
            // Header text and avatar change only when the response includes an account; otherwise
            // the previous values stay.
            if (account != null) {
                nameView.setText(account.getAccountName());
                descView.setText(account.getFaqDes());
                AppImageUtils.setNewsItemImage(currentActivity, account.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            }
            if (list != null) {
                // Clearing and then adding to the front replaces all rows with this page.
                adapter.clearItems();
                adapter.addItemsToFront(markOwnAnswers(list));
                if (!list.isEmpty()) {
                    // The first row decides the header badge: type "0" uses the personal image,
                    // any other type the organization image. An empty list leaves the badge as it
                    // was.
                    if ("0".equals(list.get(0).getType())) {
                        //是否认证：1 为已认证
                        if ("1".equals(list.get(0).getIs_verify())) {
                            authenticateView.setImageResource(R.drawable.personal_authenticate);
                            authenticateView.setVisibility(View.VISIBLE);
                        } else {
                            authenticateView.setVisibility(View.GONE);
                        }
                    } else {
                        if ("1".equals(list.get(0).getIs_verify())) {
                            authenticateView.setImageResource(R.drawable.organization_authenticate);
                            authenticateView.setVisibility(View.VISIBLE);
                        } else {
                            authenticateView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 只保留当前用户自己条目的已回答标记
     *
     * @param items 问答列表
     * @return 处理后的同一列表
     */
    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> items) {
        // Edits the list in place and returns it. hasAnswer stays true only on items whose member
        // id equals the current user's. For example, an answered item from another member becomes
        // false, and with no logged-in user (memberId null) every item becomes false.
        for (int i = 0; i < items.size(); i++) {
            PlatformQAEntity item = items.get(i);
            mine = item.getMemberId().equals(memberId) ? true : false;
            boolean result = item.isHasAnswer() && mine ? true : false;
            item.setHasAnswer(result);
            items.set(i, item);
        }
        return items;
    }

    /**
     * 更新分页字段
     *
     * @param entity 返回的实体
     */
    private void updatePaging(PlatformAskBarEntity entity) {
        // The page number advances only when the server reports a next page. For example, a total
        // of 45 with pageSize 20 gives 45 % 20 = 5, so totalPages = 2 + 1 = 3.
        if (entity.isNextpage()) {
            page++;
            savedPage = page;
            totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : (entity.getTotal() / pageSize) + 1;
        } else {
            // On the last page, page and savedPage are left unchanged.
            refreshListView.setHasMoreData(false);
        }

    }

    /**
     * 显示网络错误界面
     *
     * @param tipId  提示id
     * @param textId 文字id
     */
    private void showLoadError(int tipId, int textId) {
        //提示失败加载信息
        ToastUtils.show(currentActivity, getString(tipId));
        updateEmptyView(getString(textId), R.drawable.comment_nodata);
        // Undoes the page = 1 set by a failed loadFirstPage. For example, after two good pages
        // page and savedPage are 3; a failed pull-down sets page back to 3, so scrolling goes on
        // from there.
        page = savedPage;
    }

    private void updateEmptyView(String error, int resId) {
        if (hasAdapterData()) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (resId == R.drawable.loading) {
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreImage.setVisibility(View.GONE);
            } else {
                loadMoreImage.setVisibility(View.VISIBLE);
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreImage.setImageResource(resId);
            }
            loadMoreText.setText(error);
        }
    }

    /**
     * 判断适配器中是否有数据
     */
    private boolean hasAdapterData() {
        // Once set, hasData does not fall back to false here even if the adapter empties; only
        // finishLoading clears it.
        if (adapter != null && adapter.getCount() > 0) {
            hasData = true;
        }
        return hasData;
    }

    private void finishLoading(boolean success) {
        loading = false;
        // Clears the flag so the updateEmptyView that follows each response decides from the
        // adapter's current rows.
        hasData = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            updateRefreshTime();
        }
    }

    private void updateRefreshTime() {
        // The label uses milliseconds, while the stored value and lastUpdateTime use seconds.
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        long nowTime = System.currentTimeMillis() / 1000;
        lastUpdateTime = nowTime;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", nowTime);
        refreshListView.setLastUpdatedLabel(lastTime);
    }

    /**
     * Returns true and fills memberId only for an account with a non-empty member id; otherwise
     * memberId stays null.
     */
    private boolean resolveMemberId() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            memberId = account.getMemberid();
            return true;
        }
        return false;
    }
}
