/*
 * Builds each child row of the expandable important-news list by converting the child entry to a
 * NewItem with ActivityUtils.importantNewsToNewItem and drawing it with the same CardNewsItemUtils
 * builder the card news list uses.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

public class ImportantNewsAdapter extends ImportantNewsAdapter2 {
    public ImportantNewsAdapter(ArrayList<String> groups, ArrayList<List<ImportantNewsEntity.ImportantNews>> childs, IphoneTreeView view, Context context) {
        super(groups, childs, view, context);
    }

    @Override
    protected View getChildItemView(final int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // The position passed is groupPosition * childPosition, so group 2 child 3 gives 6 and
        // every child of group 0 gives 0. The item list argument is null, and the tree view goes
        // where other adapters pass a ListView.
        return CardNewsItemUtils.getNewsItemView(context, ActivityUtils.importantNewsToNewItem(this.childItems.get(groupPosition).get(childPosition)), convertView, parent, groupPosition * childPosition, null, this.treeView);
    }
}
