/*
 * Shows the pictures picked for a report in a three-column grid, each with rounded corners and a
 * delete icon. When the list holds one to three entries, the last one may have a null path; it
 * then shows the upload placeholder and has no delete icon. Taps on a delete icon go to the
 * listener given to setDeleteListener, and taps on a cell go to itemListener, which each holder
 * receives when it is created.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.ui.RoundedImageView;

import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReportImageAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {
    /**
     * This must be set before holders are created, because createItemViewHolder passes it to each
     * holder.
     */
    protected OnItemClickListener itemListener;
    private OnItemActionListener deleteListener;
    /**
     * Corner radius in pixels, read once from the 4dp dimension and applied to all four corners.
     */
    private int radius;

    public ReportImageAdapter(Context context) {
        this.context = context;
        radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        setItemLayout(holder.imageLayout, position);
        holder.thumb.setRadius(radius, radius, radius, radius);
        // The centre tag is hidden on every bind in this grid.
        holder.tagLayout.setVisibility(View.GONE);
        // In lists longer than three entries, every cell shows a picture with a delete icon,
        // including the last one.
        if (this.items.size() > 0 && this.items.size() <= 3 && position == (this.items.size() - 1)) {
            if (this.items.get(position).getPath() != null) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + this.items.get(position).getPath(), holder.thumb);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.report_upload_icon, holder.thumb);
            }
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + this.items.get(position).getPath(), holder.thumb);
        }
        holder.deleteIcon.setOnClickListener(v -> {
            if (deleteListener != null) {
                // The position is read at click time, so it reflects any inserts or removals since
                // binding; the action index passed is always 2.
                deleteListener.onItemAction(v, viewHolder.getAdapterPosition(), 2);
            }
        });
    }

    @Override
    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.report_edit_image_or_video_item, null);
        return new ImageViewHolder(view, itemListener);
    }

    public void setItemLayout(View view, int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The cell width is a third of the screen after subtracting twice the sum of the 15dp and
        // 7.5dp dimensions. With 45 and 22 px on a 1080 px screen, (1080 - 134) / 3 = 315 px wide,
        // and 315 / 4 * 4 = 312 px high, because integer division rounds down to a multiple of 4.
        int width = (DeviceUtils.getScreenWidth(context) - (context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) +
                context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7D5P)) * 2) / 3;
        //如果显示3列，宽高比为4a:4a
        layoutParams.width = width;
        layoutParams.height = layoutParams.width / 4 * 4;
        // Positions 2, 5, 8 and so on end a row and get no right margin; every cell keeps a 10dp
        // bottom margin.
        if (position % 3 == 2) {
            layoutParams.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        } else {
            layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP)
                    , context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        }
        view.setLayoutParams(layoutParams);
    }

    public void setDeleteListener(OnItemActionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnItemActionListener {
        void onItemAction(View view, int position, int index);
    }

    public static class ImageViewHolder extends ItemViewHolder {
        public RoundedImageView thumb;
        public ImageView deleteIcon;
        public RelativeLayout imageLayout;
        public RelativeLayout tagLayout;

        public ImageViewHolder(View view,
                               OnItemClickListener listener) {
            super(view, listener);
            thumb = (RoundedImageView) view.findViewById(R.id.iv_thumb);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            imageLayout = (RelativeLayout) view.findViewById(R.id.rl_image_item);
            tagLayout = (RelativeLayout) view.findViewById(R.id.news_item_center_tag);
            TextView tagIcon = (TextView) view.findViewById(R.id.news_item_center_pic);
        }

    }

}
