/*
 * Shows the list of service types fetched from the server, with a panel that reports load progress
 * and failures and can be tapped to retry. The loading flag is shared by the first request started
 * in afterViewInit, the retry click and both callbacks, so a tap cannot start a second request
 * while one is pending. The manage button forwards the paging extras read in initData, unchanged,
 * to SubscrberServiceActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AppApi;
import app.callback.PersonalMoreCallback;

import com.drabetro.cloud.adapters.PersonalMoreAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalMoreEntity;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.List;

//类型更多
public class PersonalMoreActivity extends BaseFragmentActivity {
    private Context context;
    private TextView manageButton;
    private TextView backView;

    private ListViewForScrollView listView;
    private RelativeLayout loadLayout;
    private TextView loadText;
    private ImageView loadImage;
    private PersonalMoreAdapter adapter;
    private ProgressBar loadProgress;
    //当前是否正在向服务端请求数据
    private boolean loading = false;
    private List<PersonalMoreItemEntity> entities;
    private RelativeLayout rootLayout;
    /**
     * Read from the "remomodsize" extra, default 0, and forwarded along with the other extras.
     */
    public int remoteModSize;

    private String catId;
    /**
     * Read with 0 as the default and used here only to be forwarded by the manage button.
     */
    private int pageSize, totalList, size;

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        size = getIntent().getIntExtra("size", 0);
        remoteModSize = getIntent().getIntExtra("remomodsize", 0);
        catId = getIntent().getStringExtra("strCatID");
        pageSize = getIntent().getIntExtra("pagesize", 0);
        totalList = getIntent().getIntExtra("totallist", 0);
    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findView(R.id.in);
        rootLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        listView = (ListViewForScrollView) findView(R.id.personal_more_listview);
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        manageButton = (TextView) findViewById(R.id.iv_indicatorleft);
        manageButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        loadLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        TextView text = (TextView) findView(R.id.tv_add);

    }

    @Override
    protected void afterViewInit() {
        // Set before the first request so that a tap on the load panel during it does not start
        // another.
        loading = true;
        loadServiceTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finish();
                break;
            case R.id.iv_indicatorleft:
                Intent intent = new Intent(PersonalMoreActivity.this, SubscrberServiceActivity.class);
                intent.putExtra("size", size);
                intent.putExtra("remomodsize", remoteModSize);
                intent.putExtra("strCatID", catId);
                intent.putExtra("pagesize", pageSize);
                intent.putExtra("totallist", totalList);
                startActivity(intent);
                break;
            case R.id.newslistrela:
                // A retry runs only when no request is pending. The spinner state is shown and the
                // flag is set, so repeated taps are ignored until a callback clears it.
                if (!loading) {
                    loadServiceTypes();
                    showLoadState(R.drawable.loading, R.string.loading);
                    loading = true;
                }
                break;
        }
    }

    //加载更多内容  
    public void loadServiceTypes() {
        // Each successful load builds a fresh adapter over the whole returned list and replaces
        // the old one instead of appending to it.
        AppApi.getInstance().loadPersonalMore(context, new PersonalMoreCallback() {

            @Override
            public void onLoaded(PersonalMoreEntity more_modService) {
                // Both callbacks clear loading first so the panel can retry again. On success the
                // panel is hidden and the list is shown.
                loading = false;
                listView.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.GONE);
                entities = more_modService.getService_type();
                adapter = new PersonalMoreAdapter(context, entities, PersonalMoreActivity.this);
                listView.setAdapter(adapter);
                entities.size();
            }

            @Override
            public void onFailure(String error) {
                loading = false;
                // On failure the list's visibility is left as it was, and the panel shows the
                // failure image and text, ready for another tap.
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }
        });
    }

    /**
     * The image resource decides the mode: R.drawable.loading shows the progress bar in place of
     * the image, and any other id is shown as a still image.
     */
    private void showLoadState(int loadImageId, int loadTextId) {
        loadText.setText(loadTextId);
        if (loadImageId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(loadImageId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }
}
