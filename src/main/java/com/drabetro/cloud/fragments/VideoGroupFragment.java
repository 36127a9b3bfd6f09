/*
 * Lists video album groups in a ListView. The host passes the groups through setGroups and an item
 * click listener through setItemClickListener, and the listener works whether it is set before or
 * after the list view exists.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.GalleryGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.wnnews.R;

import java.util.List;

/**
 * 相册拍摄分组列表页
 */

public class VideoGroupFragment extends BaseFragment {

    private ListView listView;
    private GalleryGroupAdapter groupAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // If the list view already exists, the listener is attached now. Otherwise afterViewInit
        // attaches the stored listener once the view is ready.
        if (listView != null && itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupAdapter = new GalleryGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        listView.setAdapter(groupAdapter);
        if (itemClickListener != null) listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    public void setGroups(List<VideoUploadActivity.VideoBucket> videoBuckets) {
        // Needs the adapter that initData creates, so it should only be called after initData has
        // run.
        groupAdapter.initItems(currentActivity, videoBuckets);
    }
}
