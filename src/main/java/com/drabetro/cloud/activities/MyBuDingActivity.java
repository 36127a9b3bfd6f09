/*
 * Shows the points page for one bind_id: the current total, how many were received today, and a
 * rule list, plus two controls that claim points. initData reads bind_id and the credit label from
 * the launching intent. afterViewInit sets up the rules adapter and calls loadIntegralRules. sign
 * posts a claim and, on success, reloads the rules so the counters refresh. A state panel
 * (contentLayout) covers the content while loading, on failure or with no data, and is hidden once
 * data arrives.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.IntegralRuleAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

/**
 * 我的补丁
 */
public class MyBuDingActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleText;
    private ImageView leftIcon;
    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private TextView integralNumText;
    private TextView integralText;
    private TextView signText;
    private ListView ruleListView;
    private IntegralRuleAdapter rulesAdapter;
    /**
     * Label text used in the title, the header and the today line; initView and afterViewInit read
     * it, so initData must set it first.
     */
    private String credit;
    private TextView todayNumText;
    private String bindId;
    /**
     * Handles of the latest sign and rules requests, kept so onDestroy can cancel them.
     */
    private OpenCmsClient signRequest;
    private OpenCmsClient integralRequest;
    private LinearLayout buDingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.myintegarl_activity;
    }

    @Override
    protected void afterViewInit() {
        // Uses integralText from initView, so the views must be bound before this runs.
        integralText.setText("" + credit);
        rulesAdapter = new IntegralRuleAdapter();
        ruleListView.setAdapter(rulesAdapter);
        // The cast needs the ll_my_buding background to be a GradientDrawable, a shape drawable;
        // any other type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) buDingLayout.getBackground();
        drawable.setColor(ActivityUtils.getThemeColor(this));
        loadIntegralRules();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        // An empty credit extra falls back to the buding_integarl string.
        credit = StringUtils.isEmpty(getIntent().getStringExtra("credit")) ? getString(R.string.buding_integarl) : getIntent().getStringExtra("credit");

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getString(R.string.mine) + credit);
        leftIcon = (ImageView) findView(R.id.iv_indicatorleft);
        leftIcon.setVisibility(View.INVISIBLE);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        contentLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        integralNumText = (TextView) findView(R.id.myintegarl_tv_num);
        integralText = (TextView) findView(R.id.myintegarl_tv);
        signText = (TextView) findView(R.id.tv);
        ruleListView = (ListView) findView(R.id.myintegarl_lv);
        buDingLayout = (LinearLayout) findView(R.id.ll_my_buding);
        buDingLayout.setOnClickListener(this);
        signText.setOnClickListener(this);
        todayNumText = (TextView) findView(R.id.today_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.add_load_image:
                // Switches the panel to the spinner before the rules are fetched again.
                showState(R.drawable.loading, R.string.loading);
                loadIntegralRules();
                break;
            case R.id.tv://领取补丁
                sign(null);
                break;
            case R.id.ll_my_buding://领取补丁
                sign(null);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(signRequest);
        cancelApiRequest(integralRequest);
    }

    /**
     * Toasts the message, then shows the load_fail image; showState itself makes the panel
     * visible.
     */
    private void showLoadFailed(int s) {
        Activity activity = this.activity;
        ToastUtils.show(activity, activity.getString(s));
        showState(R.drawable.loading_cup, R.string.load_fail);
    }

    private void sign(final View view) {
        signRequest = CTMediaCloudRequest.getInstance().requestIntegarlMallSign(bindId, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                //{"state":true,"error":"","data":{"sign":""}}
                if (!StringUtils.isEmpty(result)) {
                    // The raw reply is parsed here; a parse exception is only printed and leaves
                    // bean null, which is reported as dataisfail. An empty reply string skips all
                    // of this and shows nothing.
                    BaseResultEntity bean = null;
                    try {
                        bean = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bean == null) {
                        onFailure(activity.getString(R.string.dataisfail));
                        return;
                    }
                    // A claim counts only when state is true and data.sign is present. That text
                    // is toasted and the rules are reloaded so the totals update; any other reply
                    // toasts the error field as a string.
                    if (bean.isState() && bean.getData() != null && bean.getData().getSign() != null) {
                        ToastUtils.show(activity, bean.getData().getSign());
                        loadIntegralRules();
                    } else {
                        onFailure("" + bean.getError());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(activity, msg);
            }
        });

    }

    /**
     * 积分规则
     */
    private void loadIntegralRules() {

        integralRequest = CTMediaCloudRequest.getInstance().requestIntegarlRules(bindId, MyBuDingEntity.class, new CmsSubscriber<MyBuDingEntity>(this) {
            @Override
            public void onSuccess(MyBuDingEntity result) {
                if (result != null) {
                    MyBuDingEntity mine = result;
                    // Fills the total, the today line (today_receive text, then credit, then the
                    // count) and the rules, then hides the state panel.
                    integralNumText.setText("" + mine.getIntegral());
                    todayNumText.setText(getString(R.string.today_receive) + credit + mine.getCount());
                    rulesAdapter.initItems(activity, mine.getRule());
                    contentLayout.setVisibility(View.GONE);
                } else {
                    // A null entity is shown as the no-data state rather than as a failure.
                    contentLayout.setVisibility(View.VISIBLE);
                    showState(R.drawable.comment_nodata, R.string.load_fail_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showLoadFailed(R.string.dataisfail);
            }
        });
    }

    private void showState(int iconResId, int stringResId) {
        contentLayout.setVisibility(View.VISIBLE);
        loadText.setText(stringResId);
        // The loading drawable id selects the progress spinner; any other id is shown as the
        // image.
        if (iconResId == R.drawable.loading) {
            loadImage.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(iconResId);
            loadImage.setVisibility(View.VISIBLE);
        }
    }

}
