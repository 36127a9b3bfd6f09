/*
 * Shows a two-pane picker for the menu group named by the "menuID" extra. The left list holds that
 * group's indicators from AppData, and the right list shows the child menus of whichever indicator
 * is clicked. initData loads the indicators and a map from indicator id to child menus, and
 * initView wires both adapters. afterViewInit posts a click on the first row so the right pane is
 * filled on open. A category-update event for the same group reloads the map, and the right-hand
 * title text finishes the activity.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.IndicatorAdapter;
import com.drabetro.cloud.adapters.MenuChildAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndicatorSubAty extends BaseActivity implements AdapterView.OnItemClickListener {

    private IndicatorAdapter indicatorAdapter;
    private int menuId;

    /**
     * Event bus callback, registered by name in afterViewInit.
     */
    public void EBCategoryUpdate(EBCategoryEntity top) {
        // Events without an entity, or for another parent id, are ignored. Only the map is
        // reloaded, so the child list on screen keeps its data until the next indicator click.
        if (top.getEntity() != null && top.getEntity().getParentid() == menuId) {
            menusMap = AppData.getInstance().getMenusHashMap(context, menuId);
        }
    }

    private int themeColor;
    private ListView indicatorListView;
    private List<IndicatorEntity.Indicator> indicators;
    private TextView rightTextView;

    private TextView centerTextView;
    private Context context;
    /**
     * The row clicked automatically after layout; nothing here changes it from 0.
     */
    private int selectedPosition = 0;
    /**
     * Maps indicator id to its child menus. The removals in initView and onItemClick edit the
     * lists held in this map, so they persist.
     */
    private HashMap<Integer, List<MenuChildEntity>> menusMap;

    private List<MenuChildEntity> childMenus;
    private ListView childListView;
    private MenuChildAdapter childAdapter;

    @Override
    protected void afterViewInit() {
        // Subscribes EBCategoryUpdate by method name for EBCategoryEntity events; onDestroy
        // removes the subscription.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        // Posted so the click runs after the list has laid out its rows; before that, getChildAt
        // has no view for the position.
        indicatorListView.post(new Runnable() {
            @Override
            public void run() {
                indicatorListView.performItemClick(
                        indicatorListView.getChildAt(selectedPosition),
                        selectedPosition,
                        indicatorListView.getItemIdAtPosition(selectedPosition));
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // -1 when the extra is missing.
        menuId = getIntent().getIntExtra("menuID", -1);
        childMenus = new ArrayList<MenuChildEntity>();
        indicators = AppData.getInstance().getMenus(context, menuId);
        menusMap = AppData.getInstance().getMenusHashMap(context, menuId);
    }

    @Override
    protected void initView() {
        themeColor = ActivityUtils.getThemeColor(context);
        indicatorListView = (ListView) findView(R.id.lv_indicatype);

        childListView = (ListView) findView(R.id.lv_indicachild);
        childAdapter = new MenuChildAdapter(context, childMenus);
        childListView.setAdapter(childAdapter);

        indicatorAdapter = new IndicatorAdapter(activity, indicators);
        indicatorListView.setAdapter(indicatorAdapter);
        indicatorListView.setOnItemClickListener(this);

        rightTextView = (TextView) findView(R.id.tx_indicatorright);
        rightTextView.setTextColor(themeColor);
        rightTextView.setText(getString(R.string.subscribe_over));
        rightTextView.setOnClickListener(this);

        centerTextView = (TextView) findView(R.id.tx_indicatorcentra);
        centerTextView.setText(getString(R.string.subscribe_reco));

        // When the first indicator is the default-subscription group, the first entry of its child
        // list is dropped before anything is shown. This needs a non-empty indicator list and the
        // map loaded by initData.
        if (getString(R.string.subscribe_default).equals(((IndicatorEntity.Indicator) indicatorListView.getAdapter().getItem(0)).getName())) {
            List<MenuChildEntity> mcs = menusMap.get(((IndicatorEntity.Indicator) indicatorListView.getAdapter().getItem(0)).getId());
            mcs.remove(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_indicatype:

                // Marks only the clicked row as selected. For example, clicking position 2 of 4
                // leaves rows 0, 1 and 3 unselected, then the adapter redraws.
                for (int i = 0; i < adapterView.getCount(); i++) {
                    IndicatorEntity.Indicator indicator = indicatorAdapter.getItem(i);

                    if (i == position) {
                        indicator.setSelected(true);
                    } else {
                        indicator.setSelected(false);
                    }
                }

                indicatorAdapter.notifyDataSetChanged();

                IndicatorEntity.Indicator indicator = indicatorAdapter.getItem(position);
                // An indicator with no entry in the map leaves the child pane untouched.
                if (menusMap.get(indicator.getId()) != null) {
                    List<MenuChildEntity> currentMenu = menusMap.get(indicator.getId());
                    if (currentMenu != null && currentMenu.size() != 0) {
                        // A leading headline entry is removed from the stored list, so later
                        // clicks on the same indicator no longer find it. The child list then
                        // scrolls back to the top.
                        if (getString(R.string.subscribe_headline).equals(currentMenu.get(0).getName())) {
                            currentMenu.remove(0);
                        }

                        childListView.setSelection(0);
                    }

                    // Also reached with an empty list, which clears the child pane.
                    childAdapter.resetData(currentMenu);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicatorsub;
    }
}
