/*
 * Lets the user choose which service entries appear under one menu, kept in one table as a fixed
 * head (flag 4), user-picked extras (flag 2) and a pool of available entries (flag 3).
 * afterViewInit starts loadItems, which queries the three groups on a short-lived background
 * thread and hands off to updateHandler on the main thread to fill both adapters. Taps on the
 * lower grid move entries from availableItems into displayedItems, and deletions reported through
 * the selected adapter put entries back in the pool. The done button calls saveItems, which
 * rewrites all three groups on another background thread and posts an update_personal_service
 * event, while the activity finishes at once.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.activities.listview.PersonalMoreGridView;
import com.drabetro.cloud.adapters.PersonalServiceAdapter;
import com.drabetro.cloud.adapters.PersonalServiceAdapter3;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择
 */
public class SubscrberServiceActivity extends BaseFragmentActivity implements OnItemClickListener, PersonalServiceListener {

    private RelativeLayout rootLayout;
    private View headerView;
    private View bodyView;
    private PersonalServiceView indicatorView;
    private PersonalServiceAdapter selectedAdapter;
    private PersonalServiceAdapter3 moreAdapter;
    private PersonalMoreGridView moreGridView;
    private TextView rightIndicator;
    private TextView doneButton;
    private DatabaseProvider<PersonalServiceItemEntity> dbHandle;
    /**
     * Flag-2 rows: null until loadItems assigns it, and rebuilt from displayedItems when saving.
     */
    private List<PersonalServiceItemEntity> extraItems;
    /**
     * Flag-4 rows; updateHandler puts them first in displayedItems, and saveItems treats the first
     * fixedItems.size() displayed entries as these.
     */
    private List<PersonalServiceItemEntity> fixedItems;
    /**
     * Flag-3 pool shown in the grid; loadItems replaces this list object, so the grid adapter has
     * to be handed the new one.
     */
    private List<PersonalServiceItemEntity> availableItems = new ArrayList<>();
    /**
     * The same list object the selected adapter was built with; it is cleared and refilled but
     * never reassigned.
     */
    private List<PersonalServiceItemEntity> displayedItems = new ArrayList<>();
    private LoadingView loadingView;
    private String menuId;
    private int maxCount;
    /**
     * Read from the totallist extra and compared with maxCount to choose which cap rule the grid
     * uses.
     */
    private int totalCount;
    /**
     * Written as the number of every saved row.
     */
    private int pageSize = 0;

