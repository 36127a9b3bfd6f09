/*
 * Shows the important-news list with the card-style adapter and opens a clicked item's detail
 * page. Everything else is inherited from ImportantNewsActivity; only adapter creation and the
 * child click are overridden.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.BaseImportantNewsAdapter;
import com.drabetro.cloud.adapters.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：重点关注新闻列表（卡片样式）
 */
public class CardImportantNewsActivity extends ImportantNewsActivity {


    @Override
    protected BaseImportantNewsAdapter createAdapter() {
        return new ImportantNewsAdapter(groupTitles, groups, treeView, this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The clicked row is marked read before the detail page opens.
        ReadedNewsHelper.applyReadedStyle(this, v);//已读
        NewItem list = ActivityUtils.importantNewsToNewItem(groups.get(groupPosition).get(childPosition));
        int appId = list.getAppid();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        NewsItemEntity entity = new NewsItemEntity();
        int position = childPosition;
        // Turns the group-relative index into an index in newItems by adding the sizes of earlier
        // groups; only groups 0 and 1 are summed. E.g. group sizes 3 and 4, group 2 child 1 gives
        // 1 + 3 + 4 = 8.
        if (groupPosition != 0) {  //非第0组时，位置需加上前面各组的条数
            position = childPosition + (groupPosition == 1 ? groups.get(0).size() : groups.get(0).size() + groups.get(1).size());
        }
        // The detail page gets a one-item list holding that news, so the entity position is 0.
        List<NewItem> lists = new ArrayList<>();
        lists.add(newItems.get(position));
        entity.setPosition(0);
        entity.setLists(lists);
        bundle.putSerializable("entity", entity);
        ActivityUtils.startNewsDetailActivity(this, appId, intent, bundle, list, 6, position);
        return true;
    }
}
