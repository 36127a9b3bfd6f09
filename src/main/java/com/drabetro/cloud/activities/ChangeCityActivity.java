/*
 * Shows a city picker that fetches grouped cities from the CMS client and shows them in an
 * expandable tree with a letter side bar. afterViewInit builds an empty adapter, shows the loading
 * panel and starts loadCityList. The request callback either fills and expands every group or
 * turns the loading panel into a no-data or failure state. Tapping the panel retries only when no
 * request is in flight. Picking a child returns that city to the caller in the "City" extra with
 * RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CityListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.activities.listview.SideBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, SideBar.OnTouchingChangedListener {

    private RelativeLayout titlelayout;
    private TextView backTv, titletextname;
    private RelativeLayout retryLayout;
    private ImageView loadImage;
    private TextView loadTextView;
    private ProgressBar loadBar;
    private IphoneTreeView listview;
    private SideBar sideBarRight;
    private TextView pingyintextview;
    private CityListAdapter adapter;
    private List<CityEntity.CityGroup> cities;
    private OpenCmsClient client;
    /**
     * Set just before each request starts and cleared in both callbacks, so retry taps on the
     * panel cannot start a second request while one is pending.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // 设置背颜色
        titlelayout = (RelativeLayout) findView(R.id.title_layout);
        titlelayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backTv = (TextView) findView(R.id.tx_indicatorright);
        backTv.setOnClickListener(this);
        titletextname = (TextView) findView(R.id.tx_indicatorcentra);
        // 设置title标题
        titletextname.setText(R.string.city_change);
        BgTool.setTextBgIcon(this, backTv, R.string.txicon_top_back_48);

        listview = (IphoneTreeView) findView(R.id.changecity_listview);
        listview.setOnChildClickListener(this);

        sideBarRight = (SideBar) findView(R.id.changecity_sideBar);
        pingyintextview = (TextView) findView(R.id.changecity_pingyin);
        sideBarRight.setOnTouchingChangedListener(this);
        sideBarRight.setShowChooseText(pingyintextview);

        retryLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        retryLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadTextView = (TextView) findView(R.id.add_load_text);
        loadBar = (ProgressBar) findView(R.id.add_load_progress);
    }

    @Override
    protected void afterViewInit() {
        // The adapter starts on an empty list so the tree can be attached before data arrives; the
        // list and side bar stay hidden until a non-empty response comes back.
        cities = new ArrayList<CityEntity.CityGroup>();
        adapter = new CityListAdapter(this, cities, listview);
        listview.setAdapter(adapter);
        listview.setVisibility(View.GONE);
        sideBarRight.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);

        updateLoadState(R.drawable.loading, R.string.loading);
        isLoading = true;
        loadCityList();
    }

    private void loadCityList() {
        // The returned client is kept only so onDestroy can cancel it; each retry overwrites it
        // with the newest request.
        client = CTMediaCloudRequest.getInstance().requestCityList(CityEntity.class,
                new CmsSubscriber<CityEntity>(activity) {

                    @Override
                    public void onSuccess(CityEntity returnObject) {
                        isLoading = false;
                        if (returnObject != null && returnObject.getList() != null) {
                            if (returnObject.getList() != null) {
                                cities = returnObject.getList();
                                adapter.setCities(cities);
                                // The group header view comes from the adapter and is attached
                                // only once data exists, with its height taken from the view's own
                                // layout params.
                                TextView groupHeader = adapter.createGroupTextView(ChangeCityActivity.this);
                                listview.setHeaderView(groupHeader, new AbsListView.LayoutParams(
                                        AbsListView.LayoutParams.MATCH_PARENT, groupHeader.getLayoutParams().height));
                                listview.setGroupIndicator(null);
                                // 展开分组
                                for (int i = 0; i < cities.size(); i++) {
                                    adapter.setChildPosition(i, 1);
                                    listview.expandGroup(i);
                                }
                                // A successful but empty list keeps the tree hidden and shows the
                                // no-data state in the still-visible panel, as a null list does.
                                if (cities.isEmpty()) {
                                    updateLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                                } else {
                                    listview.setVisibility(View.VISIBLE);
                                    sideBarRight.setVisibility(View.VISIBLE);
                                    retryLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            updateLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The tree and side bar are hidden again so the panel's failure state is
                        // what the user sees; the panel itself stays tappable for a retry.
                        showToast(R.string.dataisfail);
                        isLoading = false;
                        listview.setVisibility(View.GONE);
                        sideBarRight.setVisibility(View.GONE);
                        updateLoadState(R.drawable.loading_cup, R.string.load_fail);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(ChangeCityActivity.this, 1);
                break;
            case R.id.news_content_BigImageView:
                // Ignored while a request is running, so repeated taps start at most one request.
                if (!isLoading) {
                    updateLoadState(R.drawable.loading, R.string.loading);
                    isLoading = true;
                    loadCityList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request started, so its callbacks don't touch views of a destroyed
        // activity.
        cancelApiRequest(client);
    }

    /**
     * 展开列表条目监听事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // The group and child positions come straight from the tree, so they index the same cities
        // list the adapter was given in onSuccess.
        intent.putExtra("City", cities.get(groupPosition).getCitys().get(childPosition));
        setResult(RESULT_OK, intent);
        finishActi(ChangeCityActivity.this, 1);
        return true;
    }

    @Override
    public void onTouchingChanged(String str) {
        // Matches the touched side-bar text against group names; the loop has no break, so with
        // duplicate names the last matching group ends up selected. Null groups are skipped.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i) != null && str.equals(cities.get(i).getName())) {
                listview.setSelectedGroup(i);
            }
        }
    }

    /**
     * Only the R.drawable.loading id shows the spinner; any other drawable id hides it and shows
     * that image instead, as for the no-data and failure states.
     */
    private void updateLoadState(int rid, int sid) {
        loadTextView.setText(sid);
        if (R.drawable.loading == rid) {
            loadBar.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadBar.setVisibility(View.GONE);
            loadImage.setImageResource(rid);
        }
    }
}