    /**
     * Built with no looper argument while the activity is constructed, so it runs on the main
     * thread. It rebuilds displayedItems in place as fixed then extra; for example 2 fixed and 3
     * extra give 5 entries, with the fixed ones at indexes 0 and 1.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displayedItems.clear();
            displayedItems.addAll(fixedItems);
            displayedItems.addAll(extraItems);
            selectedAdapter.setItems(displayedItems);
            moreAdapter.setServices(availableItems);
            loadingView.hide();
        }
    };

    /**
     * Needs loadItems to have finished, since fixedItems and extraItems are read here.
     */
    private void saveItems() {
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //收集固定项之后的已选项
                extraItems.clear();
                // Entries past the fixed prefix become the extras in display order; with 2 fixed
                // and 6 displayed, indexes 2 to 5 are copied.
                for (int i = fixedItems.size(); i < displayedItems.size(); i++) {
                    extraItems.add(displayedItems.get(i));
                }
                // An entity carrying only this menu id is passed to update before any row is
                // saved; Integer.parseInt throws NumberFormatException if menuId is not a plain
                // integer.
                PersonalServiceItemEntity temp = new PersonalServiceItemEntity();
                temp.setMenuid(Integer.parseInt(menuId));
                DatabaseOperator.getInstance(SubscrberServiceActivity.this).update(dbHandle, temp);
                //插入新数据
                saveItemsWithFlag(fixedItems, 4);
                saveItemsWithFlag(extraItems, 2);
                saveItemsWithFlag(availableItems, 3);
                // Stopping the looper ends the thread once this message is handled; the event may
                // arrive after the activity has finished, since onClick calls finish right after
                // starting the save.
                handlerThread.quit();
                EventBus.getDefault().post("update_personal_service");
            }
        };
        // The message value is ignored; any message runs the work once.
        handler.sendEmptyMessage(1);
    }

    private void loadItems() {
        loadingView.showLoading();
        final HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each field gets a new list, never null; the grid adapter keeps the old
                // availableItems until updateHandler calls setServices.
                extraItems = queryItems(2);
                fixedItems = queryItems(4);
                availableItems = queryItems(3);
                // The adapters are touched only on the main thread, so the results go back through
                // updateHandler instead of being applied here.
                updateHandler.sendEmptyMessage(0);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * Rows for this menu with the given flag, as an empty list when the query returns null so
     * callers can add and iterate without checks; the flag is bound as a string, so 3 becomes "3".
     */
    private List<PersonalServiceItemEntity> queryItems(int flag) {
        List<PersonalServiceItemEntity> result = DatabaseOperator.getInstance(this).queryList(dbHandle,
                PersonalServiceItemEntity.class, "personalservice", " where menuid =? and flag=?",
                new String[]{menuId.trim(), flag + ""});
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Null or empty lists write nothing. Entries are changed in place, so their flag, menu id and
     * number in memory match what was saved.
     */
    private void saveItemsWithFlag(List<PersonalServiceItemEntity> items, int flag) {
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PersonalServiceItemEntity item = items.get(i);
            item.setMenuid(Integer.parseInt(menuId));
            item.setFlag(flag);
            item.setNumber(pageSize);
            DatabaseOperator.getInstance(this).save(dbHandle, item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dbHandle = new DatabaseProvider<>(this);
        maxCount = getIntent().getIntExtra("size", 0);
        getIntent().getIntExtra("remomodsize", 0);
        //接受主栏目的 ID 标记
        menuId = getIntent().getStringExtra("strCatID");
        pageSize = getIntent().getIntExtra("pagesize", 0);
        totalCount = getIntent().getIntExtra("totallist", 0);
    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findView(R.id.in);
        headerView = findViewById(R.id.LL_j);
        bodyView = findViewById(R.id.LL_view);
        bodyView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        headerView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        rootLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        indicatorView = (PersonalServiceView) findViewById(R.id.indi_seclect);
        indicatorView.setOnItemClickListener(this);
        //Selected View
        selectedAdapter = new PersonalServiceAdapter(this, displayedItems);
        indicatorView.setAdapter(selectedAdapter);
        selectedAdapter.setListener(this);

        //More View
        moreGridView = (PersonalMoreGridView) findView(R.id.gv_add);
        rightIndicator = (TextView) findView(R.id.tx_indicatorright);
        loadingView = (LoadingView) findView(R.id.loading_view);
        rightIndicator.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.iv_indicatorleft);
        doneButton.setText(getResources().getString(R.string.subscribe_over));
        doneButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, rightIndicator, R.string.txicon_top_back_48);

        moreAdapter = new PersonalServiceAdapter3(this, availableItems);
        moreGridView.setAdapter(moreAdapter);
        moreGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectCount = selectedAdapter.getCount();
                // Cap rule example: maxCount 8 and totalCount 10 allow appending while selectCount
                // is below 7, so the selection stops at 7; with totalCount 5 appending goes on
                // until 8.
                if (maxCount <= totalCount) {
                    if (selectCount < maxCount - 1) {
                        availableItems.get(position).setFlag(2);
                        displayedItems.add(availableItems.get(position));
                        // Removed by object, not index; ArrayList.remove(Object) drops the first
                        // equal element.
                        availableItems.remove(availableItems.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        // At the cap the last selected entry is swapped out: it returns to the
                        // pool with flag 3 and the tapped entry takes its index. Adding the old
                        // entry at the end of availableItems leaves position still pointing at the
                        // tapped entry.
                        displayedItems.get(selectCount - 1).setFlag(3);
                        availableItems.add(displayedItems.get(selectCount - 1));
                        displayedItems.remove(selectCount - 1);
                        availableItems.get(position).setFlag(2);
                        displayedItems.add(selectCount - 1, availableItems.get(position));
                        availableItems.remove(availableItems.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (selectCount < maxCount) {
                        availableItems.get(position).setFlag(2);
                        displayedItems.add(availableItems.get(position));
                        availableItems.remove(availableItems.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        displayedItems.get(selectCount - 1).setFlag(3);
                        availableItems.add(displayedItems.get(selectCount - 1));
                        displayedItems.remove(selectCount - 1);
                        availableItems.get(position).setFlag(2);
                        displayedItems.add(selectCount - 1, availableItems.get(position));
                        availableItems.remove(availableItems.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadItems();
    }

    /**
     * Taps on the selected-items view arrive here and do nothing; deletions there come through the
     * adapter's listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onEditStart(boolean selected) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The done button saves, then closes; the save keeps running on its own thread after
            // finish.
            case R.id.iv_indicatorleft:
                saveItems();
                finish();
                break;
            // The back icon closes without saving, so changes made on this screen are not stored.
            case R.id.tx_indicatorright:
                finish();
                break;
        }
    }

    @Override
    public void onItemDelete(PersonalServiceItemEntity item) {
        // Only the pool side is handled here: the entry rejoins availableItems with flag 3 and the
        // grid refreshes, while displayedItems is left as it is.
        item.setFlag(3);
        availableItems.add(item);
        moreAdapter.notifyDataSetChanged();
    }


}
