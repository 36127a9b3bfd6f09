/*
 * Shows one gallery from a news list. initData takes the item at the entity's position, and
 * afterViewInit requests that item's gallery detail by content id and site id. On success a
 * PhotoViewPagerAdapter is built over the images. The images list is set only then and is read by
 * onPageSelected, which writes the "n/total" index and the caption. The adapter calls
 * handlePhotoTap to toggle the bottom texts and the back button together, and onDestroy cancels
 * the stored request.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PhotoViewPagerAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.List;

/**
 * 图集详情：取 "entity" 中 position 处的条目，按页显示它的图片，并显示标题、页码和每张图的说明；点图片隐藏或显示文字
 */
public class DetailPicItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private NewItem item;
    private ViewPager viewPager;
    private TextView backView, indexView, titleView, describeView;
    private View bottomLayout;
    private List<GalleryDeailEntity.GalleryImages> images;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_pic;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        NewsItemEntity entity = (NewsItemEntity) getIntent().getSerializableExtra("entity");
        // Expects "entity" to carry a list and a valid position into it; the chosen item's content
        // id and site id drive the request.
        item = entity.getLists().get(entity.getPosition());
    }

    @Override
    protected void initView() {
        viewPager = findView(R.id.detailpic_viewpager);
        viewPager.addOnPageChangeListener(this);
        backView = findView(R.id.detailpic_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        bottomLayout = findView(R.id.detailpic_bottom);
        indexView = findView(R.id.detailpic_index);
        titleView = findView(R.id.detailpic_title);
        describeView = findView(R.id.detailpic_describe);
    }

    @Override
    protected void afterViewInit() {
        request = CTMediaCloudRequest.getInstance().requestGalleryData(item.getContentid(), item.getSiteid(), GalleryDeailEntity.class, new CmsSubscriber<GalleryDeailEntity>(this) {
            @Override
            public void onSuccess(GalleryDeailEntity detail) {
                // A null detail, a null image list or an empty one counts as a failed load and
                // leaves the pager without an adapter.
                if (detail == null || detail.getImages() == null || detail.getImages().isEmpty()) {
                    showToast(R.string.load_fail_null);
                    return;
                }
                images = detail.getImages();
                titleView.setText(detail.getTitle());
                viewPager.setAdapter(new PhotoViewPagerAdapter(images, DetailPicItemActivity.this, detail.getTitle()));
                // Setting an adapter does not fire onPageSelected for the first page, so it is
                // called by hand to fill the index and caption.
                onPageSelected(0);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * PhotoViewPagerAdapter 的图片被点击
     */
    public void handlePhotoTap() {
        // The new visibility is worked out from bottomLayout alone and applied to both views,
        // which keeps them in step.
        int visibility = bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        bottomLayout.setVisibility(visibility);
        backView.setVisibility(visibility);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is 0-based, so page 0 of 5 images reads "1/5".
        indexView.setText((position + 1) + "/" + images.size());
        describeView.setText(images.get(position).getDescription());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detailpic_back) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the gallery request if it is still running when the screen goes away, so its
        // callback does not touch destroyed views.
        cancelApiRequest(request);
    }
}
