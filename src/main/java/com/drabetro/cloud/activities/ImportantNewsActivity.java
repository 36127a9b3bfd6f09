/*
 * Loads the important-news list, groups it by day for an IphoneTreeView with every group expanded,
 * and opens the news detail when a child is tapped. groupByDate fills three parallel lists in one
 * pass. groupTitles and groups feed the adapter, while newItems holds the same news flattened in
 * group order, so a child's group and child position map to an index in newItems. createAdapter is
 * the hook subclasses override to use another adapter over the same lists. The request is kept so
 * onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.BaseImportantNewsAdapter;
import com.drabetro.cloud.adapters.ImportantNewsAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：重点关注新闻列表，按发布日期分组；groupTitles 的第 i 个日期对应 groups 的第 i 组，
 * newItems 按组的顺序依次放全部新闻
 */
public class ImportantNewsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Protected so subclasses and their adapters read the same grouped data.
     */
    protected ArrayList<String> groupTitles = new ArrayList<>();
    protected ArrayList<List<ImportantNewsEntity.ImportantNews>> groups = new ArrayList<>();
    protected List<NewItem> newItems = new ArrayList<>();
    protected IphoneTreeView treeView;
    private BaseImportantNewsAdapter adapter;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_important_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.important_news);
        treeView = findView(R.id.important_treeview);
        treeView.setOnChildClickListener(this);
        // The adapter is built over the still-empty lists before any data arrives and is updated
        // once the request succeeds.
        adapter = createAdapter();
        treeView.setAdapter(adapter);
    }

    protected BaseImportantNewsAdapter createAdapter() {
        return new ImportantNewsAdapter2(groupTitles, groups, treeView, this);
    }

    @Override
    protected void afterViewInit() {
        request = CTMediaCloudRequest.getInstance().requestImportantNews(ImportantNewsEntity.class, new CmsSubscriber<ImportantNewsEntity>(this) {
            @Override
            public void onSuccess(ImportantNewsEntity entity) {
                // A null or empty list leaves the tree empty and only shows a toast.
                if (entity == null || entity.getLists() == null || entity.getLists().isEmpty()) {
                    showToast(R.string.load_fail_null);
                    return;
                }
                groupByDate(entity.getLists());
                adapter.updateData(groupTitles, groups);
                // Expands every group, so all news is visible without tapping headers.
                for (int i = 0; i < groups.size(); i++) {
                    treeView.expandGroup(i);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * 相邻的同一天(created 的前 10 位)的新闻归为一组
     */
    private void groupByDate(List<ImportantNewsEntity.ImportantNews> lists) {
        // All three lists are cleared together, so their indexes stay aligned on reload.
        groupTitles.clear();
        groups.clear();
        newItems.clear();
        for (ImportantNewsEntity.ImportantNews news : lists) {
            // A null created time is treated as empty and falls into an "" group.
            String created = news.getCreated() == null ? "" : news.getCreated();
            // Keeps the first 10 characters, e.g. "yyyy-MM-dd HH:mm" gives "yyyy-MM-dd"; strings
            // of 10 characters or fewer are kept whole.
            String day = created.length() > 10 ? created.substring(0, 10) : created;
            // Only the last group is compared, so a day that appears again after a different day
            // starts a new group with a repeated title.
            if (groupTitles.isEmpty() || !groupTitles.get(groupTitles.size() - 1).equals(day)) {
                groupTitles.add(day);
                groups.add(new ArrayList<ImportantNewsEntity.ImportantNews>());
            }
            groups.get(groups.size() - 1).add(news);
            // Converted in the same order as the groups are filled, so flattened positions match
            // the tree.
            newItems.add(ActivityUtils.importantNewsToNewItem(news));
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Marks the tapped row as read immediately.
        ReadedNewsHelper.applyReadedStyle(this, v);
        // Turns the group and child position into the flat index by adding the sizes of earlier
        // groups; e.g. with groups of 3 and 2, group 1 child 1 gives 3 + 1 = 4.
        int position = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            position += groups.get(i).size();
        }
        // The flat index is passed twice, together with the flattened newItems list.
        ActivityUtils.startNewsDetailActivity(this, position, position, newItems, 0);
        // Returns true to report the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
