/*
 * Shows one row per VideoBucket with its cover bitmap, its name followed by its video count, and a
 * next text icon drawn by BgTool; rows reuse a holder kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity.VideoBucket;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * Title: 相册目录适配器</br>
 */
public class GalleryGroupAdapter extends ListAdapter2<VideoBucket> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GalleryGroupHolder mHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);

            mHolder = new GalleryGroupHolder();
            mHolder.coverImage = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            mHolder.titleView = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            mHolder.iconView = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GalleryGroupHolder) convertView.getTag();
        }

        // The icon is applied again on every bind, recycled rows included.
        BgTool.setTextBgIcon(context, mHolder.iconView, R.string.txicon_next_dark, R.color.color_999999);
        // The count sits between two string resources: a bucket named Camera with 12 videos shows
        // Camera, the left string, 12, then the right string.
        mHolder.titleView.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left)
                + items.get(position).getVideos().size() + context.getString(R.string.gallery_submit_right));

        // Buckets without a cover get the default image, so a recycled row does not keep another
        // bucket's bitmap.
        if (items.get(position).getCover() != null)
            mHolder.coverImage.setImageBitmap(items.get(position).getCover());
        else
            mHolder.coverImage.setImageResource(R.drawable.loading_more_default_bg);

        return convertView;
    }

    private class GalleryGroupHolder {
        private TextView titleView;
        private TextView iconView;
        private ImageView coverImage;
    }
}
