/*
 * Feeds a ViewPager a fixed list of fragments and a matching array of tab titles, looking up both
 * by page position. The list and array are kept as passed in, so the caller's list sets the page
 * count.
 */
package com.drabetro.cloud.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.utils.LogUtil2;

public class ContentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private String[] titles;

    public ContentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        LogUtil2.log("TAG", position + "");
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged,
        // so it rebuilds pages instead of reusing old ones.
        return POSITION_NONE;
    }
}
