/*
 * Shows the full text of one post, taken from the "text" extra, under a fixed title with a back
 * button.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 微博全文：显示 "text"
 */
public class WeiboDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.full_text);
        ((TextView) findView(R.id.weibo_detail_text)).setText(getIntent().getStringExtra("text"));
    }

    /**
     * Nothing is fetched after the views are set up, because the text arrives complete in the
     * intent.
     */
    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
