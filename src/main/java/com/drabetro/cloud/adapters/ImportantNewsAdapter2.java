/*
 * Feeds an IphoneTreeView with expandable groups of important news. groupTitles supplies one plain
 * TextView header per group, and childItems supplies the rows under each group, which
 * ActivityUtils.importantNewsToNewItem converts and NewsItemUtils.getNewsItemView renders. The two
 * lists are read by index as parallel lists: the group count comes from the titles, and a missing
 * or null child list counts as zero children. updateData swaps in new data and refreshes, while
 * getHeaderState and updateGroupHeader let the tree view draw and relabel its pinned group header.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportantNewsAdapter2 extends BaseImportantNewsAdapter {

    protected Context context;
    protected ArrayList<List<ImportantNewsEntity.ImportantNews>> childItems;
    private ArrayList<String> groupTitles;
    protected IphoneTreeView treeView;
    /**
     * Per-group values read by getChildPosition; a group with no entry reads as 0.
     */
    private HashMap<Integer, Integer> groupTypes;

    @SuppressLint("UseSparseArrays")
    public ImportantNewsAdapter2(ArrayList<String> groupItems,
                                 ArrayList<List<ImportantNewsEntity.ImportantNews>> childItems, IphoneTreeView treeView, Context context) {
        this.groupTitles = groupItems;
        this.childItems = childItems;
        this.treeView = treeView;
        this.context = context;
        groupTypes = new HashMap<Integer, Integer>();
    }

    /**
     * If either argument is null the call returns and the current data stays. Otherwise each group
     * list is passed to AppUtil.setReadedProperty1 before it is stored, so rows are already
     * processed when notifyDataSetChanged triggers the redraw.
     */
    public void updateData(ArrayList<String> groupTitles,
                           ArrayList<List<ImportantNewsEntity.ImportantNews>> childItems) {
        if (groupTitles == null || childItems == null) {
            return;
        }
        this.groupTitles = groupTitles;
        int size = childItems.size();
        List<ImportantNewsEntity.ImportantNews> importantNewsList;
        for (int i = 0; i < size; i++) {
            importantNewsList = childItems.get(i);
            AppUtil.setReadedProperty1(context, importantNewsList);
        }
        this.childItems = childItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    protected View getChildItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context,
                ActivityUtils.importantNewsToNewItem(childItems.get(groupPosition).get(childPosition)),
                childPosition,
                convertView,
                parent,
                treeView
        );
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null rather than throwing when the group or child index is past the end of the
        // data.
        if (childItems != null
                && childItems.size() > groupPosition
                && childItems.get(groupPosition).size() > childPosition)
            return childItems.get(groupPosition).get(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which hasStableIds reports as stable; they shift whenever
        // updateData replaces the lists.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index beyond childItems, or a null group list, counts as zero children, so
        // titles and child lists of different lengths do not break expansion.
        if (childItems != null && childItems.size() > groupPosition
                && childItems.get(groupPosition) != null) {
            return childItems.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (childItems != null && childItems.size() > groupPosition)
            return childItems.get(groupPosition);
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count follows the titles, not childItems, so every title gets a header even if
        // its child list is missing.
        return groupTitles == null ? 0 : groupTitles.size();
    }

    @Override
    public void setChildPosition(int groupPosition, int groupType) {
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A recycled convertView is cast to TextView, which holds because this adapter only
        // returns views from createGroupTextView as group views.
        TextView tv_group = null;
        if (convertView == null) {
            tv_group = createGroupTextView(context);
            convertView = tv_group;
        } else {
            tv_group = (TextView) convertView;
        }
        tv_group.setText(groupTitles.get(groupPosition));
        return convertView;
    }

    public TextView createGroupTextView(Context context) {
        // Builds a full-width header DIMEN_60PX tall with DIMEN_20PX left padding and vertically
        // centred 14dp grey text on a light grey background; both dimensions are truncated to
        // whole pixels.
        TextView textView = new TextView(context);
        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources()
                .getDimension(R.dimen.DIMEN_60PX));
        textView.setLayoutParams(layout);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int k = (int) context.getResources().getDimension(R.dimen.DIMEN_20PX);
        textView.setPadding(k, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void updateGroupHeader(View convertView, int groupPosition, int childPosition, int alpha) {
        TextView tv_group = null;
        // The pinned header view passed in must be a TextView; it receives the title of the given
        // group.
        tv_group = (TextView) convertView;
        tv_group.setText(groupTitles.get(groupPosition));
    }

    @Override
    public int getChildPosition(int groupPosition) {
        if (groupTypes.containsKey(groupPosition)) {
            return groupTypes.get(groupPosition);
        }
        return 0;
    }
}
