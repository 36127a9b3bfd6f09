/*
 * Shows a list of strings in a grid with one text cell per item, reusing recycled cells through a
 * holder stored as the view's tag. refresh replaces the items by calling initItems again with the
 * context saved at construction.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.wnnews.R;

import java.util.List;

public class SpecialGridAdapter extends ListAdapter2<String> {
    /**
     * Kept so that refresh can pass the same context back into initItems.
     */
    private Context adapterContext;

    public SpecialGridAdapter(Context context, List<String> items) {
        this.adapterContext = context;
        initItems(this.adapterContext, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // Plain setTag is used here, so any non-null convertView is taken to come from this layout
        // and is cast directly.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(adapterContext).inflate(R.layout.special_gridview_textview, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.special_gridview_index);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.indexText.setText(items.get(position));
        return convertView;
    }

    private class GridViewHolder {
        private TextView indexText;
    }

    public void refresh(List<String> items) {
        initItems(adapterContext, items);
    }
}
