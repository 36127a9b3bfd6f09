/*
 * Supplies news list rows by handing each position's NewItem, together with the whole item list
 * and the owning ListView, to CardNewsItemUtils.getNewsItemView. Both constructors only forward
 * their arguments to NewsItemAdapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * 新闻列表的adapter
 */
public class CardNewsAdapter extends NewsItemAdapter {

    public CardNewsAdapter(Context context, List<NewItem> data, int layoutRes, ListView listview) {
        super(context, data, layoutRes, listview);
    }
    public CardNewsAdapter(Context context, List<NewItem> data, ListView listview){
        super(context,data,listview);
    }

    @Override
    protected View getNewsItemView(final int position, View convertView, ViewGroup parent) {
        return CardNewsItemUtils.getNewsItemView(context, items.get(position), convertView, parent, position, items, listView);
    }
}
