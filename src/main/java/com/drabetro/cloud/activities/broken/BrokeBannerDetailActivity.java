/*
 * Shows one tip-off section's banner image under the section's name. The BrokeMenuItem is read
 * from the "menuItem" extra in initData and used in both initView and afterViewInit, so the screen
 * depends on that extra being present.
 */
package com.drabetro.cloud.activities.broken;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import app.utils.ImageLoaderUtils;

/**
 * 爆料栏目横幅详情：栏目名称作标题，横幅图按屏宽完整显示
 */
public class BrokeBannerDetailActivity extends BaseActivity {
    private BrokeMenuEntity.BrokeMenuItem menuItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_banner_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        // The left indicator, tinted white, is the back button here, so onClick matches
        // tx_indicatorleft.
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(menuItem.getName());
    }

    @Override
    protected void afterViewInit() {
        ImageView bannerImage = findView(R.id.broke_banner_image);
        // A placeholder drawable is shown until the banner address has loaded.
        ImageLoaderUtils.loadImage(this, menuItem.getBanner(), bannerImage, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorleft) {
            finishActi(this, 1);
        }
    }
}
