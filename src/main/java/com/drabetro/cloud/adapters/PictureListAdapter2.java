/*
 * Grid adapter for picking photos: each cell shows a local image as a square with a selection box,
 * and a mask covers cells whose path is in the selected list. updateData must run before the first
 * bind, because getItemView reads selectedPaths. Tapping a box passes the position to the
 * listener, which owns the selection, and then redraws every cell so the box and mask follow the
 * change.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureListAdapter2 extends ListAdapter2<String> {
    /**
     * Images are decoded at the exact target size in RGB_565 and cached in memory;
     * resetViewBeforeLoading(false) keeps the old bitmap in a recycled cell until the new one
     * arrives.
     */
    private DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_more_default_bg)
                    .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                    .showImageOnFail(R.drawable.loadfail_more_default_bg)
                    .cacheInMemory(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .resetViewBeforeLoading(false)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
    private List<String> selectedPaths;
    private PicItemFragment.ItemActionListener listener;
    /**
     * Side length of each square cell in pixels; 0 means it has not been computed yet.
     */
    private int imageSize;

    /**
     * context is stored even when itemList is null, but in that case the old items, listener and
     * selection stay and no redraw happens. The items are copied into a new list, while
     * selectedPaths is kept by reference so the listener's changes show on the next redraw.
     */
    public void updateData(Context context, List<String> itemList, List<String> selectedPaths, PicItemFragment.ItemActionListener listener) {
        this.context = context;
        if (itemList == null) {
            return;
        }

        this.items = new ArrayList<>(itemList);
        this.listener = listener;
        this.selectedPaths = selectedPaths;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new PictureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            viewHolder.selectBox = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            viewHolder.selectMask = convertView.findViewById(R.id.item_picturelist_bg);

            convertView.setTag(viewHolder);

            // Computed once, on the first inflated cell: the screen width minus four DIMEN_10PX
            // gaps, split across three columns. With a 1080-pixel screen and a 10-pixel gap, (1080
            // - 40) / 3 = 346.67, which truncates to 346.
            if (imageSize == 0)
                imageSize = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_10PX) * 4f) / 3);
            // 设置照片的大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            // The image and the mask get the same square size, so the mask lies exactly over the
            // photo.
            layoutParams.width = layoutParams.height = imageSize;
            viewHolder.image.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) viewHolder.selectMask.getLayoutParams();
            layoutParams.width = layoutParams.height = imageSize;
            viewHolder.selectMask.setLayoutParams(layoutParams);

        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }

        // 为ImageView设置图片
        ImageLoaderUtils.displayImage(context, "file://" + items.get(position), viewHolder.image, R.drawable.loading_more_default_bg, displayOptions);
        if (selectedPaths.contains(items.get(position))) {
            viewHolder.selectBox.setImageResource(R.drawable.picture_selected);
            viewHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectBox.setImageResource(R.drawable.picture_no_selected);
            viewHolder.selectMask.setVisibility(View.GONE);
        }

        // The position is captured at bind time; after onItemChanged, notifyDataSetChanged rebinds
        // every cell so each box image and mask reflect the updated selectedPaths.
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChanged(position);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    // ViewHolder --------------------
    private class PictureViewHolder {
        private ImageView image;
        private ImageView selectBox;
        private View selectMask;
    }
}
