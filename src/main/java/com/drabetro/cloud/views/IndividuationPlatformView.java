/*
 * Builds a title from IndividuationNewsView.createTitle and a horizontal RecyclerView fed by a
 * PlatformAdapter, which is filled with the entity's ctmedia data. The adapter's follow and item
 * callbacks are bound once, in the constructor, to relays that read this view's two listener
 * fields at tap time. So the public setters can be called at any time after construction, and a
 * tap with no listener set is simply dropped.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.PlatformAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;

/**
 * A block of public accounts in the personalised channel: its title over the accounts' cards side
 * by side. A card tap and a follow tap go to their own listeners.
 */
public class IndividuationPlatformView extends LinearLayout {
    /**
     * Also the type PlatformAdapter takes for its follow callback, so the relay in the constructor
     * is an instance of it.
     */
    public interface OnIndividuationPlatformFollowClickListener {
        void onFollowClick(View view, int position);
    }

    public interface OnCardSlideNewsViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnIndividuationPlatformFollowClickListener followClickListener;
    private OnCardSlideNewsViewItemClickListener itemClickListener;

    public IndividuationPlatformView(Context context, IndividuationListEntity entity) {
        super(context);
        setOrientation(VERTICAL);
        addView(IndividuationNewsView.createTitle(context, entity.getTitle()));
        PlatformAdapter adapter = new PlatformAdapter(context);
        adapter.setOnFollowClickListener(new OnIndividuationPlatformFollowClickListener() {
            @Override
            public void onFollowClick(View view, int position) {
                // Checked on every tap, because the field may still be unset when the adapter
                // reports a follow.
                if (followClickListener != null) {
                    followClickListener.onFollowClick(view, position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        adapter.setData(context, entity.getCtmedia());
        RecyclerView recyclerView = new RecyclerView(context);
        // HORIZONTAL with reverseLayout false lays the cards out left to right and scrolls them
        // sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // MATCH_PARENT width lets the card row span the whole block under the title.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnIndividuationPlatformFollowClickListener(OnIndividuationPlatformFollowClickListener listener) {
        this.followClickListener = listener;
    }

    public void setOnCardSlideNewsViewItemClickListener(OnCardSlideNewsViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
