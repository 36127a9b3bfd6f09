/*
 * Shows a list of picture folders through GalleryGroupAdapter2 and hands row clicks to a listener
 * supplied by the host.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.adapters.GalleryGroupAdapter2;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.wnnews.R;

import java.util.List;

public class PicGroupFragment extends BaseFragment {

    private ListView groupListView;
    private GalleryGroupAdapter2 groupAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public PicGroupFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    /**
     * Works before or after the view exists: the listener is attached now if the list is already
     * built, otherwise afterViewInit attaches the stored one.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (groupListView != null && itemClickListener != null)
            groupListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupAdapter = new GalleryGroupAdapter2();
    }

    @Override
    protected void afterViewInit() {
        groupListView.setAdapter(groupAdapter);
        if (itemClickListener != null) {
            groupListView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    protected void initView(View view) {
        groupListView = (ListView) findView(R.id.gallerygroup_list);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Needs initData to have run, since groupAdapter is created there.
     */
    public void setGroups(List<PicGalleryActivity.Folder> folders) {
        groupAdapter.initItems(currentActivity,folders);
    }
}
