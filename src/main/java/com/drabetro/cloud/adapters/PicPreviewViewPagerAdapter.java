/*
 * Shows a list of image locations as swipeable, zoomable pages. Each instantiateItem call builds a
 * new PhotoView, shows a placeholder, and hands the location to ImageLoaderUtils with the shared
 * displayOptions; destroyItem removes that same view. Because getItemPosition always answers
 * POSITION_NONE, setImageUrls followed by notifyDataSetChanged makes the pager discard and rebuild
 * every live page against the new list.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.wnnews.R;
import com.cytero.librarys.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import app.utils.ImageLoaderUtils;

import java.util.List;

public class PicPreviewViewPagerAdapter extends PagerAdapter {

	private List<String> imageUrls;

	/**
	 * RGB_565 with scaling to the view size keeps memory per image low. resetViewBeforeLoading(false) keeps the
	 * placeholder set in instantiateItem visible during the 100 ms delay.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_big_default_bg)
			.showImageForEmptyUri(R.drawable.loading_big_default_bg).showImageOnFail(R.drawable.loadfail_big_default_bg).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true)
			.resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

	public PicPreviewViewPagerAdapter(List<String> urls) {
		this.imageUrls = urls;
	}

	public void setImageUrls(List<String> urls) {
		this.imageUrls = urls;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, whether it came from the constructor or from setImageUrls,
		// because size() is called on it directly.
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView image = new PhotoView(container.getContext());
		image.setImageResource(R.drawable.loading_top_default_bg);
		if (imageUrls.get(position).startsWith("http://") || imageUrls.get(position).startsWith("https://") || imageUrls.get(position).startsWith("www.")) {
			ImageLoaderUtils.display(container.getContext(), imageUrls.get(position), image, R.drawable.loading_more_default_bg, displayOptions);
		} else {
			ImageLoaderUtils.display(container.getContext(), "file://" + imageUrls.get(position), image, R.drawable.loading_more_default_bg, displayOptions);
		}
		// Added at full width and height so the zoomable view fills the page.
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public int getItemPosition(Object object) {
		// 可以说明数据集合中数据已经改变，可以刷新界面以保证显示的正确性
		return PagerAdapter.POSITION_NONE;
	}

}
