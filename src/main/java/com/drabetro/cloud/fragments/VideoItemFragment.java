/*
 * Shows videos in a grid, marking the ones that are selected, and reports taps by position to a
 * PicItemFragment.ItemActionListener. The host may call setVideos before the adapter exists. In
 * that case the list is kept and handed to the adapter in initView. setSelectedVideos updates only
 * the selection.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.PictureListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册素材列表页
 */

public class VideoItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private PictureListAdapter itemAdapter;
    private PicItemFragment.ItemActionListener itemListener;
    /**
     * Starts as an empty list, so initView gives the adapter a non-null list even if setVideos was
     * never called.
     */
    private List<VideoUploadActivity.VideoEntity> videos = new ArrayList<>();
    private ArrayList<VideoUploadActivity.VideoEntity> selectedVideos;

    public void setItemListener(PicItemFragment.ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        itemAdapter = new PictureListAdapter();
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.galleryitem_grid);
        itemAdapter.setData(currentActivity, videos, selectedVideos);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(itemAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is reported, so the listener has to look the video up in its own copy
        // of the list.
        if (itemListener != null) itemListener.onItemSelected(position);
    }

    public void setVideos(List<VideoUploadActivity.VideoEntity> videos, ArrayList<VideoUploadActivity.VideoEntity> selectedVideos) {
        this.selectedVideos = selectedVideos;
        // If the adapter exists, the data goes to it right away. Otherwise the list is stored for
        // initView, while the selection is stored in both cases.
        if (itemAdapter != null) {
            itemAdapter.setData(currentActivity, videos, selectedVideos);
        } else {
            this.videos = videos;
        }
    }

    public void setSelectedVideos(ArrayList<VideoUploadActivity.VideoEntity> selectedVideos) {
        this.selectedVideos = selectedVideos;
        // Uses the adapter directly, so it is only valid after initData has created it.
        itemAdapter.setSelectedVideos(selectedVideos);
    }
}
