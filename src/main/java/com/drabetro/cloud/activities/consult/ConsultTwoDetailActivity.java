/*
 * Shows one consult question with its department, date, view count and replies, and lets a member
 * follow or unfollow it. The contentId intent extra drives loadDetail, which fetches the detail
 * for the current member, fills the text views, rebuilds the reply list from MyQuestionAnswerView
 * rows and reveals the follow button with the state the server reports. A follow tap sends
 * consultFollow when logged in and flips the local flag on success; without login it opens login
 * with LoginType.CONSULTDETAIL.
 */
package com.drabetro.cloud.activities.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 问政详情：问题、受理部门、时间、浏览数和各条回复，可关注或取消关注
 */
public class ConsultTwoDetailActivity extends BaseActivity {
    private String contentId;
    private TextView followView, titleView, infoView, contentView;
    private LinearLayout replyLayout;
    private LoadingView loadingView;
    /**
     * Last follow state known here: set from the detail response, then flipped after each
     * successful consultFollow; the label and the toast both read it.
     */
    private boolean followed;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_two_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentId");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.consult_detail);
        followView = findView(R.id.iv_indicatorright);
        followView.setOnClickListener(this);
        titleView = findView(R.id.consult_detail_title);
        infoView = findView(R.id.consult_detail_info);
        contentView = findView(R.id.consult_detail_content);
        replyLayout = findView(R.id.consult_detail_replies);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this::loadDetail);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        loadingView.showLoading();
        // The member id goes with the request so the response's isfollow can reflect this member.
        CTMediaCloudRequest.getInstance().requestConsultDetailData(contentId, AccountUtils.getMemberId(this),
                ConsultDetailEntity.class, new CmsSubscriber<ConsultDetailEntity>(this) {
                    @Override
                    public void onSuccess(ConsultDetailEntity detail) {
                        loadingView.hide();
                        titleView.setText(detail.getTitle());
                        // With a group name the line reads the name, two spaces, the created
                        // value, two spaces, then browse_num formatted with pv; a null group name
                        // drops both the name and its spacing.
                        infoView.setText((detail.getGroupname() == null ? "" : detail.getGroupname() + "  ")
                                + detail.getCreated() + "  " + getString(R.string.browse_num, detail.getPv()));
                        contentView.setText(detail.getContent());
                        setFollowed(detail.isIsfollow());
                        // Made visible here once the label has been set from the loaded state.
                        followView.setVisibility(View.VISIBLE);
                        // Old rows are cleared first, so a retry or repeated load does not stack
                        // duplicate replies; a null reply list leaves the area empty.
                        replyLayout.removeAllViews();
                        if (detail.getReply() != null) {
                            for (ConsultDetailEntity.ConsultReply reply : detail.getReply()) {
                                MyQuestionAnswerView answerView = new MyQuestionAnswerView(ConsultTwoDetailActivity.this);
                                answerView.bind(reply, 0, 0);
                                replyLayout.addView(answerView);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    private void setFollowed(boolean followed) {
        this.followed = followed;
        followView.setText(followed ? R.string.attentioned_label : R.string.attention_label);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorleft) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.iv_indicatorright) {
            if (!AccountUtils.isLogin(this)) {
                ActivityUtils.startLoginActivity(this, LoginType.CONSULTDETAIL);
                return;
            }
            // The same call is made for following and unfollowing; only the local flag decides
            // which label and toast follow a success.
            CTMediaCloudRequest.getInstance().consultFollow(contentId, AccountUtils.getMemberId(this), new CmsSubscriber<String>(this) {
                @Override
                public void onSuccess(String result) {
                    setFollowed(!followed);
                    // followed has already been flipped, so true here means the member now follows
                    // and shows attention_success.
                    showToast(followed ? R.string.attention_success : R.string.attention_cancel_success);
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                }
            });
        }
    }
}
