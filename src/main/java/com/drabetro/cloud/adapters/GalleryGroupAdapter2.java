/*
 * Fills each row of a folder list for the picture gallery from the PicGalleryActivity.Folder items
 * held by the ListAdapter2 base. On a row's first bind the layout is inflated and its three views
 * are cached in a holder stored as the view's tag, and recycled rows reuse that holder. Each bind
 * then loads the folder cover from local storage and writes a title that includes the folder's
 * image count.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.utils.ImageLoaderUtils;

/**
 * 圖片子目录适配器
 */
public class GalleryGroupAdapter2 extends ListAdapter2<PicGalleryActivity.Folder> {
    // // 变量定义
    // Private -------------------------------------------------------
    /**
     * 显示选项
     */
    private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

    // // 函数体
    // Override ------------------------------------------------------
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GalleryGroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adp_gallerygroup, null);
            viewHolder = new GalleryGroupViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            viewHolder.icon = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GalleryGroupViewHolder) convertView.getTag();
        }
        BgTool.setTextBgIcon(context, viewHolder.icon, R.string.txicon_next_dark, R.color.color_999999);
        ImageLoaderUtils.displayImage(context, "file://" + items.get(position).getCoverPath(), viewHolder.image, R.drawable.loading_more_default_bg, displayOptions);// 加载图片
        // The title is the name, then the left string resource, the image count and the right
        // string resource; a folder named Camera holding 12 images gives Camera + left + 12 +
        // right.
        viewHolder.title.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getImages().size() + context.getString(R.string.gallery_submit_right));
        return convertView;
    }

    // // 内部类
    // Private -------------------------------------------------------
    // ViewHolder --------------------
    private class GalleryGroupViewHolder {
        private ImageView image;
        private TextView title;
        private TextView icon;
    }
}
