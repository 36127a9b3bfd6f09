/*
 * Builds pager fragments from a list of menu children, choosing each fragment class and its
 * argument bundle from the child's type, and for "app" from its app id. fragments is the list the
 * pager reads. removeMenuChild, addMenuChild and setMenuChildren stage their changes in
 * pendingFragments, and refreshFragments then copies that list into fragments, clears it and
 * notifies the pager. menuChildren sits beside fragments, index for index, for titles and link
 * lookups. getItemPosition returns POSITION_NONE, so every notify rebuilds every page.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.activities.consult.ConsultTwoTabFragment;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.IndividuationFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.NewsItemFragment;
import com.drabetro.cloud.fragments.PersonalFragment;
import com.drabetro.cloud.fragments.PoliticianFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.ReadmeFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻VIewPager适配器
 */
public class NewsPageAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor keeps the caller's list itself, while setMenuChildren stores a copy. Indices
     * line up with fragments only when every child has a non-empty type, because children without
     * one are skipped.
     */
    protected List<MenuChildEntity> menuChildren;

    protected List<BaseFragment> fragments = new ArrayList<>();
    /**
     * A staging list, seeded from fragments when empty. It is read only by refreshFragments, which
     * leaves it empty again.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<>();
    protected LinkFragment.WebBackListener changeViewListener;
    /**
     * Read only by createFragment, for link pages and app id 10018. It is set after construction,
     * so fragments built by the constructor always see it as null, with isInSecondMenu and hideNav
     * false.
     */
    private MenuEntity menuEntity;

    public NewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities,
                           LinkFragment.WebBackListener changeViewListener) {
        super(fm);
        menuChildren = menuChildEntities == null ? new ArrayList<MenuChildEntity>()
                : menuChildEntities;
        this.changeViewListener = changeViewListener;
        // Runs inside the constructor, so a subclass's createFragmentByType override is already in
        // use here.
        initFragments();
    }

    private void initFragments() {
        fragments.clear();
        for (MenuChildEntity menuChild : menuChildren) {
            // The type check is needed because createFragment calls getType().equals on it.
            if (menuChild == null || StringUtils.isEmpty(menuChild.getType())) {
                continue;
            }
            fragments.add(createFragment(menuChild));
        }
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position or a null entry throws, and the first child's name is used
        // instead; with no children, the fallback throws too.
        try {
            return menuChildren.get(position).getName();
        } catch (Exception e) {
            return menuChildren.get(0).getName();
        }
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected BaseFragment createFragment(MenuChildEntity menuChild) {
        if (menuChild == null) {
            return null;
        }
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        if (menuChild.getType().equals("media")) {
            bundle.putInt("menu_id", menuChild.getMenuid());
            fragment = new ReadmeFragment();
        } else if (menuChild.getType().equals("link")) {
            bundle.putString("url", menuChild.getUrl());
            // True only when the menu has children and a non-empty submenu; hideNav below does not
            // require the submenu to be non-empty.
            boolean isInSecondMenu = menuEntity != null && menuEntity.isHaschild()
                    && menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0;
            bundle.putBoolean("isInSecondMenu", isInSecondMenu);
            fragment = new LinkFragment();
        } else if (menuChild.getType().equals("stream")) {
            bundle.putSerializable("entity", menuChild);
            bundle.putString("catID", String.valueOf(menuChild.getMenuid()));
            fragment = new TelevisionFragment();
        } else if (menuChild.getType().equals("lbs")) {
            bundle.putSerializable("entity", menuChild);
            // "lbs" and "individualization" go through createFragmentByType so subclasses can
            // supply their own fragment classes.
            fragment = createFragmentByType(menuChild.getType());
        } else if (menuChild.getType().equals("individualization")) {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentByType(menuChild.getType());
        } else if (menuChild.getType().equals("individual2")) {
            bundle.putSerializable("entity", menuChild);
            fragment = new IndividuationFragment();
        } else if (menuChild.getType().equals("app")) {
            int appid = menuChild.getAppid();
            // App pages are chosen by numeric app id. For example, 209 or 213 give a
            // TelevisionFragment whose "catID" is the menu id as a string.
            switch (appid) {
                case 209:
                case 213:
                    bundle.putSerializable("entity", menuChild);
                    bundle.putString("catID", String.valueOf(menuChild.getMenuid()));
                    fragment = new TelevisionFragment();
                    break;
                case 400:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new PoliticianFragment();
                    break;
                case 308:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new PublicPlatformFragment();
                    break;
                case 210:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new BrokeTabFragment();
                    break;
                case 212:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new ServiceFragment();
                    break;
                case 10018:
                    bundle.putBoolean("hideBack", true);
                    boolean hideNav = menuEntity != null && menuEntity.isHaschild()
                            && menuEntity.getSubmenu() != null;
                    bundle.putBoolean("hideNav", hideNav);
                    fragment = new TwoWeiFragment();
                    break;
                case 10002:
                case 10015:
                    bundle.putString("title", menuChild.getName());
                    fragment = new ConsultTwoTabFragment();
                    break;
                // Unlisted app ids, like unknown types below, fall back to
                // createFragmentByType(null).
                default:
                    bundle.putSerializable("entity", menuChild);
                    fragment = createFragmentByType(null);
            }
        } else {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentByType(null);
        }
        // Arguments must be set before the fragment is attached. The change-view listener goes to
        // every fragment built here.
        if (fragment != null) {
            fragment.setArguments(bundle);
            fragment.setChangeViewByLink(changeViewListener);
        }
        return fragment;
    }

    /**
     * Base mapping: "lbs" gives LocalFragment, "individualization" gives PersonalFragment, and
     * anything else, including null, gives NewsItemFragment.
     */
    protected BaseFragment createFragmentByType(String type) {
        if ("lbs".equals(type)) {
            return new LocalFragment();
        } else if ("individualization".equals(type)) {
            return new PersonalFragment();
        } else {
            return new NewsItemFragment();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes every child whose menu id matches, together with the staged fragment at the same
     * index. With menu ids [1, 2, 3], removing 2 drops index 1 from both lists, and i-- makes the
     * loop re-check the element that shifted into that slot.
     */
    public void removeMenuChild(MenuChildEntity childEntity) {
        // start from the current fragments when nothing is pending
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<>(fragments);
        }
        if (menuChildren != null) {
            for (int i = 0; i < menuChildren.size(); i++) {
                if (childEntity.getMenuid() == menuChildren.get(i).getMenuid()) {
                    menuChildren.remove(i);
                    pendingFragments.remove(i);
                    i--;
                }
            }
            // Applies the staged list, so the pager shows the removal right away.
            refreshFragments();
        }
    }

    public void setMenuChildren(List<MenuChildEntity> childEntities) {
        // Copying keeps later add and remove calls from changing the caller's list.
        menuChildren = childEntities == null ? new ArrayList<MenuChildEntity>()
                : new ArrayList<>(childEntities);
        // Discards any staged edits; unlike initFragments, this loop also leaves out null
        // fragments.
        pendingFragments.clear();
        for (MenuChildEntity entity : menuChildren) {
            if (entity == null || StringUtils.isEmpty(entity.getType())) {
                continue;
            }
            BaseFragment fragment = createFragment(entity);
            if (fragment != null) {
                pendingFragments.add(fragment);
            }
        }
        refreshFragments();
    }

    /**
     * Replaces the live list with the staged one. Calling this with nothing staged empties the
     * pager, so callers stage first.
     */
    public void refreshFragments() {
        if (fragments != null) {
            fragments = new ArrayList<>(pendingFragments);
            pendingFragments.clear();
            notifyDataSetChanged();
        }
    }

    public void addMenuChild(MenuChildEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.getType())) {
            return;
        }
        // Seeding from the live list keeps the existing pages, so the new fragment is appended
        // after them.
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<>(fragments);
        }
        pendingFragments.add(createFragment(entity));
        // The child is appended in the same order as its fragment to keep both lists parallel.
        menuChildren.add(entity);
        refreshFragments();
    }

    public boolean isLinkAt(int index) {
        return menuChildren != null && menuChildren.size() > index && menuChildren.get(index) != null
                && "link".equals(menuChildren.get(index).getType());
    }

    /**
     * The cast succeeds only when menuChildren is an ArrayList, which setMenuChildren always
     * ensures.
     */
    public ArrayList<MenuChildEntity> getMenuChildren() {
        return (ArrayList<MenuChildEntity>) menuChildren;
    }

    /**
     * Reloads the web view only when both lists reach pos and the child there is a "link" page.
     */
    public void reloadLinkAt(int pos) {
        if (menuChildren.size() > pos && fragments.size() > pos) {
            if ("link".equals(menuChildren.get(pos).getType()) && fragments.get(pos) != null)
                fragments.get(pos).reloadWebView();
        }
    }

}
