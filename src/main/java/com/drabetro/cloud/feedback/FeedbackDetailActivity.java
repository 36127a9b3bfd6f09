/*
 * Shows one feedback record passed in the launching Intent: its content and date, a read-only
 * four-column image grid, the type, optional email and phone lines, and the reply section.
 * initData reads the record and initView looks up the views. afterViewInit then fills the views
 * from the record, so it needs both of the other steps to have run first.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;

public class FeedbackDetailActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleView;

    private TextView contentView;
    private TextView dateView;
    private RecyclerView imagesView;

    private TextView typeView;
    private TextView emailView;
    private TextView phoneView;

    private View replyLine;
    private RelativeLayout replyLayout;
    private TextView replyContentView;
    private TextView replyDateView;

    private MyFeedbackItemEntity feedbackItem;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The extra is stored under the key that MyFeedbackActivity.onItemClick uses; if the
            // Intent lacks it, getSerializableExtra returns null and feedbackItem stays null.
            feedbackItem = (MyFeedbackItemEntity) getIntent().getSerializableExtra("MyFeedbackItemEntity");
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        backView = (TextView) findView(R.id.tx_indicatorright);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);

        contentView = (TextView) findView(R.id.content_tv_feedback_detail);
        dateView = (TextView) findView(R.id.content_tv_data_feedback_detail);
        imagesView = (RecyclerView) findView(R.id.images_rv_feedback_detail);

        typeView = (TextView) findView(R.id.type_feedback_detail);
        emailView = (TextView) findView(R.id.email_feedback_detail);
        phoneView = (TextView) findView(R.id.phone_feedback_detail);

        replyLine = findView(R.id.reply_line);
        replyLayout = (RelativeLayout) findView(R.id.reply_rl);
        replyContentView = (TextView) findView(R.id.reply_content_tv_feedback_detail);
        replyDateView = (TextView) findView(R.id.reply_tv_data_feedback_detail);
    }

    @Override
    protected void afterViewInit() {
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleView.setText(R.string.feedback_detail);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);

        // Everything from here on reads feedbackItem directly, so the record must have been
        // supplied by the launching Intent.
        contentView.setText(feedbackItem.getContent());
        dateView.setText(feedbackItem.getCreatedDate());

        imagesView.setLayoutManager(new GridLayoutManager(this, 4));
        // deletable false selects view-only mode: no add tile and no delete buttons. Image strings
        // are loaded as given rather than as local files, and the preview offers download.
        final ImageGridAdapter adapter = new ImageGridAdapter(this, feedbackItem.getImages(), false);
        imagesView.setAdapter(adapter);
        // Reuses FeedBackHomeActivity's spacing decoration with the 7dp and 10dp dimensions; the
        // 7dp value is also what ImageGridAdapter subtracts three times when sizing each tile.
        imagesView.addItemDecoration(new FeedBackHomeActivity.GridSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));

        // type_colon is a format pattern, and the type name fills its placeholder.
        typeView.setText(String.format(getString(R.string.type_colon), feedbackItem.getType_name()));

        // Only the visibility changes when the email is empty; setText below still runs, but the
        // text is not shown on a GONE view.
        if (StringUtils.isEmpty(feedbackItem.getEmail())) {
            emailView.setVisibility(View.GONE);
        }
        emailView.setText(String.format(getString(R.string.email_colon), feedbackItem.getEmail()));

        // The phone line is handled like the email: hidden when empty, with the formatted text
        // still set afterwards.
        if (StringUtils.isEmpty(feedbackItem.getMobile())) {
            phoneView.setVisibility(View.GONE);
        }
        phoneView.setText(String.format(getString(R.string.phone_colon), feedbackItem.getMobile()));

        // The reply section is hidden only when the reply is null; an empty reply string keeps it
        // visible with blank text.
        if (feedbackItem.getReply() == null) {
            replyLine.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyContentView.setVisibility(View.GONE);
        }
        replyContentView.setText(feedbackItem.getReply());
        replyDateView.setText(feedbackItem.getReplyDate());

        //关闭硬件加速
        replyLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Only the back view has this activity as its click listener; closing is handed to finishActi
     * with argument 1.
     */
    @Override
    public void onClick(View v) {
        int resid = v.getId();
        if (resid == R.id.tx_indicatorright) {
            finishActi(activity, 1);
        }
    }

}
