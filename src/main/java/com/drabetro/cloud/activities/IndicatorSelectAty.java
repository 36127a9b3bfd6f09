/*
 * Lets the user reorder, add and remove the subscribed channels under one parent menu and pick
 * which one to show. The top grid edits userMenus through userAdapter, and the bottom grid lists
 * moreMenus. addMenu and onMenuRemoved move channels between the two lists, matching them by
 * menuid. Subscription changes made in the subscribe screen arrive as EventBus events and take the
 * same paths. Every exit (a channel tap, the title back button or hardware back) goes through
 * finishSelect, which saves and broadcasts only when the adapter reports a change.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.adapters.CategoryDisplayAdapter;
import com.drabetro.cloud.adapters.CategoryEditAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChangeListener;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.DragMoreView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 频道编辑：上面是已订阅频道("lists"，"index" 为当前频道)，下面是 "menuID" 下其余频道。点频道切过去；
 * 长按或点"编辑"后可删除、拖动排序(第一个固定)，点下面的频道加入；最后一格打开订阅页。离开时有改动则保存顺序并整体替换
 */
public class IndicatorSelectAty extends BaseActivity implements AdapterView.OnItemClickListener, MenuChangeListener {
    private int menuId;
    /**
     * Subscribed channels followed by one sentinel entry with menuid -1 that renders the
     * open-subscribe cell; inserts go before it so it stays last.
     */
    private List<MenuChildEntity> userMenus;
    private List<MenuChildEntity> moreMenus = new ArrayList<>();
    private CategoryEditAdapter userAdapter;
    private CategoryDisplayAdapter moreAdapter;
    private TextView editText;
    private DragGridView userGrid;
    /**
     * Mirrors the edit state pushed to userAdapter and userGrid, and decides whether a tap removes
     * or selects a channel.
     */
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicator_select;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        menuId = getIntent().getIntExtra("menuID", -1);
        List<MenuChildEntity> lists = (List<MenuChildEntity>) getIntent().getSerializableExtra("lists");
        // Copied so the sentinel added below does not land in the intent's list; lists itself is
        // still used to look up the selected channel by index.
        userMenus = new ArrayList<>(lists);
        MenuChildEntity tail = new MenuChildEntity();
        tail.setMenuid(-1);
        userMenus.add(tail);
        userAdapter = new CategoryEditAdapter(this, userMenus);
        userAdapter.setSelectedItem(lists.get(getIntent().getIntExtra("index", 0)));
        userAdapter.setOnEditListener(this);
        // Collects every child of every group under menuId that is neither subscribed nor already
        // collected. Matching is by menuid only, so two groups holding the same channel yield one
        // entry.
        for (List<MenuChildEntity> children : AppData.getInstance().getMenusHashMap(this, menuId).values()) {
            for (MenuChildEntity child : children) {
                if (indexOf(userMenus, child) < 0 && indexOf(moreMenus, child) < 0) {
                    moreMenus.add(child);
                }
            }
        }
        moreAdapter = new CategoryDisplayAdapter(this, moreMenus);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.subscribe_default);
        editText = findView(R.id.title_right);
        editText.setVisibility(View.VISIBLE);
        editText.setText(R.string.txicon_edit);
        editText.setOnClickListener(this);
        userGrid = findView(R.id.indicator_user_grid);
        userGrid.setAdapter(userAdapter);
        userGrid.setOnItemClickListener(this);
        userGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                userAdapter.onEditStateChanged(true);
                return true;
            }
        });
        DragMoreView moreGrid = findView(R.id.indicator_more_grid);
        moreGrid.setAdapter(moreAdapter);
        moreGrid.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Subscribes by method name, so EBCategoryUpdate must keep that exact name and parameter
        // type; onDestroy unregisters.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
    }

    /**
     * 订阅页里的订阅(0)和取消(1)同步到两格
     */
    public void EBCategoryUpdate(EBCategoryEntity event) {
        MenuChildEntity entity = event.getEntity();
        if (entity == null || entity.getParentid() != menuId) {
            return;
        }
        // Subscribe adds only absent channels. Unsubscribe needs an index above 0, so the first
        // channel is never dropped and a missing channel (-1) is ignored.
        if (event.Type == 0 && indexOf(userMenus, entity) < 0) {
            addMenu(entity);
        } else if (event.Type == 1 && indexOf(userMenus, entity) > 0) {
            userAdapter.removeItemAt(indexOf(userMenus, entity));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener; the more grid is told apart by its view id, and any tap
        // there subscribes that channel.
        if (parent.getId() == R.id.indicator_more_grid) {
            addMenu(moreMenus.get(position));
            return;
        }
        MenuChildEntity entity = userMenus.get(position);
        if (entity.getMenuid() == -1) {
            startActivity(new Intent(this, IndicatorSubAty.class).putExtra("menuID", menuId));
        } else if (editMode) {
            // Position 0 is the fixed first channel and cannot be deleted in edit mode.
            if (position > 0) {
                userAdapter.removeItemAt(position);
            }
        } else {
            // Outside edit mode a tap selects the channel and closes with switchTab true, so even
            // an unchanged list posts a switch event.
            userAdapter.setSelectedItem(entity);
            finishSelect(true);
        }
    }

    private void addMenu(MenuChildEntity entity) {
        int at = indexOf(moreMenus, entity);
        if (at >= 0) {
            moreMenus.remove(at);
            moreAdapter.notifyDataSetChanged();
        }
        // Stamps the parent id so the saved row belongs to this menu. Inserting at size-1 keeps
        // the sentinel last: with three channels plus the sentinel (size 4), the new channel goes
        // to index 3.
        entity.setParentid(menuId);
        userAdapter.insertItem(userMenus.size() - 1, entity);
    }

    @Override
    public void onEditStateChanged(boolean isEdit) {
        editMode = isEdit;
        userAdapter.setEditMode(isEdit);
        userGrid.setEditMode(isEdit);
        editText.setText(isEdit ? R.string.subscribe_over : R.string.txicon_edit);
    }

    @Override
    public void onMenuRemoved(MenuChildEntity entity) {
        entity.setIsuse(-1);
        moreMenus.add(entity);
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuChanged(MenuChildEntity entity) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishSelect(false);
                break;
            case R.id.title_right:
                onEditStateChanged(!editMode);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back runs the same save path as the title back button, so edits are kept
        // whichever way the user leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelect(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 有改动：存下新顺序，整体替换(2)并切到选中的频道；没改动而点了频道：只切换(3)
     */
    private void finishSelect(boolean switchTab) {
        MenuChildEntity selected = userAdapter.getSelectedItem();
        List<MenuChildEntity> menus = userAdapter.getMenuItems();
        // If the selected channel was deleted, indexOf returns -1 and the position falls back to
        // 0, the fixed first channel.
        int position = Math.max(0, indexOf(menus, selected));
        selected.setPosition(position);
        if (userAdapter.isChanged()) {
            DatabaseProvider<MenuChildEntity> dao = new DatabaseProvider<>(this);
            // Replaces rather than updates. Every stored row of this parent is deleted, then each
            // channel is saved with sort equal to its list index and isuse 0; the third channel,
            // for example, gets sort 2.
            DatabaseOperator.getInstance(this).deleteWhere(dao, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(menuId)});
            for (int i = 0; i < menus.size(); i++) {
                menus.get(i).setSort(i);
                menus.get(i).setIsuse(0);
                DatabaseOperator.getInstance(this).save(dao, menus.get(i));
            }
            EventBus.getDefault().post(new EBCategoryEntity(2, position, menus, selected));
        } else if (switchTab) {
            EventBus.getDefault().post(new EBCategoryEntity(3, position, null, selected));
        }
        finishActi(this, 1);
    }

    /**
     * Identity is menuid alone, so copies that arrive from events or other lists match their
     * originals.
     */
    private static int indexOf(List<MenuChildEntity> menus, MenuChildEntity entity) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getMenuid() == entity.getMenuid()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
