/*
 * Binds channel rows showing a name and a thumbnail, and a play button that is shown only for live
 * types other than 1. A button tap passes the row's item to the single registered
 * TvLiveItemListener, if one is set. setList swaps the whole list and redraws the rows.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.wnnews.R;

import java.util.List;

/**
 * TV or radio channels: thumbnail and name. A radio row (live type other than 1) has a play
 * button that switches the radio playing on the page to that channel.
 */
public class TvLiveAdapter extends BaseAdapter {
    public interface TvLiveItemListener {
        void onTvItemChanged(TvLivesEntity.TvLiveItem tvLiveItem);
    }

    private final Context context;
    /**
     * This list is replaced wholesale by setList rather than edited in place.
     */
    private List<TvLivesEntity.TvLiveItem> items;
    /**
     * The listener is optional; while it is null, play taps do nothing.
     */
    private TvLiveItemListener listener;

    public TvLiveAdapter(Context context, List<TvLivesEntity.TvLiveItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setList(List<TvLivesEntity.TvLiveItem> items) {
        this.items = items;
        // Without this notification the view would keep drawing rows from the old list.
        notifyDataSetChanged();
    }

    public void setTvLiveItemListener(TvLiveItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tv_live_item, parent, false);
        }
        // This is final so that the click listener below captures this row's item.
        final TvLivesEntity.TvLiveItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_live_name)).setText(item.getName());
        AppImageUtils.setNewsItemImage(context, item.getThumb(), (ImageView) convertView.findViewById(R.id.tv_live_thumb),
                ImageOptionsUtils.getListOptions(0), R.drawable.loading_default_bg_1v1);
        View playButton = convertView.findViewById(R.id.tv_live_play);
        // Visibility is set both ways on every bind, because a recycled row may come from a
        // channel of the other kind.
        playButton.setVisibility(item.getLive_type() == 1 ? View.GONE : View.VISIBLE);
        // A new listener is attached on each bind, so a reused button fires for the item now
        // shown.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (listener != null) {
                    listener.onTvItemChanged(item);
                }
            }
        });
        return convertView;
    }
}
