/*
 * Shows a list of politician regions and hands the chosen one back through EventBus. afterViewInit
 * fetches the list once, and a successful reply appends the regions to the adapter. A tap posts
 * the tapped entity on the default bus and closes the screen, and onDestroy passes the request
 * handle to cancelApiRequest.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.adapters.PoliticianLocationAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 政要的地区列表：选中的地区经 EventBus 交给 PoliticianFragment.afterLocationChanged 后关闭
 */
public class PoliticianLocationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created empty in initData so the ListView can be bound before the network reply arrives.
     */
    private PoliticianLocationAdapter adapter;
    /**
     * Kept only so onDestroy can pass it to cancelApiRequest; it stays null if afterViewInit never
     * ran.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_title_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PoliticianLocationAdapter(this, new ArrayList<PoliticianLocationListEntity>());
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.city_local);
        ListView listView = findView(R.id.title_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 地区是一个列表，从应答的 data.area 解析
     */
    @Override
    protected void afterViewInit() {
        request = CTMediaCloudRequest.getInstance().requestPoliticianLocationList(String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                // The reply is first read as a BaseResultEntity, then its data.area string is
                // parsed as a JSON array of regions. The regions are appended, so a second reply
                // would add to the list rather than replace it.
                adapter.addItems(JSON.parseArray(FastJsonTools.createJsonBean(s, BaseResultEntity.class).getData().area,
                        PoliticianLocationListEntity.class));
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The posted object is the PoliticianLocationListEntity itself, so subscribers receive it
        // by that type before the screen closes.
        EventBus.getDefault().post(adapter.getItem(position));
        finishActi(this, 1);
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
