/*
 * Shows local image paths as a three-column picker grid and marks each path found in the selected
 * list with a check icon and a visible mask. Data arrives through setData rather than the
 * constructor. Tapping a check icon reports the position to the listener, then redraws every row
 * so the marks follow the selected list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PicturePickAdapter extends ListAdapter2<String> {
    private float itemSpacing;
    private int itemWidth;
    /**
     * Built once per adapter and reused for every thumbnail load.
     */
    private DisplayImageOptions imageOptions = ImageOptionsUtils.getListOptions(1);
    private PicItemFragment.ItemActionListener listener;
    /**
     * Held as the list given to setData, not a copy, so changes made to it elsewhere show on the
     * next redraw.
     */
    private List<String> selectedPaths;

    public PicturePickAdapter() {
    }

    public void setData(Context context, List<String> items, List<String> selectedPaths,
                        PicItemFragment.ItemActionListener listener) {
        this.context = context;
        // With null items only the context is updated: the previous items, listener and selection
        // stay, and no refresh is requested.
        if(null == items) return;
        // Copied, so later changes to the caller's list are not seen until setData is called
        // again.
        this.items = new ArrayList<>(items);
        this.listener = listener;
        this.selectedPaths = selectedPaths;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            // Zero means not yet computed; both sizes are worked out on the first inflation and
            // then cached.
            if (itemSpacing == 0f) {
                itemSpacing = context.getResources().getDimension(R.dimen.DIMEN_10PX);
            }
            if (itemWidth == 0) {
                // Screen width less four spacings, split three ways: a 1080 px screen with 10 px
                // spacing gives (1080 - 40) / 3 = 346 px per cell.
                itemWidth = (int) ((ScreenUtils.getScreenWidth(context) - itemSpacing * 4) / 3);
            }
            // Sizes are applied only to newly inflated views; recycled ones keep what they were
            // given.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    holder.thumbnail.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.leftMargin = (int) itemSpacing;
            holder.thumbnail.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.leftMargin = (int) itemSpacing;
            holder.maskView.setLayoutParams(layoutParams);

        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        convertView.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
        ImageLoaderUtils.displayImage(context, "file://" + items.get(position), holder.thumbnail,
                R.drawable.loading_more_default_bg, imageOptions);
        // contains compares with equals, so matching is by path string.
        if (selectedPaths.contains(items.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onItemChanged(position);
                // Redraws all rows so each one rereads selectedPaths.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class PictureViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;
        private View maskView;

    }


}
