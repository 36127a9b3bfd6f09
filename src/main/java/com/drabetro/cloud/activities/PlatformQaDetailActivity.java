/*
 * Shows one public-account question together with its follow-up entries, and lets the asker keep
 * asking. loadQaDetail fetches the entry by the "faqid" extra and member id, and showQa replaces
 * the list with the question followed by its children. It also shows the continue-ask button only
 * when the current member asked the question and it has an answer. That button opens
 * PlatformQaEditActivity for a result, and any result, even a cancel, reloads the detail. The
 * loading overlay's visibility is decided by checkHasItems, so it hides as soon as the list has
 * ever held an entry.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.PlatformQaDetailCallback;
import app.utils.ScreenUtils;

import com.drabetro.cloud.adapters.PlatformQaDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformQADetailEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号问答详情
 *
 */
public class PlatformQaDetailActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backText;
    private TextView titleText;

    private TextView continueAskText; // 继续提问
    private RelativeLayout loadLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformQaDetailAdapter adapter;

    private String faqId; // 提问ID
    /**
     * Stays null when no account is stored. In that case the continue-ask check in showQa cannot
     * match.
     */
    private String memberId;

    private AsyncHttpClient qaRequest;
    private List<PlatformQAEntity> qaList;

    /**
     * Only ever set to true, so once the list has shown items the overlay stays hidden on later
     * loads and failures.
     */
    private boolean hasItems;

    private int screenWidth;

    /**
     * Both ids are taken from the loaded question in showQa and are passed to the edit screen for
     * a follow-up question.
     */
    private String accountId;
    private String parentId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void afterViewInit() {
        loadQaDetail();
    }

    @Override
    protected void initData(Bundle bundle) {
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList<>();
        AccountEntity entity = AccountUtils.getAccountEntity(this);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        screenWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        backText = findView(R.id.tx_indicatorright);
        titleText = findView(R.id.tx_indicatorcentra);
        continueAskText = findView(R.id.platform_continue_ask_tv);
        continueAskText.setOnClickListener(this);
        titleText.setText(getString(R.string.platfom_qa_detail));
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backText.setOnClickListener(this);

        loadLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);

        refreshListView = findView(R.id.lv_platform_qa_detail);
        refreshListView.setPullRefreshEnabled(false); // 下拉刷新
        refreshListView.setScrollLoadEnabled(false); // 自动加载
        refreshListView.setPullLoadEnabled(false); // 底部加载更多
        listView = refreshListView.getRefreshableView();

        adapter = new PlatformQaDetailAdapter(this, qaList, screenWidth);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay is shown again before the reload. onActivityResult ignores the result code,
        // so a cancelled edit also triggers a reload.
        loadLayout.setVisibility(View.VISIBLE);
        loadQaDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_continue_ask_tv:
                // 继续提问
                Intent intent = new Intent(PlatformQaDetailActivity.this, PlatformQaEditActivity.class);
                intent.putExtra("accountid", accountId);
                intent.putExtra("parentid", parentId);
                // The "CONTINUE_ASK" type, together with parentid, marks the new question as a
                // follow-up to this one.
                intent.putExtra("type", "CONTINUE_ASK");
                startActivityForResult(intent, 0);
                AnimationUtil.setAcitiityAnimation(PlatformQaDetailActivity.this, 0);
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.add_load_image:
                showLoadState(getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                loadQaDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        cancleApiRequest(this, qaRequest);
    }

    private void showError(int hintRes, int textRes) {
        ToastUtils.show(this, getString(hintRes));
        showLoadState(getString(textRes), R.drawable.loading_cup);
    }

    private void showLoadState(String text, int imageSrc) {
        // With items present the overlay is hidden whatever text or image was passed. Otherwise
        // the loading drawable shows the spinner and any other drawable shows the image.
        if (checkHasItems()) {
            loadLayout.setVisibility(View.GONE);
        } else {
            loadLayout.setVisibility(View.VISIBLE);
            if(imageSrc == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            }else{
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(imageSrc);
            }
            loadText.setText(text);
        }
    }

    private void showQa(PlatformQAEntity entity) {
        if (entity != null) {
            // The list is cleared first, so a reload replaces the question and its children rather
            // than appending to them.
            qaList.clear();
            accountId = entity.getAccountId();
            parentId = entity.getFaqid();
            qaList.add(entity);
            if (entity.getChildren() != null) {
                qaList.addAll(entity.getChildren());
            }
            adapter.notifyDataSetChanged();

            // The button appears only for the asker of an answered question. A null question
            // member id hides it.
            if (entity.getMemberId() != null && entity.getMemberId().equals(memberId) && entity.isHasAnswer()) {
                continueAskText.setVisibility(View.VISIBLE);
            } else {
                continueAskText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否有内容
     */
    private boolean checkHasItems() {
        // Never clears hasItems, so an adapter that later empties still counts as having items.
        if (adapter != null && adapter.getCount() > 0) {
            hasItems = true;
        }
        return hasItems;
    }

    /**
     * 查询问题及回答
     */
    private void loadQaDetail() {
        qaRequest = ApiClient.getInstance().fetchFaqDetail(this, memberId,
                faqId, new PlatformQaDetailCallback() {
                    @Override
                    public void onSuccess(PlatformQADetailEntity data) {
                        if (data != null) {
                            // 问答详情
                            showQa(data.getData());
                        }
                        // Runs on every success, after the list is filled. If entries exist the
                        // overlay is hidden, and if none arrived it shows the no-data image with
                        // load_fail_null.
                        showLoadState(getString(R.string.load_fail_null), R.drawable.comment_nodata);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure toasts and shows load_fail with the retry image, unless items
                        // were already shown, in which case only the toast appears.
                        showError(R.string.load_fail, R.string.load_fail);
                    }
                });
    }
}
