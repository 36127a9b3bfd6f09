/*
 * Shows a looping image carousel from views that setImages builds ahead of time. Those views are
 * one ImageView per item, plus a copy of the last item at the front and of the first item at the
 * back. instantiateItem attaches the stored view and destroyItem detaches it, so a page reuses its
 * view and does not create a new one. Click callbacks report the index into the data list, not the
 * pager position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private Context context;
    private OnImageClickListener listener;

    public ImgAdapter(Context context) {
        this.context = context;
    }


    /**
     * Removes the view that instantiateItem added and returned for this page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view has no parent at this point because destroyItem removed it when the page
        // was last discarded.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    /**
     * setImages appends to the list, so this must be called before loading new data or the old
     * pages stay. It does not notify the pager itself.
     */
    public void clearViews() {
        if (views != null && views.size() != 0) {
            views.clear();
        }
    }

    public void setImages(List<IntegarlViewPagerItem> data) {
        // one extra page at each end so the pager can loop
        for (int i = 0; i < data.size() + 2; i++) {
            // Maps pager position to data index; with three items, positions 0 to 4 give 2, 0, 1,
            // 2, 0. The data must hold at least one item, because position 0 reads index
            // data.size() - 1.
            int _i = i - 1;
            if (i == 0) {
                _i = data.size() - 1;
            } else if (i == data.size() + 1) {
                _i = 0;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            AppImageUtils.setNewsItemImage(context, data.get(_i).getThumb_url(), imageView,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            // The captured data index lets each padding page report the item it copies.
            final int finalI = _i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(finalI);
                    }
                }
            });
            views.add(imageView);
        }
    }

    public void setOnItemClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }
}
