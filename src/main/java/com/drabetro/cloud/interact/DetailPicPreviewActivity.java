/*
 * Reads the photo list from the intent, using an empty list when the extra is missing, and pages
 * through it with a counter such as 3/10 that is updated on every page change. afterViewInit jumps
 * to the start index without animation and, when a positive width is given, starts the pager
 * shrunk and shifted and then animates it to its normal size and place.
 */
package com.drabetro.cloud.interact;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PicPreviewViewPagerAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;

import app.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 网页中点开的图片预览：从 index 开始翻页，并从网页里那张图的位置（left、top、width）放大到全屏
 */
public class DetailPicPreviewActivity extends BaseActivity {
    private ArrayList<String> photoList;
    private ViewPager pager;
    private TextView indexText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        indexText = findView(R.id.pic_preview_index);
        pager = findView(R.id.pic_preview_pager);
        pager.setAdapter(new PicPreviewViewPagerAdapter(photoList));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + photoList.size());
            }
        });
    }

    @Override
    protected void afterViewInit() {
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index, false);
        // Set directly because onPageSelected does not fire when the pager is already on index, as
        // with index 0.
        indexText.setText((index + 1) + "/" + photoList.size());
        int width = getIntent().getIntExtra("width", 0);
        if (width > 0) {
            // e.g. an image 540 pixels wide on a 1080-pixel-wide screen gives scale 0.5.
            float scale = (float) width / ScreenUtils.getScreenWidth(this);
            // Pivot at the top-left corner so scaling leaves that corner at the left and top
            // offsets.
            pager.setPivotX(0);
            pager.setPivotY(0);
            pager.setScaleX(scale);
            pager.setScaleY(scale);
            pager.setTranslationX(getIntent().getIntExtra("left", 0));
            pager.setTranslationY(getIntent().getIntExtra("top", 0));
            // Over 300 ms the pager returns to scale 1 and no offset.
            pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
