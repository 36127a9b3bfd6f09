/*
 * Pages through special-topic slide thumbnails using ImageViews supplied by the caller. With more
 * than one slide, there is an extra page at each end: the first page shows the last slide and the
 * last page shows the first. Each page's object is its ImageView, which instantiateItem adds to
 * the pager and destroyItem removes.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.utils.ImageLoaderUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialPicAdapter extends PagerAdapter {

	private List<ImageView> pictures;

	private List<SpecialSlideEntity> slides;

	public SpecialPicAdapter(List<ImageView> pictures, List<SpecialSlideEntity> slides, ImageLoader imageLoader) {
		this.pictures = pictures;
		this.slides = slides;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pictures.get(position % pictures.size()));
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView view = pictures.get(position);
		// With a single slide, the position indexes slides directly.
		if (slides.size() == 1)// 只有一张图显示第一张，不需要循环
		{
			ImageLoaderUtils.displayImage(container.getContext(),
					slides.get(position).getThumb(),view,
					R.drawable.loading_top_default_bg,ImageOptionsUtils.getListOptions(4));
		} else {
			// With n slides, page p shows slide p - 1 except at the two ends: for n = 3, pages 0
			// to 4 show slides 2, 0, 1, 2, 0.
			if (position == 0) {
				// 第一个位置显示最后一张图
				ImageLoaderUtils.displayImage(container.getContext(),
						slides.get(slides.size() - 1).getThumb(),view,
						R.drawable.loading_top_default_bg,ImageOptionsUtils.getListOptions(4));
			} else if (position == slides.size() + 1) {
				// 最后一个位置显示第一张图
				ImageLoaderUtils.displayImage(container.getContext(),
						slides.get(0).getThumb(),view,
						R.drawable.loading_top_default_bg,ImageOptionsUtils.getListOptions(4));
			} else {
				// 其它位置不做变化
				ImageLoaderUtils.displayImage(container.getContext(),
						slides.get(position - 1).getThumb(),view,
						R.drawable.loading_top_default_bg,ImageOptionsUtils.getListOptions(4));
			}
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because the object returned by instantiateItem is the view
		// itself.
		return arg0 == arg1;
	}
}
