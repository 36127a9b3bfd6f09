/*
 * Supplies an expandable list with a single header group whose children are invite code records,
 * one row per list entry. The header and each row are inflated from their own layouts, and a view
 * the list passes back for reuse is used again. Each row keeps its text views in a holder stored
 * as the view tag. A row shows a record's time, invite count and successful-invite count on that
 * record's background color.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.wnnews.R;

import java.util.List;

public class InviteCodeAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<InviteCodeEntity.CodeItem> codeItems;
    private int childCount;

    public InviteCodeAdapter(Context context, List<InviteCodeEntity.CodeItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.codeItems = data;
    }

    @Override
    public int getGroupCount() {
        // There is one group, so getChild ignores groupPosition and uses each child position as a
        // direct index into codeItems.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        childCount = codeItems.size();
        System.out.println("a--"+childCount);
        return codeItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition must be below codeItems.size(), which is the count that getChildrenCount
        // reports.
        return codeItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the single group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No data is bound to the header, so a recycled header view is returned unchanged.
            convertView = inflater.inflate(R.layout.invite_list_item_head, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row gets its holder attached as its tag, and a recycled row brings its holder
        // back, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.invite_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InviteCodeEntity.CodeItem codeItem = (InviteCodeEntity.CodeItem) getChild(groupPosition, childPosition);
        // The background is set on every bind because a recycled view still has the color of the
        // record it showed last.
        convertView.setBackgroundColor(codeItem.getBgcolorD());
        viewHolder.timeView.setText(codeItem.getTime());
        viewHolder.inviteNumView.setText(codeItem.getInvitenum());
        viewHolder.inviteNumOkView.setText(codeItem.getInvitenumok());
        if(codeItems.size()>0){
            for(int i =0;i<codeItems.size();i++){
                childCount--;
                if(childCount==0){
                    System.out.println("aaa"+"--"+childCount);
                }

            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the three text views of one row.
     */
    static class ViewHolder {
        public TextView timeView, inviteNumView, inviteNumOkView;

        public ViewHolder(View view) {
            timeView = view.findViewById(R.id.tv_time);
            inviteNumView = view.findViewById(R.id.tv_invitenum);
            inviteNumOkView = view.findViewById(R.id.tv_invitenumok);
        }
    }
}
