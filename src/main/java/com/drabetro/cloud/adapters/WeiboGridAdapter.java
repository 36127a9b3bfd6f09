/*
 * Image grid for a post that binds TwoWeiCommonEntity thumbnails and also resizes the GridView
 * passed to the constructor to fit them. With several images the grid uses three columns and a
 * height derived from the row count. With one image it uses a single column sized from the loaded
 * bitmap's proportions. Tapping any image opens PicPreviewActivity with every item's full URL and
 * the tapped index.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboGridAdapter extends ListAdapter2<TwoWeiCommonEntity> {
    private int maxHeight;
    private int availableWidth;
    private int itemWidth;
    private int spacing;
    private GridView gridView;
    private Intent intent;
    private ArrayList<String> photoUrls;

    public WeiboGridAdapter(Context context, List<TwoWeiCommonEntity> list, GridView gridView) {
        super();
        initItems(context, list);
        this.gridView = gridView;
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_222PX);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6PX);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_300PX);
        // The width a single image may take: the screen width minus DIMEN_50PX.
        availableWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX);
    }

    @SuppressWarnings("deprecation")
    public void updateColumns() {
        // Dividing by 3f keeps the fraction so that ceil rounds up: 5 items give 2 rows, where
        // integer division would give 1.
        int numColums = (int) Math.ceil(items.size() / 3f);
        // The result becomes the grid height: rows times itemWidth, plus one spacing per row and
        // two more. With itemWidth 222, spacing 6 and 2 rows, that is 444 + 24 = 468.
        int width = numColums * itemWidth + (numColums + 2) * spacing;
        setGridLayout(width, Gravity.CENTER, 3);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // Rebuilt on every bind from all items' full URLs rather than the thumbnails, so the
        // preview receives the whole set whichever cell is tapped.
        photoUrls = new ArrayList<String>();
        final WeiboViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_gridview_item, null);
            holder = new WeiboViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeiboViewHolder) convertView.getTag();
        }
        for (int i = 0; i < this.items.size(); i++)
            photoUrls.add(this.items.get(i).getUrl());
        final View itemView = convertView;
        final WeiboViewHolder itemHolder = holder;
        // The thumbnail URL has its /wap180/ segment replaced with /wap360/ before loading.
        imageLoader.displayImage(this.items.get(position).getThumb().replace("/wap180/", "/wap360/"), holder.image,
                ImageOptionsUtils.getListOptions(4), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String url, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        if (bitmap == null)
                            return;
                        // Bitmap-based sizing runs only for a single image. The result is stored
                        // on item 0, so later binds can size the image without waiting for a load.
                        if (items.size() == 1) {
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                            // Scales the bitmap so that a 360-pixel-wide image would fill
                            // availableWidth; the *= assignments truncate the results to int.
                            float rate = availableWidth / 360f;
                            width *= rate;
                            height *= rate;
                            // This branch runs when height is the tighter limit. Example:
                            // availableWidth 1000, maxHeight 900 and a 360x480 bitmap scale to
                            // 1000x1333; since 900/1333 < 1000/1000, height becomes 900 and width
                            // becomes 360 * 900/480 = 675, keeping the aspect ratio.
                            if (maxHeight / (float) height < availableWidth / (float) width) {
                                if (height > maxHeight)
                                    height = maxHeight;
                                width = (int) (bitmap.getWidth() * (height / (float) bitmap.getHeight()));
                            }
                            ViewGroup.LayoutParams layoutParams = itemHolder.image.getLayoutParams();
                            layoutParams.width = width;
                            layoutParams.height = height;
                            items.get(0).setImage_height(height);
                            items.get(0).setImage_width(width);
                            itemHolder.image.setLayoutParams(layoutParams);
                            itemHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                            setItemLayoutParams(itemView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Single image: one left-aligned column, and the grid wraps its
                            // content.
                            setGridLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
        // With several images, cells fill their column and updateColumns resizes the grid on every
        // bind.
        if (items.size() != 1) {
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            updateColumns();
            setItemLayoutParams(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (items.get(0).getImage_height() != -1 && items.get(0).getImage_width() != -1) {
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = items.get(0).getImage_width();
            layoutParams.height = items.get(0).getImage_height();
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            setItemLayoutParams(convertView, items.get(0).getImage_width(), ViewGroup.LayoutParams.WRAP_CONTENT);
            setGridLayout(items.get(0).getImage_height(), Gravity.LEFT, 1);
        } else
            setItemLayoutParams(convertView, availableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View itemView) {
                // context must be an Activity, because it is cast to set the transition animation
                // before the preview starts.
                intent = new Intent(context, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", photoUrls);
                intent.putExtra("index", position);
                AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * A cell inflated with a null parent has no layout params, so new AbsListView params are
     * created; otherwise the existing params are edited and applied again.
     */
    private void setItemLayoutParams(View itemView, int width, int height) {
        AbsListView.LayoutParams layoutParams;
        if (itemView.getLayoutParams() == null)
            layoutParams = new AbsListView.LayoutParams(width, height);
        else {
            layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
        itemView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("deprecation")
    private void setGridLayout(int gridHeight, int gravity, int column) {
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = gridHeight;
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(column);
        gridView.setGravity(gravity);
    }

    private class WeiboViewHolder {
        private ImageView image;

        private WeiboViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.weibo_gridview_item_image);
        }
    }
}
