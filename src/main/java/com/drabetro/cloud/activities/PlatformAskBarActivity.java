/*
 * Lists the questions and answers of public accounts from one PlatformApi request made in
 * afterViewInit. Results are appended to the adapter that initView attached to the list. The back
 * button closes the screen, and onDestroy cancels the request through its handle.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.PlatformAskBarCallback;
import app.data.net.api.PlatformApi;

import com.drabetro.cloud.adapters.PlatformQaListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

/**
 * 问吧：各公众号的问答列表；带 "faqid" 进来时先打开那条问答的详情
 */
public class PlatformAskBarActivity extends BaseActivity {
    private PlatformQaListAdapter adapter;
    /**
     * Handle returned by fetchFaqList, kept only so onDestroy can cancel it.
     */
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_title_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PlatformQaListAdapter(this, new ArrayList<PlatformQAEntity>());
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.platform_ask_bar);
        ((ListView) findView(R.id.title_list)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        String faqId = getIntent().getStringExtra("faqid");
        if (faqId != null) {
            // The detail opens on top while this screen still loads its list underneath, so
            // leaving the detail returns here.
            startActivity(new Intent(this, PlatformQaDetailActivity.class).putExtra("faqid", faqId));
        }
        // Requested once; there is no paging or refresh here, so only what this call returns is
        // shown.
        request = PlatformApi.getInstance().fetchFaqList(this, null, null, 0, 1, 20, new PlatformAskBarCallback() {
            @Override
            public void onSuccess(PlatformAskBarEntity entity) {
                // A null entity or null data leaves the list unchanged instead of failing.
                if (entity != null && entity.getData() != null) {
                    adapter.addItems(entity.getData());
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, request);
    }
}
