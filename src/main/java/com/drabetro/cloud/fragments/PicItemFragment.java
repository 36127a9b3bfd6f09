/*
 * Shows a grid of images from parallel title and URL lists through PictureListAdapter2 and reports
 * taps to an ItemActionListener. Images set before the view exists are held in the pending lists
 * and given to the adapter in initView, while later calls to setImages reach the adapter at once.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PictureListAdapter2;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

public class PicItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PictureListAdapter2 itemAdapter;
    private GridView gridView;
    private ItemActionListener actionListener;
    /**
     * Holds the images last passed in. They are applied in initView.
     */
    private List<String> pendingTitles = new ArrayList<>();
    /**
     * Runs parallel to pendingTitles, one URL per title.
     */
    private List<String> pendingUrls = new ArrayList<>();

    public PicItemFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        itemAdapter=new PictureListAdapter2();
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(itemAdapter);

    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.galleryitem_grid);
        // The adapter gets the listener set at this time, and it was created in initData, so that
        // must have run first.
        itemAdapter.updateData(currentActivity, pendingTitles, pendingUrls,actionListener);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees in-memory images held by the shared loader when the grid goes away.
        imageLoader.clearMemoryCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionListener != null) {
            // The listener runs first, then the grid is redrawn so any change it made is shown.
            actionListener.onItemSelected(position);
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * The lists are stored for initView, which hands them to the adapter whenever the view is
     * made again. Once the adapter exists it gets them at once too.
     */
    public void setImages(List<String> titles,List<String> urls) {
        // The caller's lists themselves are kept, so later changes the caller makes to them are
        // seen here too.
        this.pendingTitles = titles;
        this.pendingUrls = urls;
        if (itemAdapter != null) {
            itemAdapter.updateData(currentActivity,titles,urls,actionListener);
        }
    }

    public interface ItemActionListener {
        void onItemSelected(int position);

        void onItemChanged(int position);
    }
}
