/*
 * Shows slider images in views that the caller supplies, one view per pager page, and loads each
 * thumbnail when its page is created. With one slide, positions map straight onto slides. With
 * more, positions are shifted by one: position 0 shows the last slide and position size + 1 shows
 * the first, so imageViews is expected to hold two more views than there are slides. getCount
 * follows imageViews, not slideItems.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.wnnews.R;
import app.utils.ImageLoaderUtils;

import java.util.List;

public class NewsSliderAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    private List<SlideNewItem> slideItems;

    public NewsSliderAdapter(List<ImageView> imageViews, List<SlideNewItem> slideItems) {
        this.imageViews = imageViews;
        this.slideItems = slideItems;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position % imageViews.size()));
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // Uses the older View-based overload, and the view passed in is cast to ViewPager for
        // addView.
        ImageView imageView = imageViews.get(position);
        if (slideItems.size() == 1) {
            ImageLoaderUtils.loadImage(
                    view.getContext(),
                    slideItems.get(position).getThumb(),
                    imageView, R.drawable.loading_top_default_bg,
                    ImageOptionsUtils.getListOptions(4)
            );
        } else {
            // With three slides and five views, positions 0 to 4 show slides 2, 0, 1, 2, 0.
            if (position == 0) {
                ImageLoaderUtils.loadImage(
                        view.getContext(),
                        slideItems.get(slideItems.size() - 1).getThumb(),
                        imageView,
                        R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4)
                );
            } else if (position == slideItems.size() + 1) {
                ImageLoaderUtils.loadImage(
                        view.getContext(),
                        slideItems.get(0).getThumb(),
                        imageView,
                        R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4)
                );
            } else {
                ImageLoaderUtils.loadImage(
                        view.getContext(),
                        slideItems.get(position - 1).getThumb(),
                        imageView,
                        R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4)
                );
            }
        }
        ((ViewPager) view).addView(imageView);
        return imageView;
    }

}
