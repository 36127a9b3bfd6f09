/*
 * Shows a grid of local video thumbnails sized to fit three across, and marks those also found in
 * a separate selection list. setData replaces the items and the selection together and
 * setSelectedVideos swaps only the selection, both redrawing; getItemView then compares each item
 * with the selection by getPath2. The cell size is computed once from the screen width and applied
 * when a cell view is first inflated.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.VideoUploadActivity.VideoEntity;
import com.drabetro.wnnews.R;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 图片列表适配器</br>
 */

public class PictureListAdapter extends ListAdapter2<VideoEntity> {
    /**
     * Cell edge in pixels, 0 until the first cell is inflated.
     */
    private int imageSize;
    /**
     * Must be set before the first bind, since getItemView reads its size without a null check.
     */
    private ArrayList<VideoEntity> selectedVideos;

    public void setSelectedVideos(ArrayList<VideoEntity> videos) {
        selectedVideos = videos;
        notifyDataSetChanged();
    }

    public void setData(Context context, List<VideoEntity> videos, ArrayList<VideoEntity> videosMap) {
        // The context is stored even when videos is null, in which case the items and selection
        // keep their old values.
        this.context = context;
        if (videos == null) return;
        // A copy, so later changes to the caller's list do not alter the grid until setData runs
        // again.
        this.items = new ArrayList<>(videos);
        this.selectedVideos = videosMap;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        PictureHolder mHolder;
        if (convertView == null) {
            mHolder = new PictureHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            mHolder.pictureView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            mHolder.selectIcon = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            mHolder.selectMask = convertView.findViewById(R.id.item_picturelist_bg);

            convertView.setTag(mHolder);

            if (imageSize == 0) {
                // Three cells share the width left after four DIMEN_10PX gaps: a 1080-pixel screen
                // with a 10-pixel gap gives (1080 - 40) / 3 = 346, truncated.
                imageSize = (int) ((ScreenUtils.getScreenWidth(context) -
                        context.getResources().getDimension(R.dimen.DIMEN_10PX) * 4) / 3);
            }

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mHolder.pictureView.getLayoutParams();
            params1.width = params1.height = imageSize;
            mHolder.pictureView.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mHolder.selectMask.getLayoutParams();
            params2.width = params2.height = imageSize;
            mHolder.selectMask.setLayoutParams(params2);

        } else {
            mHolder = (PictureHolder) convertView.getTag();
        }
        boolean isSelected = false;

        VideoEntity videoEntity = items.get(position);
        int selectedSize = selectedVideos.size();
        // Linear scan by getPath2, so each item's path must be non-null; the first match marks the
        // cell selected.
        for (int i = 0; i < selectedSize; i++) {
            if (videoEntity.getPath2().equals(selectedVideos.get(i).getPath2())) {
                isSelected = true;
                break;
            }
        }

        if (isSelected) {
            mHolder.selectIcon.setImageResource(R.drawable.picture_selected);
            mHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectIcon.setImageResource(R.drawable.picture_no_selected);
            mHolder.selectMask.setVisibility(View.GONE);
        }

        if (items.get(position).getThumbnail() != null) {
            mHolder.pictureView.setImageBitmap(items.get(position).getThumbnail());
        } else {
            mHolder.pictureView.setImageResource(R.drawable.loading_more_default_bg);
        }

        return convertView;
    }

    private class PictureHolder {
        private ImageView pictureView;
        private ImageView selectIcon;
        private View selectMask;
    }
}
