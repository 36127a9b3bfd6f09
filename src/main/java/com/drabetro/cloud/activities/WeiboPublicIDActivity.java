/*
 * Shows the posts of one Weibo or WeChat account given by the "id" extra, with "type" 0 meaning
 * Weibo and any other value meaning WeChat, and "title" as the heading. initData picks the adapter
 * class by type before initView binds it. afterViewInit then sends the matching content request,
 * and the returned entries are appended to that adapter.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ListAdapter2;
import com.drabetro.cloud.adapters.TwoWeiListAdapter;
import com.drabetro.cloud.adapters.WeiboListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 一个两微账号的内容："id" 为账号，"type" 0 微博、1 微信，标题取 "title"
 */
public class WeiboPublicIDActivity extends BaseActivity {
    private int type;
    /**
     * A WeiboListAdapter for type 0 and a TwoWeiListAdapter otherwise; both are held as
     * ListAdapter2, so the rest of the class does not branch on type.
     */
    private ListAdapter2<TwoWeiEntity.MetaData> adapter;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_title_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        ArrayList<TwoWeiEntity.MetaData> items = new ArrayList<>();
        adapter = type == 0 ? new WeiboListAdapter(this, items) : new TwoWeiListAdapter(this, items);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(getIntent().getStringExtra("title"));
        ((ListView) findView(R.id.title_list)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        String id = getIntent().getStringExtra("id");
        CmsSubscriber<TwoWeiEntity> subscriber = new CmsSubscriber<TwoWeiEntity>(this) {
            @Override
            public void onSuccess(TwoWeiEntity entity) {
                // Only a null entity is skipped; its list is passed to addItems as it arrives.
                if (entity != null) {
                    adapter.addItems(entity.getList());
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        };
        // The fixed arguments 1 and 20 are sent on every open, and nothing here asks for more
        // later.
        request = type == 0 ? CTMediaCloudRequest.getInstance().requestWeiBoContentList(id, 1, 20, TwoWeiEntity.class, subscriber)
                : CTMediaCloudRequest.getInstance().requestWeChatContentList(id, 1, 20, TwoWeiEntity.class, subscriber);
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
        cancelApiRequest(request);
    }
}
