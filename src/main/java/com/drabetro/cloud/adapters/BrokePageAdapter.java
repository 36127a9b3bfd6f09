/*
 * Turns a BrokeMenuEntity into pager pages, with one BrokeContent fragment for each non-null menu
 * item. setData stores the menu and the setting, rebuilds the fragment list and then notifies the
 * pager. getCount, getItem and getPageTitle all read that one list, and each page's title is read
 * back from the "menuItem" argument its fragment was given. Because getItemPosition reports
 * POSITION_NONE, each setData call makes the pager throw away its pages and build them again.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.fragments.BrokeContent;

import java.util.ArrayList;
import java.util.List;

public class BrokePageAdapter extends FragmentStatePagerAdapter {

    /**
     * Rebuilt on each setData call; its indices are the pager positions, so skipped null items
     * leave no gap.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingItem;

    public BrokePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingItem) {
        this.menuEntity = menuEntity;
        this.settingItem = settingItem;
        // The list must be rebuilt before notifying, or the pager would read the old count and the
        // old fragments.
        rebuildFragments();
        notifyDataSetChanged();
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This works only because createFragment always stores the item under "menuItem"; it
        // throws if a fragment's arguments lack that key.
        return ((BrokeMenuEntity.BrokeMenuItem) fragments.get(position).getArguments()
                .getSerializable("menuItem")).getName();
    }

    /**
     * With a null menuEntity the list stays empty and getCount returns 0, giving an empty pager.
     */
    private void rebuildFragments() {
        fragments.clear();
        if (menuEntity == null) {
            return;
        }
        for (BrokeMenuEntity.BrokeMenuItem item : menuEntity.getList()) {
            if (item == null) {
                continue;
            }
            fragments.add(createFragment(item));
        }
    }


    /**
     * Each fragment gets its own Bundle holding its item, the shared settingItem and isMyBroke set
     * to false. rebuildFragments never passes null, so the null path is not reached from there.
     */
    private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem item) {
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        if (item != null) {
            fragment = new BrokeContent();
            bundle.putSerializable("menuItem", item);
            bundle.putSerializable("settingsEntity", settingItem);
            bundle.putBoolean("isMyBroke", false);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
