/*
 * Shows the paged comment list for one article, identified by the "topicSourceId" extra and loaded
 * through CommentHelper. A refresh requests page 1, rebuilds the list with section header rows for
 * hot and new comments, stores the topic id and works out the page count from cmt_sum. Scrolling
 * to the end requests currentPage and appends the result. After a failure, currentPage is rolled
 * back to nextPage, and the loading flag keeps requests from overlapping. The write button opens
 * ReplyCommentActivity with request code 500, and a successful result triggers a reload.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommentHelper;

import com.drabetro.cloud.adapters.CommentFloorAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

public class CommentFloorListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private CommentFloorAdapter adapter;
    private ArrayList<Comment> commentList;
    private TextView writeButton;
    private TextView backButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private ProgressBar emptyProgress;
    /**
     * The page number sent with the next request. A refresh sets it to 1, a successful refresh
     * sets it to 2, and each appended page adds one.
     */
    private int currentPage = 1;
    /**
     * nextPage keeps the last confirmed page number, so a failed next-page load or refresh can
     * roll currentPage back to it.
     */
    private int nextPage = 1;
    private int pageSize = 10;
    /**
     * Total pages, computed by rounding up cmt_sum / pageSize after each refresh. It stays 0 until
     * the first refresh succeeds.
     */
    private int pageCount = 0;
    /**
     * Set while a request is running. The refresh, load-more and empty-layout-retry paths all
     * check it first.
     */
    private boolean loading = false;
    /**
     * Stays 0 until a successful refresh stores result.topic_id. It is then sent with later loads
     * and passed to the reply screen.
     */
    private long topicId;
    private String sourceId;
    private boolean canComment;
    private int appId;

    @Override
    protected void afterViewInit() {
        adapter = new CommentFloorAdapter(this, sourceId, appId);
        commentList = new ArrayList<>();
        // Two placeholder header rows are shown before the first load. The first successful
        // refresh clears them.
        commentList.add(createHeaderComment(0, getResources().getString(R.string.hots_comment)));
        commentList.add(createHeaderComment(0, getResources().getString(R.string.new_comment)));
        adapter.setComments(commentList);
        currentPage = 1;
        nextPage = 1;
        listView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        setEmptyState(R.drawable.loading, R.string.loading);
        listView.getRefreshableView().setAdapter(adapter);
        // Starts the first load through the pull-down refresh path, which reaches
        // onPullDownToRefresh.
        listView.doPullRefreshing(true, 50);
        listView.getRefreshableView().setSelector(new BitmapDrawable());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        canComment = ActivityUtils.isCanComment(this);
        // When ChangYan is enabled but the SDK has no access token, a login is started. Both of
        // its callbacks ignore the result.
        if (ActivityUtils.isOpenChangYan(this) && CyanSdk.getInstance(this).getAccessToken() == null){
            ActivityUtils.loginCyanSDK(this, new CallBack() {
                @Override
                public void success() {
                }

                @Override
                public void error(CyanException e) {
                }
            });
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48, R.color.color_999999);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.comment_list);
        titleText.setTextColor(getResources().getColor(R.color.color_262626));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        listView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        writeButton = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeButton, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        emptyLayout.setOnClickListener(this);
        emptyImage = (ImageView) findView(R.id.add_load_image);
        emptyText = (TextView) findView(R.id.add_load_text);
        emptyProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code 500 matches the request code used when the reply screen is opened in onClick.
        if (resultCode == RESULT_OK && requestCode == 500) {
            loadFirstPage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_floor_write_layout:
                if (canComment) {
                    // A reply is refused with a toast when the source id is null or blank, because
                    // the reply screen needs it as content_id.
                    if (sourceId == null || sourceId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                    } else {
                        Intent intent = new Intent(this, ReplyCommentActivity.class);
                        intent.putExtra("topic_id", topicId);
                        intent.putExtra("content_id", sourceId);
                        intent.putExtra("app_id", appId);
                        startActivityForResult(intent, 500);
                    }
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // Tapping the empty layout retries the first page only when no request is running.
                if (!loading) {
                    setEmptyState(R.drawable.loading, R.string.loading);
                    loadFirstPage();
                }
                break;
        }
    }

    /**
     * Section header rows are Comment objects whose comment_id is 0 and whose content is the
     * section label.
     */
    private Comment createHeaderComment(int commentId, String content) {
        Comment comment = new Comment();
        comment.content = content;
        comment.comment_id = commentId;
        return comment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // A blank source id cannot be loaded, so the code shows a toast and clears the refresh
        // state instead of sending a request.
        if (sourceId != null && !sourceId.trim().equals("")) {
            loading = true;
            currentPage = 1;
            CommentHelper.getTopicComments2(this, true, topicId, sourceId, currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
                @Override
                public void onSuccess3(boolean isRefresh, TopicLoadResp result) {
                    // A null response is handled the same way as a failure.
                    if(result == null) handleLoadError(true);
                    else handleCommentResult(true, result);
                }

                @Override
                public void onFailure3(String error){
                    handleLoadError(true);
                }
            });
        } else {
            showToast(R.string.article_parameter_wrong);
            finishLoading();
        }
    }

    /**
     * Rolls currentPage back to the last confirmed page. After a failed refresh, the fail image
     * appears only while the empty layout is still visible, so a list already on screen stays.
     */
    private void handleLoadError(boolean isRefresh) {
        finishLoading();
        currentPage = nextPage;
        if (isRefresh) {
            if (emptyLayout.getVisibility() == View.VISIBLE)
                setEmptyState(R.drawable.loading_cup, R.string.load_fail);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // currentPage - 1 is the number of pages already loaded. For example, with cmt_sum 25
            // and pageSize 10, pageCount is 3. A refresh leaves currentPage at 2, so 1 < 3 loads
            // more. After two appends currentPage is 4, so 3 < 3 fails and the end-of-data toast
            // is shown.
            if (currentPage - 1 < pageCount) {
                loadNextPage();
            } else {
                finishLoading();
                listView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    private void loadNextPage() {
        loading = true;
        // Requests currentPage as it stands. The counter only advances when handleCommentResult
        // succeeds.
        CommentHelper.getTopicComments2(this, false, topicId, sourceId, currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
            @Override
            public void onSuccess3(boolean isRefresh, TopicLoadResp result) {
                if(result == null) handleLoadError(false);
                else handleCommentResult(false, result);
            }

            @Override
            public void onFailure3(String error){
                handleLoadError(false);
            }
        });
    }

    private void handleCommentResult(boolean isRefresh, TopicLoadResp result) {
        if (isRefresh) {
            loading = false;
            finishLoading();
            String dateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(dateTime);
            topicId = result.topic_id;
            adapter.initPopupMenu(topicId);
            commentList.clear();
            // A section header is added only when that section has comments. Both sections being
            // empty leaves commentList empty.
            if (result.hots != null && !result.hots.isEmpty() && result.hots.size() != 0) {
                commentList.add(createHeaderComment(0, getResources().getString(R.string.hots_comment)));
                commentList.addAll(result.hots);
            }
            if (result.comments != null && !result.comments.isEmpty() && result.comments.size() != 0) {
                commentList.add(createHeaderComment(0, getResources().getString(R.string.new_comment)));
                commentList.addAll(result.comments);
            }
            // Rounds the division up. For example, 25 comments give 25 % 10 = 5, so pageCount is 2
            // + 1 = 3, while 20 comments give exactly 2.
            int count = result.cmt_sum % pageSize;
            pageCount = count == 0 ? result.cmt_sum / pageSize : result.cmt_sum / pageSize + 1;
            // Page 1 has just been loaded, so both the request counter and the rollback value move
            // to 2.
            currentPage = 2;
            nextPage = 2;
            adapter.setComments(commentList);
            // With no hot and no new comments, the list is hidden and the empty layout shows the
            // sofa image with the no-data message.
            if (commentList.isEmpty() || commentList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                setEmptyState(R.drawable.loading_sofa, R.string.load_fail_null);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            // Success on a later page advances the counter and records it as confirmed. Only
            // result.comments are appended; hot comments are not added again.
            currentPage++;
            nextPage = currentPage;
            adapter.appendComments(result.comments);
            finishLoading();
        }
    }

    private void finishLoading() {
        // Clears the loading flag and ends both the pull-down and pull-up animations, whichever
        // one was running.
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    /**
     * The loading drawable shows the spinner instead of the image. Any other drawable id is shown
     * in the image view with the given text.
     */
    private void setEmptyState(int id, int text) {
        emptyText.setText(text);
        if (id == R.drawable.loading) {
            emptyProgress.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.GONE);
            emptyImage.setImageResource(id);
        }
    }

}
