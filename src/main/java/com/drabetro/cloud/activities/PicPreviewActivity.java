/*
 * Full-screen pager over a list of image paths, with a position counter such as 2/5. An action
 * button appears either to save the shown image to the gallery or, when isFromNewsBrokeEdit is
 * set, to delete it. Deletions edit photoList and mediaList in place and update the activity
 * result after each one.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PicPreviewViewPagerAdapter;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 图片预览：从 "index" 开始逐页显示 "photoList"。"isShowDownload" 时可把当前图存到相册；
 * "isFromNewsBrokeEdit" 时可删掉当前图，删后以 RESULT_OK 带回 "selectPhotos" 和 "mediaList"
 */
public class PicPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ArrayList<String> photoList;
    /**
     * May be null when the caller sends no media list; deleteCurrent checks for that.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    private boolean fromBrokeEdit;
    private ViewPager viewPager;
    private PicPreviewViewPagerAdapter adapter;
    private TextView indexView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        fromBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
    }

    @Override
    protected void initView() {
        TextView backView = findView(R.id.pic_preview_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        indexView = findView(R.id.pic_preview_index);
        TextView actionView = findView(R.id.pic_preview_action);
        // Delete mode wins when both extras are set, because both the button text and the click
        // branch test fromBrokeEdit first.
        if (fromBrokeEdit || getIntent().getBooleanExtra("isShowDownload", false)) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(fromBrokeEdit ? R.string.delete : R.string.change_download);
            actionView.setOnClickListener(this);
        }
        viewPager = findView(R.id.pic_preview_pager);
        adapter = new PicPreviewViewPagerAdapter(photoList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // Called directly because the pager reports no page change when the start index equals its
        // current item (index 0, for example), and the counter would then stay blank.
        onPageSelected(index);
    }

    @Override
    public void onPageSelected(int position) {
        // The counter is one-based: position 0 of 3 pages shows 1/3.
        indexView.setText((position + 1) + "/" + photoList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_preview_back:
                finishActi(this, 1);
                break;
            case R.id.pic_preview_action:
                if (fromBrokeEdit) {
                    deleteCurrent();
                } else {
                    AppImageUtils.loadGalleryPic(this, photoList.get(viewPager.getCurrentItem()));
                }
                break;
        }
    }

    /**
     * 从已选图片和爆料媒体(类型 2)中去掉当前图；删光了就关闭
     */
    private void deleteCurrent() {
        // Removes by the pager's current index, and the removed path is what identifies the media
        // entry below.
        String path = photoList.remove(viewPager.getCurrentItem());
        if (mediaList != null) {
            for (int i = 0; i < mediaList.size(); i++) {
                // Only the first type-2 media entry with the same path is removed; entries of
                // other types with that path stay.
                if (mediaList.get(i).getType() == 2 && path.equals(mediaList.get(i).getPath())) {
                    mediaList.remove(i);
                    break;
                }
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectPhotos", photoList);
        intent.putParcelableArrayListExtra("mediaList", mediaList);
        // Set on every deletion, so however the screen closes afterwards, the last result carries
        // the current lists.
        setResult(RESULT_OK, intent);
        if (photoList.isEmpty()) {
            finishActi(this, 1);
            return;
        }
        // The remaining images go back to the adapter and the counter is recomputed for the page
        // now shown; deleting one of 3 leaves a total of 2.
        adapter.setImageUrls(photoList);
        onPageSelected(viewPager.getCurrentItem());
    }
}
