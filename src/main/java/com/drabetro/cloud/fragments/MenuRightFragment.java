/*
 * Shows a right-hand grid of shortcut entries taken from the start entity's global kit config,
 * always ending with a weather entry. initData builds the list and the adapter, and initView finds
 * the grid and sets the background. afterViewInit then attaches the adapter, because the grid
 * exists only from that point. Tapping a cell starts the activity for that entry's menu id.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

public class MenuRightFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private List<MenuEntity> menuList;
    private RightMenuAdapter gridAdapter;
    private ImageView backgroundView;
    private SplashStartEntity startEntity;

    @Override
    protected void afterViewInit() {
        // gridView is assigned only in initView, so the adapter cannot be attached earlier.
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuList = new ArrayList<MenuEntity>();
        startEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        // Each level of the config chain is checked for null; if any is missing, the grid shows
        // only the weather entry.
        if (null != startEntity && null != startEntity.getConfig()
                && null != startEntity.getConfig().getGlobal() && null != startEntity.getConfig().getGlobal().getKit()) {
            menuList = ActivityUtils.getKitMenuList(startEntity.getConfig().getGlobal().getKit());
        }
        // Appended after the kit entries, so with three kit items the weather cell sits at
        // position 3.
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "slidingmenu"));
        gridAdapter = new RightMenuAdapter();
        // The adapter gets the same list, keeping grid positions equal to the menuList indices
        // used in onItemClick.
        gridAdapter.initItems(currentActivity, menuList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right;
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.right_menu_gridview);
        gridView.setOnItemClickListener(this);
        backgroundView = (ImageView) findView(R.id.right_menu_bg);
        ActivityUtils.setThemeBg(currentActivity, startEntity, backgroundView);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes menuList directly, and that entry's menu id selects the
        // activity to start.
        ActivityUtils.startActivityForMenu(currentActivity, menuList.get(position).getMenuid());
    }
}
