/*
 * Shows the Q&A list of one public account and lets the user ask that account a question. The
 * "accountid" extra is read in initData. afterViewInit then passes it unchanged to the
 * PlatformHomeQaFragment, and a tap on the ask button passes it to PlatformQaEditActivity, so
 * initData must run before either of them.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.PlatformHomeQaFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

/**
 * 公众号 "accountid" 的问答主页：PlatformHomeQaFragment 显示问答，标题栏右边可向它提问
 */
public class PlatformQaHomeActivity extends BaseFragmentActivity {
    /**
     * Null when the launching intent carried no "accountid" extra; it is passed on as it is, with
     * no check.
     */
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.platform_qa);
        TextView askText = findView(R.id.title_right);
        askText.setVisibility(View.VISIBLE);
        askText.setText(R.string.platform_ask);
        askText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        PlatformHomeQaFragment fragment = new PlatformHomeQaFragment();
        Bundle args = new Bundle();
        args.putString("accountid", accountId);
        fragment.setArguments(args);
        // The fragment is added, not replaced, into qa_home_content, and its arguments are set
        // before the commit so it can read the account id.
        getSupportFragmentManager().beginTransaction().add(R.id.qa_home_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // The editor gets the same "accountid" key, so both screens work on the same
                // account.
                startActivity(new Intent(this, PlatformQaEditActivity.class).putExtra("accountid", accountId));
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }
}
