/*
 * Lists the signed-in member's comments in pages of pageSize: pull-down reloads from page 1 and
 * pull-up loads the next page. When isOpenChangYan holds and checkCyanLogin returns false, loading
 * pauses with refreshing set, and callback retries after login succeeds. The loading flag keeps a
 * single request in flight, and pageCount 0 marks the next response as a first page. The saved
 * copies of pageIndex and pageCount let a failed request roll back. The empty panel shows the
 * spinner, the no-data image or the failure image, and a tap on it retries.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommentHelper;

import com.drabetro.cloud.adapters.MyCommentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表
 */
public class MyCommentListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleText;
    private PullToRefreshListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private ProgressBar emptyProgress;

    /**
     * 1-based number of the next page to request; it advances after each non-null response.
     */
    private int pageIndex = 1;
    /**
     * Paging values confirmed by the last good response, restored when a request fails.
     */
    private int savedPageIndex = 1;
    private int pageCount;
    private int savedPageCount;
    private int pageSize = 10;
    /**
     * True while waiting on the login check's callback; loadComments will not fetch while it is
     * set.
     */
    private boolean refreshing = false;
    private boolean loading = false;
    private MyCommentAdapter adapter;
    private List<ReplySendComment> comments;

    private CallBack callback = new CallBack() {

        @Override
        public void success() {
            // refreshing must be cleared before retrying, or loadComments would return without
            // fetching.
            refreshing = false;
            loadComments();
        }

        @Override
        public void error(CyanException arg0) {
            // The failure image is shown only if the panel is already visible; otherwise only the
            // pull indicators stop.
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                showState(R.drawable.loading_cup, R.string.load_fail);
            }
            refreshing = false;
            stopRefresh();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_mycomment_list;
    }

    @Override
    protected void afterViewInit() {
        comments = new ArrayList<ReplySendComment>();
        adapter = new MyCommentAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        // The list stays hidden behind the loading state until the first page decides between the
        // list and the empty state.
        listView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        showState(R.drawable.loading,R.string.loading);
        listView.doPullRefreshing(true, 50L);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.selector_item_bg));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.my_comment);
        listView = (PullToRefreshListView) findView(R.id.my_comment_listview);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyLayout.setOnClickListener(this);
        emptyLayout.setOnTouchListener(this);
        emptyIcon = (ImageView) findView(R.id.add_load_image);
        emptyText = (TextView) findView(R.id.add_load_text);
        emptyProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                if (!loading) {
                    showState(R.drawable.loading,R.string.loading);
                    loadComments();
                }
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // pageIndex - 1 is the number of pages loaded. With pageCount 3, after three loads
        // pageIndex is 4, 3 < 3 fails, and the end-of-data toast shows.
        if (pageIndex - 1 < pageCount) {
            loadComments();
        } else {
            stopRefresh();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // pageCount 0 makes the next response be handled as a first page, which clears the list.
        pageIndex = 1;
        pageCount = 0;
        loadComments();
    }

    private void loadComments() {
        if (ActivityUtils.isOpenChangYan(this)) {
            if (!CommentHelper.checkCyanLogin(this, callback)) {
                refreshing = true;
                return;
            }
        }
        if (!refreshing && !loading) {
            loading = true;
            CommentHelper.getUserComments2(this, AccountUtils.getMemberId(this), pageIndex, pageSize, new CommentHelper.UserCommentsListener() {
                @Override
                public void onSuccess2(UserCommentResp resp) {
                    loading = false;
                    stopRefresh();
                    if (resp != null) {
                        if (pageCount == 0) {
                            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
                            listView.setLastUpdatedLabel(label);
                            comments.clear();
                            int commentCount = resp.total_number;
                            // Ceiling division: 23 comments with pageSize 10 give 2 plus 1 for the
                            // remainder, so 3 pages; 20 give 2. A total of 0 keeps pageCount 0.
                            pageCount = commentCount % pageSize == 0 ? commentCount / pageSize : (commentCount / pageSize + 1);
                            savedPageCount = pageCount;
                            comments.addAll(resp.comments);
                            adapter.initItems(MyCommentListActivity.this, comments);
                            if (comments.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                                showState(R.drawable.comment_nodata,R.string.load_fail_null);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Later pages are passed straight to the adapter.
                            adapter.addItems(resp.comments);
                        }
                        pageIndex++;
                        savedPageIndex = pageIndex;
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        showState(R.drawable.comment_nodata,R.string.load_fail);
                    }
                }

                @Override
                public void onFailure2(String message) {
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        showState(R.drawable.loading_cup, R.string.load_fail);
                    }
                    loading = false;
                    stopRefresh();
                    // Rolling back also undoes a pull-down reset, so a failed reload leaves paging
                    // as the last good response left it.
                    pageIndex = savedPageIndex;
                    pageCount = savedPageCount;
                }

            }, callback);
        }
    }

    private void stopRefresh() {
        // Both indicators are completed because either pull may have started the request.
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    private void showState(int iconResId,int stringResId) {
        // Only the panel content changes here; callers decide whether emptyLayout is visible.
        emptyText.setText(stringResId);
        if (iconResId == R.drawable.loading) {
            emptyProgress.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.GONE);
            emptyIcon.setImageResource(iconResId);
        }
    }
}
