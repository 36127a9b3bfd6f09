/*
 * Feeds an expandable city picker shown in IphoneTreeView: each CityGroup is a group whose
 * getCitys list supplies the child rows, and the group name labels both the group row and the
 * pinned header that the tree view draws over the top. The tree view drives that header through
 * getHeaderState and updateGroupHeader, and stores and reads back a child position per group
 * through setChildPosition and getChildPosition. Lookups check the list, that the index is below
 * its size, and the child list or name before reading, falling back to null, zero, an empty name
 * or "#".
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity.CityGroup;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.wnnews.R;

import java.util.HashMap;
import java.util.List;

/**
 * Title: 城市列表适配器</br>
 */

public class CityListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {
    private Context context;
    private IphoneTreeView treeView;

    /**
     * Replaced by setCities; when null the adapter reports no groups and no children.
     */
    private List<CityGroup> cities;
    /**
     * Maps a group index to the child position last reported by the tree view; groups never
     * reported read back as 0.
     */
    private HashMap<Integer, Integer> childPositions;

    /**
     * Suppresses the lint hint to use SparseArray for this Integer-keyed map.
     */
    @SuppressLint("UseSparseArrays")
    public CityListAdapter(Context context, List<CityGroup> cities, IphoneTreeView mTreeView) {
        this.context = context;
        this.cities = cities;
        this.treeView = mTreeView;
        this.childPositions = new HashMap<>();
    }

    public void setCities(List<CityGroup> cities) {
        // A null list is ignored, so the previous groups stay on screen.
        if(cities == null) return;
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {

        // Example: for a group with 5 cities, child 4 gives 2; a collapsed group queried with
        // child -1 gives 0; any other child gives 1. A group with no cities has last index -1, so
        // a -1 query returns 2 before the collapsed check is reached.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            //最后一个item
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            //有子节点且一个子节点也没显示 说明是组
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (cities != null && cities.size() > groupPosition && cities.get(groupPosition).getCitys() != null && cities
                .get(groupPosition).getCitys().size() > childPosition) ? cities.get(groupPosition).getCitys().get
                (childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the index within the group, as group ids below are the group index.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {
        TextView name;

        // The tag holds the name TextView itself, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city, null);
            name = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }

        name.setText((cities != null && cities.size() > groupPosition && cities.get(groupPosition)
                .getCitys() != null && cities.get(groupPosition).getCitys().size() > childPosition && cities
                .get(groupPosition).getCitys().get(childPosition) != null && cities.get(groupPosition).getCitys()
                .get(childPosition).getName() != null) ? cities.get(groupPosition).getCitys().get(childPosition)
                .getName() : (""));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (cities != null && cities.size() > groupPosition && cities.get(groupPosition) !=
                null && cities.get(groupPosition).getCitys() != null)? cities.get(groupPosition).getCitys().size() : (0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (cities != null && cities.size() > groupPosition) ? cities.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView groupTextView;

        // Group rows are a bare TextView built in code, so a recycled convertView is that same
        // TextView and can be cast directly.
        if (convertView == null) {
            groupTextView = createGroupTextView(context);
            convertView = groupTextView;
        } else {
            groupTextView = (TextView) convertView;
        }

        groupTextView.setText((cities != null && cities.size() > groupPosition && cities.get(groupPosition)
                != null && cities.get(groupPosition).getName() != null) ? cities
                .get(groupPosition).getName() : ("#"));

        return convertView;
    }

    /**
     * Builds a full-width row DIMEN_60PX high with DIMEN_20PX left padding and vertically centred
     * 14dip grey text on a light grey background.
     */
    public TextView createGroupTextView(Context context) {
        TextView textView = new TextView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.DIMEN_60PX));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_20PX), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void updateGroupHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        // Uses the same lookup and "#" fallback as getGroupView so the pinned header shows the
        // same name as the group row; headerView must be a TextView or the cast throws.
        String text = (cities != null && cities.size() > groupPosition &&
                cities.get(groupPosition) != null &&
                cities.get(groupPosition).getName() != null) ? cities.get(groupPosition).getName() : "#";
        ((TextView) headerView).setText(text);
    }

    @Override
    public void setChildPosition(int groupPosition, int childPosition) {
        childPositions.put(groupPosition, childPosition);
    }

    @Override
    public int getChildPosition(int groupPosition) {

        // Checking containsKey first avoids unboxing the null that get returns for an unseen
        // group.
        if (childPositions.containsKey(groupPosition)) {
            return childPositions.get(groupPosition);
        }
        return 0;
    }
}
