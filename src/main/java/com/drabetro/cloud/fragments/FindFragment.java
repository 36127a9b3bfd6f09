/*
 * Shows the splash menu entries from index 3 onward, as an OptionView group when there are fewer
 * than 10 and as a grid otherwise, and opens the chosen menu's activity on click. initData must
 * run before initView, which reads menuList.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.views.OptionView;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements OptionView.OnOptionItemClickListener,
        AdapterView.OnItemClickListener {

    private ArrayList<List<MenuEntity>> menuGroups;

    private OptionView optionView;
    private GridView gridView;
    private GridMenuAdapter gridAdapter;
    private List<MenuEntity> menuList;

    @Override
    public void onOptionItemClick(OptionView optionView, int groupPosition, int childPosition) {
        MenuEntity entity = menuGroups.get(groupPosition).get(childPosition);
        ActivityUtils.startActivity(currentActivity, entity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // subList needs at least 3 menu entries and returns a view backed by the splash menu list,
        // not a copy.
        menuList = splashMenuEntity.getMenu().subList(3, splashMenuEntity.getMenu().size());
        menuGroups = new ArrayList<>();
        // menuGroups holds at most one group, so a valid option click has groupPosition 0.
        if (menuList != null&&!menuList.isEmpty())menuGroups.add(menuList);
    }

    @Override
    protected void initView(View view) {

        optionView = (OptionView) findView(R.id.find_optionview);
        gridView = (GridView) findView(R.id.find_gridview);

        // Fewer than 10 entries, e.g. 9, use the option list; 10 or more use the grid.
        if (menuList.size()<10){
            optionView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            optionView.setData(menuGroups);
            optionView.setOnItemClickListener(this);
        }else {
            gridView.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.GONE);
            gridAdapter = new GridMenuAdapter(currentActivity,menuList);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map straight onto menuList, since the adapter was built from it.
        ActivityUtils.startActivity(currentActivity,menuList.get(position));
    }
}
