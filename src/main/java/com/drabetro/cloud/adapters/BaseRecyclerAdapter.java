/*
 * Generic RecyclerView adapter base that keeps a list of items and hands view-holder creation and
 * binding to two abstract methods that subclasses implement. The framework's create and bind
 * callbacks only forward to those methods. setData swaps in a new list and refreshes the whole
 * view. ItemViewHolder makes itself the click listener of its root view and reports clicks, with
 * the holder's adapter position, to an OnItemClickListener that may be null.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {

    protected Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is first called.
     */
    protected List<T> items = new LinkedList<>();

    public BaseRecyclerAdapter() {
        // Gets the Universal Image Loader singleton; the returned instance is not kept.
        ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although setData never assigns null.
        return items == null ? 0 : items.size();
    }

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(ItemViewHolder holder, int position);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The context is stored even when items is null; a null list keeps the previous items and
     * skips the refresh.
     */
    public void setData(Context context, List<T> items) {
        this.context = context;
        if (items == null) {
            return;
        }
        this.items = items;
        // Refreshes every row, since the new list may differ in any position.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final OnItemClickListener listener;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects later moves; it can be
                // RecyclerView.NO_POSITION (-1) while the holder is not bound to a position.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
