/*
 * Turns a list of menu entries into one pager page per non-null entry, choosing the fragment type
 * from each entry's list type. setMenus rebuilds fragments and pageMenus in parallel and then
 * notifies the pager. Because getItemPosition returns POSITION_NONE, every change makes the pager
 * drop and recreate its pages. startData supplies the rank fragment's arguments and the
 * special-topic content id.
 */
package com.drabetro.cloud.activities.consult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.NewsSpecialFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPageAdapter extends FragmentStatePagerAdapter
{
    /**
     * fragments and pageMenus are filled together, so index i in one list matches index i in the
     * other.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<MenuChildEntity> pageMenus = new ArrayList<>();
    private List<MenuChildEntity> menus;
    private ConsultStartDataEntity startData;

    public ConsultPageAdapter(FragmentManager fm, ConsultStartDataEntity startData)
    {
        super(fm);
        this.startData = startData;
    }

    public void setMenus(List<MenuChildEntity> menus)
    {
        this.menus = menus;
        buildFragments();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // This indexes pageMenus, which holds the non-null menus in the same order as fragments.
        return pageMenus.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Forces the pager to rebuild all pages after setMenus, since the fragment instances are
        // replaced wholesale.
        return POSITION_NONE;
    }

    private void buildFragments()
    {
        fragments.clear();
        pageMenus.clear();
        // Null menus leave both lists empty, so the pager shows zero pages.
        if (menus == null)
        {
            return;
        }
        BaseFragment fragment;
        for (MenuChildEntity menuChild : menus)
        {
            if (menuChild != null)
            {
                fragment = createFragment(menuChild);
                fragments.add(fragment);
                pageMenus.add(menuChild);
            }
        }
    }

    private BaseFragment createFragment(MenuChildEntity menuChild)
    {
        BaseFragment fragment = null;
        Bundle bundle = null;
        if (menuChild != null)
        {
            // Type 3 gives a rank fragment, and type 2 gives a special fragment keyed by
            // startData's force_id. Any other type gives ConsultListFragment, whose initData reads
            // "menuItem".
            if (menuChild.getList_type() == 3)
            {
                bundle = new Bundle();
                fragment = new ConsultRankFragment();
                bundle.putSerializable("startData", startData);
            }
            else if (menuChild.getList_type() == 2)
            {
                bundle = new Bundle();
                fragment = new NewsSpecialFragment();
                NewItem newItem = new NewItem();
                newItem.setContentid(startData.getForce_id() + "");
                bundle.putSerializable("entity", newItem);
            }
            else
            {
                bundle = new Bundle();
                fragment = new ConsultListFragment();
                bundle.putSerializable("menuItem", menuChild);
            }
        }
        if (fragment != null)
        {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
