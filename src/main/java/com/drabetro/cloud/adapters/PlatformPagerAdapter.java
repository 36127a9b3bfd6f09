/*
 * Serves a caller-owned list of fragments by index through FragmentStatePagerAdapter, which saves
 * the state of fragments that scroll away and removes them. Since getItem returns the stored
 * instance, a page that comes back reuses the same fragment object; destroyItem only delegates to
 * the base class.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.drabetro.cloud.fragments.PlatformHomeFragment;

import java.util.List;

public class PlatformPagerAdapter extends FragmentStatePagerAdapter {

	private List<PlatformHomeFragment> fragments;

	public PlatformPagerAdapter(FragmentManager fm, List<PlatformHomeFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
