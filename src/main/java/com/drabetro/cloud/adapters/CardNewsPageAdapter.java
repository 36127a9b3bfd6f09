/*
 * Keeps NewsPageAdapter's mapping from menu types to fragments and swaps in card-style fragments
 * for the "lbs", "individualization" and fallback cases. The base createFragment calls
 * createFragmentByType for those cases, so this override already applies while the super
 * constructor builds the first fragments.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.CardLocalFragment;
import com.drabetro.cloud.fragments.CardNewsItemFragment;
import com.drabetro.cloud.fragments.CardPersonalFragment;
import com.drabetro.cloud.fragments.LinkFragment;

import java.util.List;

public class CardNewsPageAdapter extends NewsPageAdapter {

    public CardNewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildren,
                               LinkFragment.WebBackListener listener) {
        super(fm, menuChildren, listener);
    }

    /**
     * A null type, which the base class passes for unknown types and unlisted app ids, falls
     * through to CardNewsItemFragment.
     */
    @Override
    protected BaseFragment createFragmentByType(String type) {
        BaseFragment fragment = null;
        if ("lbs".equals(type)) {
            fragment = new CardLocalFragment();
        } else if ("individualization".equals(type)) {
            fragment = new CardPersonalFragment();
        } else {
            fragment = new CardNewsItemFragment();
        }
        return fragment;
    }
}
