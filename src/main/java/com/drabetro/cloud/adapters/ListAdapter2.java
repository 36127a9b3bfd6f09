/*
 * Base for the list adapters here: it holds the item list, the context and the shared image
 * loader, and hands each getView call to the subclass's getItemView. context is set only in
 * initItems, so subclasses must call it before the list is shown.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public abstract class ListAdapter2<T> extends BaseAdapter {

    protected List<T> items = new LinkedList<T>();

    protected ImageLoader imageLoader;

    protected Context context;

    public ListAdapter2() {
        imageLoader = ImageLoader.getInstance();
    }

    public void addItems(List<T> newItems) {
        if (newItems == null)
            return;

        items.addAll(newItems);

        notifyDataSetChanged();
    }

    public void addItemsToFront(List<T> newItems) {
        if (newItems == null)
            return;

        items.addAll(0, newItems);

        notifyDataSetChanged();
    }

    /**
     * The given list itself becomes the backing list, so later addItems, clearItems or swaps also
     * change the caller's list. A null list keeps the current items and skips the refresh, but
     * context is still set.
     */
    public void initItems(Context context, List<T> newItems) {
        this.context = context;
        if (newItems == null)
            return;

        items = newItems;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing, while a negative one still
        // reaches get and throws.
        if (position > items.size() - 1)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract View getItemView(int position, View converView, ViewGroup parent);

}
