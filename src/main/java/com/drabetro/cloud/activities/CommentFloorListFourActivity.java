/*
 * Shows all comments of one topic, found by the "topicSourceId" extra, as a hot section and a new
 * section, each led by a title row, with pull-down refresh and load-more on scroll. afterViewInit
 * shows the placeholder and starts a pull refresh. reloadComments fetches page 1, and
 * handleCommentsLoaded rebuilds the list, stores topicId, derives pageCount and sets currentPage
 * to 2. loadCommentsPage fetches currentPage and appends it. The loading flag is set before each
 * request and cleared through stopRefreshing, and the pull callbacks and the placeholder tap do
 * nothing while it is set. After each refresh the handler receives the like and report cache maps,
 * and a posted reply reloads the list.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentFloorFourAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import app.common.CommentHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentFloorListFourActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private TextView writeButton;
    private PullToRefreshListView listView;
    /**
     * Rows handed to the adapter. Title rows and converted comments share this list, which is
     * cleared and rebuilt on each successful refresh.
     */
    private ArrayList<CommentEntity> commentList;
    private CommentFloorFourAdapter adapter;

    /**
     * The page the next request asks for. It is 1 for a refresh, 2 once a refresh succeeds, and
     * one more after each load-more success.
     */
    private int currentPage = 1;
    /**
     * The value currentPage is restored to when a load or refresh request returns no response. After
     * each success it is kept equal to currentPage.
     */
    private int nextPage = 1;
    /**
     * Also the divisor for pageCount in handleCommentsLoaded, so it must match the page size sent
     * with getTopicComments2.
     */
    private int pageSize = 20;

    /**
     * Stays 0 until the first refresh succeeds, so the first request and a reply opened before
     * then both send 0.
     */
    private long topicId;
    private String sourceId;

    private RelativeLayout loadingLayout;//内容为空时显示
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    /**
     * Read once in initData. It decides whether the write-comment button opens the reply screen or
     * shows a toast.
     */
    private boolean canComment;
    /**
     * True from the start of a request until stopRefreshing or a successful refresh clears it.
     */
    private boolean loading = false;
    /**
     * Total pages, the ceiling of cmt_sum / pageSize, set by each refresh. It is 0 before the
     * first refresh, which makes onPullUpToRefresh report that there is no more data.
     */
    private int pageCount;
    private int appId;
    private HashMap<Long, Boolean> supportMap;
    private HashMap<Long, Boolean> opposeMap;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor_four;
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    supportMap = (HashMap<Long, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setSupportMap(supportMap);
                    }
                    break;
                case 102:
                    opposeMap = (HashMap<Long, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setUserSupportMap(opposeMap);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48, R.color.color_B6B6B6);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.all_comments);
        titleText.setTextColor(getResources().getColor(R.color.color_3A3A3A));

        //写评论
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        // Pull-up loading is off; more pages come from scroll loading instead.
        listView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        writeButton = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeButton, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        // Placeholder that covers the list while loading or empty. Tapping it retries through
        // onClick.
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        canComment = ActivityUtils.isCanComment(this);
    }

    @Override
    protected void afterViewInit() {
        adapter = new CommentFloorFourAdapter(this, sourceId, appId);
        commentList = new ArrayList<CommentEntity>();
        // Two title rows give the adapter content before the first response arrives. The first
        // successful refresh clears them.
        commentList.add(createTitleEntity(0, getResources().getString(R.string.hot_comments)));
        commentList.add(createTitleEntity(0, getResources().getString(R.string.new_comments)));
        adapter.setComments(commentList);
        currentPage = 1;
        nextPage = 1;
        // The list stays hidden behind the placeholder until a refresh returns at least one row.
        listView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        listView.getRefreshableView().setAdapter(adapter);
        listView.doPullRefreshing(true, 50);
        //除去系统默认的selector
        listView.getRefreshableView().setSelector(new BitmapDrawable());
    }

    @Override
    protected void finishActi(Activity activity, int intentType) {
        // Every exit through finishActi reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finishActi(activity, intentType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                // Retries only when no request is in flight, switching the placeholder to the
                // spinner first.
                if (!loading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    reloadComments();
                }
                break;
            case R.id.comment_floor_write_layout:
                // canComment is checked before sourceId. Request code 500 is matched in
                // onActivityResult so that a posted reply reloads the list.
                if (canComment) {
                    if (sourceId == null || sourceId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent service = new Intent(this, ReplyCommentActivity.class);
                    service.putExtra("topic_id", topicId);
                    service.putExtra("content_id", sourceId);
                    service.putExtra("app_id", appId);
                    startActivityForResult(service, 500);
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
        }
    }

    private void loadCommentsPage() {
        loading = true;
        // Asks for currentPage with refresh false, and the refresh flag passed back to onSuccess3
        // is ignored. A null response counts as a failure.
        CommentHelper.getTopicComments2(this, false, topicId, sourceId, currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
            @Override
            public void onSuccess3(boolean refresh, TopicLoadResp topicLoadResp) {
                if (topicLoadResp == null) {
                    handleLoadFailure(false);
                } else {
                    handleCommentsLoaded(false, topicLoadResp);
                }
            }

            @Override
            public void onFailure3(String msg) {
                handleLoadFailure(false);
            }
        });
    }

    /**
     * s is true for a refresh. A failed load-more or refresh rolls currentPage back to nextPage. A failed
     * refresh shows "no comments" only while the placeholder layout is still up.
     */
    private void handleLoadFailure(boolean s) {
        stopRefreshing();
        // Example: after page 2 loads, currentPage and nextPage are both 3. A refresh sets
        // currentPage to 1, and if it fails this line puts it back to 3, so the next load-more
        // still asks for page 3.
        currentPage = nextPage;
        if (s && loadingLayout.getVisibility() == View.VISIBLE) {
            showLoadState(R.drawable.loading_cup, R.string.no_comments);
        }
    }

    //创建一个标题条目
    private CommentEntity createTitleEntity(int positionentity, String text) {
        CommentEntity entity = new CommentEntity();
        entity.content = text;
        entity.comment_id = positionentity;
        return entity;
    }

    private void handleCommentsLoaded(boolean isRefresh, TopicLoadResp topicLoadResp) {
        // A refresh replaces every row. A section and its title row are added only when that
        // section is non-empty, so an empty response leaves no rows and shows the empty state.
        if (isRefresh) {
            loading = false;
            stopRefreshing();
            // 设置更新时间
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(label);

            topicId = topicLoadResp.topic_id;
            adapter.initPopupMenu(topicId);
            commentList.clear();
            if (topicLoadResp.hots != null && !topicLoadResp.hots.isEmpty() && topicLoadResp.hots.size() != 0) {
                commentList.add(createTitleEntity(0, getResources().getString(R.string.hot_comments)));
                commentList.addAll(convertComments(topicLoadResp.hots));
            }
            if (topicLoadResp.comments != null && !topicLoadResp.comments.isEmpty() && topicLoadResp.comments.size() != 0) {
                commentList.add(createTitleEntity(0, getResources().getString(R.string.new_comments)));
                commentList.addAll(convertComments(topicLoadResp.comments));
            }
            // Ceiling division. With pageSize 20, cmt_sum 45 gives 45 / 20 + 1 = 3 pages, 40 gives
            // exactly 2, and 0 gives 0.
            pageCount = topicLoadResp.cmt_sum % pageSize != 0 ? topicLoadResp.cmt_sum / pageSize + 1 : topicLoadResp.cmt_sum / pageSize;
            // Page 1 has just been shown, so the next load-more asks for page 2. nextPage follows
            // so that a later failure returns here.
            currentPage = 2;
            nextPage = currentPage;
            adapter.setComments(commentList);
            // Both readers get topicId from this response and the handler, whose cases 101 and 102
            // pass maps on to the adapter.
            CommentHelper.readLikeCache(activity, appId, topicId, sourceId, handler);
            CommentHelper.readReportCache(activity, appId, topicId, sourceId, handler);
            if (commentList.isEmpty() || commentList.size() == 0) {
                loadingLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                showLoadState(R.drawable.loading_sofa, R.string.no_comments);
            } else {
                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            updateLoadMoreState();
        } else {
            // Load-more: currentPage moves past the page just appended. Only the response's
            // comments list is appended; hots are not used on this path.
            currentPage++;
            nextPage = currentPage;
            adapter.appendComments(convertComments(topicLoadResp.comments));
            stopRefreshing();
            updateLoadMoreState();
        }
    }

    private void updateLoadMoreState() {
        // currentPage is the next page to fetch, so once it passes pageCount every page is shown.
        // With pageCount 3, currentPage 4 turns load-more off and currentPage 3 keeps it on.
        if (currentPage > pageCount) {
            listView.setHasMoreData(false);
        } else {
            listView.setHasMoreData(true);
        }
    }

    private void stopRefreshing() {
        // Clears loading and ends both the pull-down and the pull-up indicator, whichever is
        // running.
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    //评论数据类型转换
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> source) {
        // A null source returns null, and an empty one returns an empty list. Fields are copied
        // one by one, and the nested list fields are shared by reference, not copied.
        if (source == null) {
            return null;
        }
        ArrayList<CommentEntity> target = new ArrayList<CommentEntity>();
        for (int i = 0; i < source.size(); i++) {
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setCreate_time(source.get(i).create_time);
            commentEntity.comment_id = source.get(i).comment_id;
            commentEntity.content = source.get(i).content;
            commentEntity.support_count = source.get(i).support_count;
            commentEntity.oppose_count = source.get(i).oppose_count;
            commentEntity.reply_count = source.get(i).reply_count;
            commentEntity.top = source.get(i).top;
            commentEntity.ip = source.get(i).ip;
            commentEntity.ip_location = source.get(i).ip_location;
            commentEntity.from = source.get(i).from;
            commentEntity.passport = source.get(i).passport;
            commentEntity.score = source.get(i).score;
            commentEntity.metadata = source.get(i).metadata;
            commentEntity.childComment = source.get(i).childComment;
            commentEntity.comments = source.get(i).comments;
            commentEntity.attachments = source.get(i).attachments;
            commentEntity.reply_id = source.get(i).reply_id;
            target.add(commentEntity);
        }
        return target;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // currentPage - 1 is the number of pages already shown. With pageCount 3, currentPage
            // 3 loads page 3, while currentPage 4 ends loading and shows the data-over toast.
            if ((currentPage - 1) < pageCount) {
                loadCommentsPage();
            } else {
                stopRefreshing();
                listView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            reloadComments();
        }
    }

    public void reloadComments() {
        // A blank source id cannot be requested. Stopping here ends the pull indicator that led to
        // this call.
        if (sourceId == null || sourceId.trim().equals("")) {
            showToast(R.string.article_parameter_wrong);
            stopRefreshing();
            return;
        }
        loading = true;
        // Only currentPage is reset. nextPage keeps its old value so handleLoadFailure can restore
        // it.
        currentPage = 1;

        CommentHelper.getTopicComments2(this, true, topicId, sourceId, currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
            @Override
            public void onSuccess3(boolean refresh, TopicLoadResp topicLoadResp) {
                if (topicLoadResp == null) {
                    handleLoadFailure(true);
                } else {
                    handleCommentsLoaded(true, topicLoadResp);
                }
            }

            @Override
            public void onFailure3(String msg) {
                handleLoadFailure(true);
            }
        });
    }

    private void showLoadState(int resId, int strId) {
        loadText.setText(strId);
        // R.drawable.loading acts as a marker for the progress spinner; any other drawable is
        // shown as a still image.
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //写评论返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            reloadComments();
        }
    }
}
