/*
 * Shows the left-hand menu list, built from the cached splash menu entity, and reports picks to a
 * listener set by the host. initData fills menuList before initView hands it to the adapter, so
 * when the entity is absent the list starts empty. Tapping an item marks it selected and passes
 * the entry and its position to the listener. The settings icon and the settings label both open
 * the settings screen.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.adapters.MenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuItemListener;
import com.drabetro.cloud.views.DynamicListView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The same list object goes to the adapter and is indexed in onItemClick, so list positions
     * match adapter rows.
     */
    private List<MenuEntity> menuList = null;
    private MenuAdapter menuAdapter;
    private MenuItemListener menuListener;
    private DynamicListView listView;
    private ImageView backgroundView;
    private TextView settingIcon;

    /**
     * Can be set at any time; taps made before it is set still highlight the item but are not
     * reported.
     */
    public void setMenuListener(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuList = new ArrayList<MenuEntity>();
        SplashMenuEntity menuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        if (null != menuEntity) {
            // Takes the entity's list in place of the empty default.
            menuList = menuEntity.getMenu();
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initView(View view) {
        listView = (DynamicListView) findView(R.id.frameleft_listview);
        menuAdapter = new MenuAdapter(currentActivity, menuList);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
        // Both this label and the icon below route to onClick, which handles either id.
        findView(R.id.setting_tv).setOnClickListener(this);

        backgroundView = (ImageView) findView(R.id.frameleft_bg);
        // The background image is themed from the cached start entity.
        ActivityUtils.setThemeBg(currentActivity, AppData.getInstance().getSplashStartEntity(currentActivity), backgroundView);

        settingIcon = (TextView) findView(R.id.setting_icon);
        settingIcon.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, settingIcon, R.string.txicon_setting, R.color.color_ffffff);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_icon || id == R.id.setting_tv) {
            startActivity(new Intent(currentActivity,SettingActivity.class));
            AnimationUtil.setAcitiityAnimation(currentActivity,0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored before notifyDataSetChanged so that the redraw shows the
        // highlight.
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
        if (null != menuListener) {
            menuListener.onItemSelected(menuList.get(position), position);
        }
    }
}
