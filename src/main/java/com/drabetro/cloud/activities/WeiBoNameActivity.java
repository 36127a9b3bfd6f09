/*
 * Lists recommended accounts of one kind, Weibo when the "type" extra is 0 and WeChat otherwise,
 * and opens the chosen one. The reply's entries are kept in accounts, while only their names go to
 * a simple string adapter. A tap looks up the entry at the same position and starts
 * WeiboPublicIDActivity with its id, type and name.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的账号："type" 0 列出微博号，1 列出微信公众号；点一个进入它的内容列表
 */
public class WeiBoNameActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Any value other than 0 is treated as WeChat, both for the title and for the request.
     */
    private int type;
    /**
     * Must stay in step with the adapter's rows, because onItemClick looks entries up by list
     * position.
     */
    private List<TwoWeiEntity.MetaData> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_title_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(type == 0 ? R.string.sinaweibo : R.string.wechat);
        ListView listView = findView(R.id.title_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        CmsSubscriber<TwoWeiEntity> subscriber = new CmsSubscriber<TwoWeiEntity>(this) {
            @Override
            public void onSuccess(TwoWeiEntity entity) {
                if (entity != null && entity.getList() != null) {
                    // The list is replaced and its names are appended in the same order, which
                    // keeps row i and accounts.get(i) as the same account.
                    accounts = entity.getList();
                    for (TwoWeiEntity.MetaData account : accounts) {
                        adapter.add(account.getName());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        };
        // Both requests report to the same subscriber; only the request made depends on type.
        request = type == 0 ? CTMediaCloudRequest.getInstance().requestWeiBoRecommendList(TwoWeiEntity.class, subscriber)
                : CTMediaCloudRequest.getInstance().requestWeChatRecommendList(TwoWeiEntity.class, subscriber);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TwoWeiEntity.MetaData account = accounts.get(position);
        Intent intent = new Intent(this, WeiboPublicIDActivity.class);
        // Sends the Weibo id for type 0 and the WeChat id otherwise, along with the same type, so
        // the next screen requests the matching kind of content.
        intent.putExtra("id", type == 0 ? account.getWeiboid() : account.getWechatid());
        intent.putExtra("type", type);
        intent.putExtra("title", account.getName());
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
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
