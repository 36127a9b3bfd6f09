/*
 * Delegates every list row to NewsItemUtils.getNewsItemView, passing along the item, its position,
 * a layout type and the owning ListView. The three-argument constructor leaves layoutType at
 * Integer.MAX_VALUE, and that value reaches the utility unchanged.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class NewsItemAdapter
        extends ListAdapter2<NewItem> {
    /**
     * Integer.MAX_VALUE stays in place only when the constructor without a layoutType argument is
     * used.
     */
    protected int layoutType = Integer.MAX_VALUE;
    protected final ListView listView;

    public NewsItemAdapter(Context context, List<NewItem> items,
                           int layoutType, ListView listView) {
        this.layoutType = layoutType;
        initItems(context, items);
        this.listView = listView;
    }

    public NewsItemAdapter(Context context, List<NewItem> items, ListView listView) {
        initItems(context, items);
        this.listView = listView;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return getNewsItemView(position, convertView, parent);
    }

    /**
     * Split from getItemView so that subclasses can override the news-row path on its own.
     */
    protected View getNewsItemView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position), position, layoutType, convertView, parent, listView);
    }
}
