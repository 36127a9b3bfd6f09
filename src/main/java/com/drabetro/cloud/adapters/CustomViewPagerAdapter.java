/*
 * Presents a fixed list of views as an endless carousel: getCount reports Integer.MAX_VALUE
 * whenever the list is non-empty, and both instantiateItem overloads fold the pager position back
 * into the list with a modulo. Pages are never removed in destroyItem, so the ViewGroup overload
 * detaches a reused view from whatever parent still holds it before adding it again.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import app.utils.LogUtil2;

import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {

	/**
	 * Cached list size, set only by the list constructor; zero means the pager shows no pages.
	 */
	private int pageCount;
	private List<View> views;

	public CustomViewPagerAdapter() {
	}

	public CustomViewPagerAdapter(List<View> views) {
		this.views = views;
		this.pageCount = views == null ? 0 : views.size();
	}

	@Override
	public int getCount() {
		return pageCount == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Calculate the real position to account for infinite views and
		// because viewpager is "infinitised"
		int requiredPosition = position % pageCount;
		try {
			((ViewPager) container).addView(views.get(requiredPosition));
		} catch (Exception e) {
			LogUtil2.log("spance", e.getMessage());
		}
		return views.get(requiredPosition);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Calculate the real position to account for infinite views and
		// because viewpager is "infinitised"
		int requiredPosition = position % pageCount;
		// A negative remainder is shifted into range, so with three views -1 % 3 = -1 becomes 2.
		if (requiredPosition < 0) {
			requiredPosition += this.views.size();
		}
		// Views must be ImageViews here, or the cast throws. With three views, position 7 maps to
		// 7 % 3 = 1.
		ImageView image = (ImageView) views.get(requiredPosition);
		ViewParent parent = image.getParent();
		if (parent != null) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(image);
		}
		container.addView(image);
		return views.get(requiredPosition);
	}

}
