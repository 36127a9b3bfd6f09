/*
 * Shows a menu item's banner image as a ListView header with a fixed aspect ratio, and opens the
 * banner detail screen for that item when tapped. The header view is built once in the
 * constructor; bindBanner attaches it only to a list that has no headers yet, and loads the image
 * at that moment. The click target is rebound on every call, so the item passed last is the one
 * opened.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.broken.BrokeBannerDetailActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class BrokeBannerView extends RelativeLayout {

    private View bannerView;
    private ImageView bannerImage;

    public BrokeBannerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int px300 =  context.getResources().getDimensionPixelSize(R.dimen.DIMEN_300PX);
        // Keeps a 750:320 aspect ratio over the full screen width; for example 1080 px wide gives
        // 1080 * 320 / 750 = 460 px, rounded down.
        int height = ScreenUtils.getScreenWidth(context) * 320 / 750;
        bannerView = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, null);
        // AbsListView params because the view is added as a list header, not as a child of this
        // layout.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
        bannerView.setLayoutParams(lp);
        bannerImage = (ImageView) bannerView.findViewById(R.id.banner_view);
    }

    public void bindBanner(ListView listView, final BrokeMenuEntity.BrokeMenuItem item) {
        // Nothing is bound when there is no item, list or banner address, or when the item's id is
        // "-1".
        if (item == null || StringUtils.isEmpty(item.getBanner()) || listView == null || "-1".equals(item.getId())) {
            return;
        }
        // Any existing header, not only this banner, blocks adding it and loading the image.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(bannerView);
            ImageLoaderUtils.loadImage(getContext(), item.getBanner(), bannerImage, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
        }
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BrokeBannerDetailActivity.class);
                intent.putExtra("menuItem", item);
                getContext().startActivity(intent);
            }
        });
    }

}
