/*
 * The fragment keeps the list of image addresses and shows it through a ViewPager adapter; the
 * host replaces the list with setImages or showImages and hears page changes through
 * PicPreviewListener. initData must create the adapter before initView binds it to the pager, and
 * setImages and showImages may only run after both exist, since they touch the adapter and pager
 * directly.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.adapters.PicPreviewViewPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的大图预览：左右翻页，每次翻页告诉宿主当前位置
 */
public class PicPreviewFragment extends BaseFragment {
    private ViewPager pager;
    private PicPreviewViewPagerAdapter adapter;
    private List<String> images = new ArrayList<>();
    private PicPreviewListener previewListener;

    public interface PicPreviewListener {
        void onPageChanged(int position, List<String> images);
    }

    public void setPreviewListener(PicPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setImages(List<String> images) {
        // The same list object is kept here and given to the adapter, so the listener reports the
        // list that is on screen.
        this.images = images;
        adapter.setImageUrls(images);
    }

    public void showImages(List<String> images, int position) {
        setImages(images);
        // false jumps straight to the page without the slide animation.
        pager.setCurrentItem(position, false);
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PicPreviewViewPagerAdapter(images);
    }

    @Override
    protected void initView(View view) {
        pager = findView(R.id.pic_preview_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (previewListener != null) {
                    previewListener.onPageChanged(position, images);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
