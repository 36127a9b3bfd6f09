/*
 * Pages a fixed list of views one-to-one by index. Pages are added through the View overload of
 * instantiateItem, which the support PagerAdapter's ViewGroup version delegates to, and removed
 * again in destroyItem.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PersonalViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public PersonalViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			container.removeView(views.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			ViewGroup parent = (ViewGroup) views.get(position).getParent();
			if (parent != null) {
				// Clears every child of the previous parent, not just this page, so addView does
				// not reject a view that already has a parent.
				parent.removeAllViews();
			}
			((ViewPager) container).addView(views.get(position), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(position);
	}

}
