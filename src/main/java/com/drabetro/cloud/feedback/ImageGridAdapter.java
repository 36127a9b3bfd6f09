/*
 * Feeds a RecyclerView grid of image paths in two modes, chosen by deletable. In edit mode it
 * shows up to nine images, plus a trailing add tile while fewer than nine exist. It loads each
 * path as a local file, lets the user remove an image, and reports add-tile taps through
 * OnAddImageListener. In view mode it shows the strings as given, with no add tile or delete
 * control. getItemCount and getItemViewType must agree on where the add tile sits, and
 * onBindViewHolder branches on that type. Tapping an image opens PicPreviewActivity with the whole
 * list and the tapped index.
 */
package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.wnnews.R;

import java.util.ArrayList;

class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    private Activity activity;

    /**
     * Holds the caller's list by reference, so removals made by the delete button change the
     * caller's list too.
     */
    private ArrayList<String> images;

    private final boolean deletable;

    public ImageGridAdapter(Activity activity, ArrayList<String> images, boolean deletable) {
        this.activity = activity;
        setImages(images);
        this.deletable = deletable;
    }

    /**
     * Replaces the list and redraws the whole grid. null is accepted: it gives one add tile in
     * edit mode and an empty grid in view mode.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Each tile is a square one quarter of the screen width after three 7dp gaps. For example,
        // with a 1080px screen and DIMEN_7DP at 21px, (1080 − 63) / 4 = 254.25, which the cast
        // cuts to 254px. The size is set on every bind because holders are reused.
        int W = DeviceUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = (int) ((W - activity.getResources().getDimension(R.dimen.DIMEN_7DP) * 3) / 4f);
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);

        int viewType = getItemViewType(position);
        switch (viewType) {
            // Add tile: the delete control is hidden and a tap goes to the listener if one is set;
            // with no listener, the tap does nothing.
            case 0:
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.image_add_feedback);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (addImageListener != null) {
                            addImageListener.onAddImageClick();
                        }
                    }
                });
                break;
            case 1:
                if (deletable) {
                    ImageLoaderUtils.loadImage(activity, "file://" + images.get(position),
                            holder.imageView, R.drawable.loading_default_bg,
                            ImageOptionsUtils.getListOptions(9));
                } else {
                    ImageLoaderUtils.loadImage(activity, images.get(position),
                            holder.imageView, R.drawable.loading_default_bg,
                            ImageOptionsUtils.getListOptions(9));
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        // The preview receives this adapter's own list and the tapped position;
                        // download is offered only in view mode (!deletable).
                        intent.putStringArrayListExtra("photoList", images);
                        intent.putExtra("index", position);
                        intent.putExtra("isShowDownload", !deletable);
                        activity.startActivity(intent);
                    }
                });
                if (deletable) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured at bind time, then rebinds every tile so
                            // each gets a fresh index. Going from nine images to eight brings the
                            // add tile back, because getItemCount then returns 8 + 1.
                            images.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In edit mode with a null list, the only item is the add tile. Otherwise the add tile is
        // the slot just past the last image, and only while fewer than nine images exist. With 3
        // images, position 3 gives 0 and positions 0–2 give 1; with 9 images, every position gives
        // 1.
        if (deletable) {
            if (images == null) {
                return 0;
            }
            if (images.size() >= 9 || position != images.size()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.feedback_home_images_rv_item, null);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (deletable) {
            // Edit mode: 9 tiles at nine or more images (no add tile, and images past the ninth
            // are not shown), otherwise size + 1, or 1 for a null list. View mode: one tile per
            // image, and none for null.
            return images != null ? images.size() >= 9 ? 9 : images.size() + 1 : 1;
        } else {
            return images == null ? 0 : images.size();
        }

    }

    /**
     * Stays null until setAddImageListener is called; the add tile checks for null before calling
     * it.
     */
    private OnAddImageListener addImageListener;

    public void setAddImageListener(OnAddImageListener addImageListener) {
        this.addImageListener = addImageListener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
        }
    }

    public interface OnAddImageListener {
        void onAddImageClick();
    }


}
