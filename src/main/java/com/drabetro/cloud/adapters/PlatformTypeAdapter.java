/*
 * Lists platform types as a vertical selector. The single row chosen by setSelectedIndex is
 * highlighted with the theme colour on its left bar and title and gets a light grey background.
 * Every other row gets a white bar, a grey title and a white background.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.wnnews.R;

import java.util.List;

public class PlatformTypeAdapter extends ListAdapter2<PlatformTypeListEntity.PlatformTypeEntity> {

    private int themeColor;
    /**
     * Starts at 0, so the first row shows as selected before any selection is made.
     */
    private int selectedIndex = 0;

    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        TypeViewHolder holder = null;
        View itemview = null;
        // A new row keeps its holder as the plain tag; recycled rows are cast on the assumption
        // that they carry one set here.
        if (convertView == null) {
            holder = new TypeViewHolder();
            itemview = LayoutInflater.from(context)
                    .inflate(R.layout.platform_type_item, null);
            holder.titleView = (TextView) itemview.findViewById(R.id.tv_typetitle);
            holder.leftLine = itemview.findViewById(R.id.leftbgline);
            itemview.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
            itemview = convertView;
        }

        holder.leftLine.setBackgroundColor(themeColor);
        holder.titleView.setText(items.get(position).getName());
        // Both branches set the bar, the text colour and the background, so a recycled row never
        // keeps another row's highlight.
        if (selectedIndex == position) {
            holder.leftLine.setBackgroundColor(themeColor);
            holder.titleView.setTextColor(themeColor);
            itemview.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        } else {
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_565656));
            itemview.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        return itemview;
    }

    /**
     * Refreshes the whole list so the previously selected row and the new one are both rebound; an
     * index outside the list leaves every row unhighlighted.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    private class TypeViewHolder {
        private TextView titleView;
        private View leftLine;
    }

}
