/*
 * Shows the member's question-and-answer list from PlatformApi.fetchFaqList, passing the accountid
 * argument, in a pull-to-refresh list, or shows a login prompt when the fragment is opened as
 * logged out. Pull-down runs loadFirstPage, which replaces the rows, and pull-up runs loadNextPage
 * only while fewer pages than totalPages have loaded. Both share the loading flag and end in
 * finishLoading, then updatePaging and updateFooter. page, savedPage and totalPages move together:
 * updatePaging advances them, and a failure rolls page back to savedPage. initData must run before
 * initView, which builds the adapter from entities.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.net.api.PlatformApi;
import app.callback.PlatformAskBarCallback;

import com.drabetro.cloud.adapters.PlatformQaListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaAnswerFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private RelativeLayout loginHintLayout, contentLayout;
    private TextView loginButton;
    private ImageView addLoadImage;
    private ProgressBar addLoadProgress;
    private TextView addLoadText;

    private ListView refreshableListView;
    private PlatformQaListAdapter adapter;
    private long lastRefreshTime; // 数据获取的时间
    private List entities;
    private RequestHandle loadRequest;

    /**
     * Next page to request; onPullUpToRefresh also treats page - 1 as the number of pages loaded,
     * which is 1 after one successful page.
     */
    private int page = 1;
    /**
     * Page count from the last response that had a next page, rounded up from total / pageSize; it
     * stays 0 until such a response arrives.
     */
    private int totalPages;
    private boolean hasData;
    private boolean loading;
    private int pageSize = 20;

    private String memberId;
    /**
     * The value of page right after the last successful advance; showLoadError restores page from
     * it.
     */
    private int savedPage = 1;
    private String accountId;
    /**
     * Taken from the isLogin argument: true when the fragment has no arguments, false when
     * arguments exist without that key. It decides whether the login prompt shows and whether
     * answer flags are kept.
     */
    private boolean loggedIn;

    /**
     * Caches the member id once the stored account supplies one, and returns null while none is
     * stored.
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
     * Stays true once rows have been seen, until finishLoading resets it before the next footer
     * update.
     */
    private boolean hasItems() {
        if (adapter != null && adapter.getCount() > 0) {
            hasData = true;
        }
        return hasData;
    }

    /**
     * On failure showLoadError puts page back to savedPage, so paging still matches the old rows
     * that remain on screen.
     */
    private void loadFirstPage() {
        if (loading) {
            return;
        }
        page = 1;
        loading = true;
        loadRequest = PlatformApi.getInstance().fetchFaqList(currentActivity, accountId, getMemberId(),
                1, page, pageSize, new PlatformAskBarCallback() {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishLoading(true);
                        if (entity != null) {
                            replaceEntities(entity);
                            updatePaging(entity);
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
     * Fetches the current page and appends it; page moves on only if the response says a next page
     * exists.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        loadRequest = PlatformApi.getInstance().fetchFaqList(currentActivity, accountId, getMemberId(), 1, page, pageSize, new PlatformAskBarCallback() {
            @Override
            public void onSuccess(PlatformAskBarEntity entity) {
                finishLoading(true);
                if (entity != null) {
                    appendEntities(entity);
                    updatePaging(entity);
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

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // afterViewInit reads this key back to label the list on the next start.
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    /**
     * Restores the last-update label from the stored seconds, multiplied by 1000 back to
     * milliseconds, or from 0 if nothing is stored. When logged in, it hides the prompt and starts
     * a list refresh; when logged out, only the prompt shows and nothing is fetched.
     */
    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue
                ("PLATFORM_MY_QA", 0L);
        if (null != listView) {
            String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(refreshTime);
        }

        if (loggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            listView.doPullRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point that hides the login prompt, shows the spinner placeholder while the list
     * is empty, and starts a list refresh; the placeholder icon also uses it as its retry action.
     */
    public void startRefresh() {
        loginHintLayout.setVisibility(View.GONE);
        updateFooter(getString(R.string.pushmsg_center_load_more_ongoing_text),
                R.drawable.loading);
        listView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getString("accountid");
        }
        if (arguments != null) {
            loggedIn = arguments.getBoolean("isLogin");
        } else {
            loggedIn = true;
        }

        entities = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) this.findView(R.id.rl_login_hint);
        loginButton = (TextView) this.findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);

        contentLayout = (RelativeLayout) this.findView(R.id.news_content_BigImageView);
        addLoadImage = (ImageView) this.findView(R.id.add_load_image);
        addLoadImage.setOnClickListener(this);
        addLoadProgress = (ProgressBar) this.findView(R.id.add_load_progress);
        addLoadText = (TextView) this.findView(R.id.add_load_text);

        listView = (PullToRefreshListView) this.findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);

        listView.setPullLoadEnabled(false);
        refreshableListView = listView.getRefreshableView();
        refreshableListView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        refreshableListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX));
        adapter = new PlatformQaListAdapter(currentActivity, entities);
        refreshableListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.platform_login_in:

                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
                break;
            case R.id.add_load_image:
                startRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleApiRequest(currentActivity, loadRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // page - 1 is the number of pages loaded. With a total of 45 and a pageSize of 20,
        // totalPages is 3, and after the first page page is 2, so 1 < 3 loads more. Otherwise no
        // request is made, and the last branch closes both indicators and marks the list as
        // finished.
        int currentPage = page - 1;

        if (currentPage < totalPages) {
            loadNextPage();
        } else if (loading) {
            // A pending request completes both indicators through finishLoading.
            listView.onPullUpRefreshComplete();
        } else {
            loading = false;
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    /**
     * A null data array keeps the current rows; otherwise the rows are cleared and refilled with
     * their answer flags set for the login state.
     */
    private void replaceEntities(PlatformAskBarEntity entity) {
        if (null != entity) {
            ArrayList<PlatformQAEntity> data = entity.getData();
            if (null != data) {
                adapter.clearItems();
                adapter.addItemsToFront(updateAnswerState(data));
            }
        }
    }

    private void appendEntities(PlatformAskBarEntity entity) {
        if (null != entity) {
            ArrayList<PlatformQAEntity> data = entity.getData();
            if (null != data) {
                adapter.addItems(updateAnswerState(data));
            }
        }
    }

    /**
     * Edits the entries in place: an answer flag stays true only when logged in, so a logged-out
     * view never shows an entry as answered.
     */
    private ArrayList<PlatformQAEntity> updateAnswerState(ArrayList<PlatformQAEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            PlatformQAEntity platformQAEntity = data.get(i);
            platformQAEntity.setHasAnswer(platformQAEntity.isHasAnswer() && loggedIn);
            data.set(i, platformQAEntity);
        }
        return data;
    }

    /**
     * Only a response with a next page moves page, savedPage and totalPages. totalPages is total
     * divided by pageSize, rounded up: 40 gives 2 and 41 gives 3. Without a next page, the list is
     * told there is no more data and page stays where it is.
     */
    private void updatePaging(PlatformAskBarEntity entity) {
        if (entity.isNextpage()) {
            page = page + 1;
            savedPage = page;
            totalPages = (entity.getTotal() % pageSize == 0) ? (entity.getTotal() / pageSize) : (entity.getTotal() / pageSize + 1);
        } else {
            listView.setHasMoreData(false);
        }
    }

    private void showLoadError(int toastId, int messageId) {
        ToastUtils.show(currentActivity, getString(toastId));
        updateFooter(getString(messageId), R.drawable.loading_cup);
        // This rollback matters after a failed pull-down, because loadFirstPage had already set
        // page to 1 while the earlier rows were still shown.
        page = savedPage;
    }

    /**
     * Shows the placeholder only while the adapter is empty, with the spinner for
     * R.drawable.loading and the given icon for anything else.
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
     * Closes both indicators, since a scroll load and a pull-down end the same way; clearing
     * hasData lets the following footer update recount the rows, and only success saves a refresh
     * time.
     */
    private void finishLoading(boolean success) {
        loading = false;
        hasData = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }
}
