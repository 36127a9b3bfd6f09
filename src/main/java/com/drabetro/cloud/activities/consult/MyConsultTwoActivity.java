/*
 * Shows the member's consult activity under two tabs: a paged, pull-to-refresh list of the
 * member's own questions and a MyAttentionFragment for followed items. selectTab swaps the tab
 * colors and which container is visible, creating the attention fragment the first time its tab is
 * picked. loadQuestions asks for 15 items per page; page 1 replaces the list, later pages append,
 * and page then points at the next page to request. hasNextPage from the response gates further
 * pull-up loading, and LoadingView states appear only while the list has nothing to show. Tapping
 * a question opens ConsultTwoDetailActivity with its cid.
 */
package com.drabetro.cloud.activities.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BrokeNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的问政：“我的提问”分页列出自己提的问题，“我的关注”由 MyAttentionFragment 显示
 */
public class MyConsultTwoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {
    private TextView questionTab, attentionTab;
    private PullToRefreshListView refreshView;
    private LoadingView loadingView;
    private BrokeNewsAdapter adapter;
    private MyAttentionFragment attentionFragment;
    /**
     * Next page to request; set to requestPage plus one after every successful load and left
     * unchanged by a failure.
     */
    private int page = 1;
    /**
     * Stays false until the first response, so a pull-up before then only completes without
     * requesting.
     */
    private boolean hasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_consult_two;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.my_consult);
        questionTab = findView(R.id.my_consult_question_tab);
        attentionTab = findView(R.id.my_consult_attention_tab);
        questionTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        refreshView = findView(R.id.my_consult_list);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new BrokeNewsAdapter(this, new ArrayList<NewBrokeItem>(), true);
        refreshView.getRefreshableView().setAdapter(adapter);
        refreshView.getRefreshableView().setOnItemClickListener(this);
        loadingView = findView(R.id.loading_view);
        // A retry after a failed first load starts again from page 1.
        loadingView.setFailedClickListener(() -> loadQuestions(1));
    }

    @Override
    protected void afterViewInit() {
        // The question tab is shown and loaded first; the attention fragment is not created until
        // its tab is picked.
        selectTab(false);
        loadQuestions(1);
    }

    private void selectTab(boolean attention) {
        questionTab.setTextColor(attention ? getResources().getColor(R.color.color_999999) : ActivityUtils.getThemeColor(this));
        attentionTab.setTextColor(attention ? ActivityUtils.getThemeColor(this) : getResources().getColor(R.color.color_999999));
        findView(R.id.my_consult_question_layout).setVisibility(attention ? View.GONE : View.VISIBLE);
        findView(R.id.my_consult_attention_content).setVisibility(attention ? View.VISIBLE : View.GONE);
        // The fragment is created once and kept; later switches only toggle container visibility,
        // so its state survives tab changes.
        if (attention && attentionFragment == null) {
            attentionFragment = new MyAttentionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.my_consult_attention_content, attentionFragment).commit();
        }
    }

    private void loadQuestions(final int requestPage) {
        // The full-screen loading state appears only for a first page on an empty list, so a
        // pull-down refresh over existing rows keeps them visible.
        if (requestPage == 1 && adapter.getCount() == 0) {
            loadingView.showLoading();
        }
        CTMediaCloudRequest.getInstance().requestConsultMyQuestion(AccountUtils.getMemberId(this), 15, requestPage,
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        // Both completion calls run whichever gesture started the request, so
                        // neither indicator is left spinning.
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        hasNextPage = entity != null && entity.isNextpage();
                        refreshView.setHasMoreData(hasNextPage);
                        // Clearing waits for the response, so old rows stay on screen until new
                        // ones arrive; e.g. page 1 returning 15 rows with nextpage true sets page
                        // to 2, and the next pull-up appends page 2.
                        if (requestPage == 1) {
                            adapter.clearItems();
                        }
                        // A null entity still clears on page 1 and counts as no further pages,
                        // ending in the empty state when nothing remains.
                        if (entity != null) {
                            adapter.addItems(entity.getData());
                        }
                        page = requestPage + 1;
                        if (adapter.getCount() == 0) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        // With rows already shown a failure only toasts, and because page is not
                        // advanced the same page is requested next time.
                        if (adapter.getCount() == 0) {
                            loadingView.showFailed();
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> view) {
        loadQuestions(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> view) {
        if (hasNextPage) {
            loadQuestions(page);
        } else {
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ConsultTwoDetailActivity.class);
        // The list position is used directly as the adapter index to find the question's cid.
        intent.putExtra("contentId", adapter.getItem(position).getCid());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                finishActi(this, 1);
                break;
            case R.id.my_consult_question_tab:
                selectTab(false);
                break;
            case R.id.my_consult_attention_tab:
                selectTab(true);
                break;
        }
    }
}
