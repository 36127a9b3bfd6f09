/*
 * Shows platform articles in a list, using one of three row layouts chosen per item by its model
 * value. getItemView picks the layout and reuses a convertView only when it carries a holder under
 * that layout's tag key, then hands the item to the matching holder's bind. The three holders
 * share the same text, recommendation and read-count logic. They differ in how many thumbnails
 * they show and in how their image sizes are derived from the screen width, which happens once
 * when a holder is created.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PublicPlatformDetailActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.wnnews.R;

import java.util.List;

import app.utils.ScreenUtils;

public class PlatformItemAdapter extends ListAdapter2<PlatformItem> {
    /**
     * Created lazily on the first getItemView call from the inherited context and kept for later
     * rows.
     */
    private LayoutInflater inflater;

    public PlatformItemAdapter(Context context, List<PlatformItem> items) {
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Model 0 selects the style3 layout and 2 the style2 layout; any other value, including 1
        // or a negative number, selects the style1 layout.
        int style = items.get(position).getModel();
        if (style == 0) {
            PlatformStyle3Holder holder;
            // Each holder is stored under its layout id as the tag key. A recycled row built for
            // another style has no holder under this key, so a new row is inflated instead of
            // casting the wrong holder.
            if (convertView == null || convertView.getTag(R.layout.platform_item_style3) == null) {
                // Passing parent with attachToRoot false gives the root layout params from the
                // list without attaching the row here.
                convertView = inflater.inflate(R.layout.platform_item_style3, parent, false);
                holder = new PlatformStyle3Holder(convertView);
                convertView.setTag(R.layout.platform_item_style3, holder);
            } else {
                holder = (PlatformStyle3Holder) convertView.getTag(R.layout.platform_item_style3);
            }
            // Each holder is an inner class and reads the adapter's context for strings,
            // dimensions and image loading.
            holder.bind(items.get(position));
        } else if (style == 2) {
            PlatformStyle2Holder holder;
            if (convertView == null || convertView.getTag(R.layout.platform_item_style2) == null) {
                convertView = inflater.inflate(R.layout.platform_item_style2, parent, false);
                holder = new PlatformStyle2Holder(convertView);
                convertView.setTag(R.layout.platform_item_style2, holder);
            } else {
                holder = (PlatformStyle2Holder) convertView.getTag(R.layout.platform_item_style2);
            }
            holder.bind(items.get(position));
        } else {
            PlatformStyle1Holder holder;
            if (convertView == null || convertView.getTag(R.layout.platform_item_style1) == null) {
                convertView = inflater.inflate(R.layout.platform_item_style1, parent, false);
                holder = new PlatformStyle1Holder(convertView);
                convertView.setTag(R.layout.platform_item_style1, holder);
            } else {
                holder = (PlatformStyle1Holder) convertView.getTag(R.layout.platform_item_style1);
            }
            holder.bind(items.get(position));
        }
        // The returned view may be a freshly inflated one rather than the convertView passed in.
        return convertView;
    }

    /**
     * Binds the single-image layout; the image is hidden when the item has no thumb.
     */
    class PlatformStyle1Holder {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView imageView;
        private TextView recommendView;
        private ImageView readIcon;

        /**
         * Looks up the row's views once; they are reused for every later bind of this row.
         */
        public PlatformStyle1Holder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            imageView = (ImageView) convertView.findViewById(R.id.ploatform_item_img);
            recommendView = (TextView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
        }

        public void bind(PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());
            // The placeholder is set first so a recycled row stops showing the previous item's
            // picture before the new thumb loads.
            imageView.setImageResource(R.drawable.loading_more_default_bg);
            // A null or empty thumb both count as no image, and the view is collapsed with GONE.
            if (platformItem.getThumb() == null || platformItem.getThumb().length() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, platformItem.getThumb(), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            }
            // Only the exact string "1" marks a recommended item. The label text differs when the
            // list is shown inside PublicPlatformDetailActivity.
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendView.setVisibility(View.VISIBLE);
                if (context instanceof PublicPlatformDetailActivity) {
                    recommendView.setText(context.getString(R.string.platform_recommeded));
                } else {
                    recommendView.setText(context.getString(R.string.platform_recommed));
                }
            } else {
                recommendView.setVisibility(View.GONE);
            }
            // A null pv or the string "0" hides both the count and its icon; any other string,
            // such as "12", is shown as it stands.
            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
                readNumView.setText(platformItem.getPv());
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the three-image layout; the three image views are sized once, in the constructor.
     */
    class PlatformStyle2Holder {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private TextView recommendView;
        private ImageView readIcon;

        public PlatformStyle2Holder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            imageView1 = (ImageView) convertView.findViewById(R.id.ploatform_img1);
            imageView2 = (ImageView) convertView.findViewById(R.id.ploatform_img2);
            imageView3 = (ImageView) convertView.findViewById(R.id.ploatform_img3);
            recommendView = (TextView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
            // Splits the screen width, minus two side insets of DIMEN_20PX plus DIMEN_10PX, into
            // 12 units so that three images 4 units wide fill it. Example: a 1080 px screen with
            // 20 and 10 px dimensions gives (1080 - 60) / 12 = 85, so each image is 340 by 255 px.
            float width = (ScreenUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_20PX) + context.getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12;
            setImageSize(imageView1, width);
            setImageSize(imageView2, width);
            setImageSize(imageView3, width);
        }

        private void setImageSize(ImageView imageView, float width) {
            // The cast requires each image view's parent in platform_item_style2 to be a
            // LinearLayout. The height is 3/4 of the width, and the int casts drop fractional
            // pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (4 * width);
            layoutParams.height = (int) (3 * width);
            imageView.setLayoutParams(layoutParams);
        }

        public void bind(PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());

            // All three views are reset to the placeholder, so with one or two thumbs the unused
            // views show it rather than the previous item's images.
            imageView1.setImageResource(R.drawable.loading_more_default_bg);
            imageView2.setImageResource(R.drawable.loading_more_default_bg);
            imageView3.setImageResource(R.drawable.loading_more_default_bg);
            List<String> thumbs = platformItem.getThumbs();
            // A null list loads nothing, and an empty list matches none of the size cases. When
            // there are more than three thumbs, only the first three are used.
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(0), imageView1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(0), imageView1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(1), imageView2, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(0), imageView1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(1), imageView2, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, (String) platformItem.getThumbs().get(2), imageView3, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                }
            }
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendView.setVisibility(View.VISIBLE);
                if (context instanceof PublicPlatformDetailActivity) {
                    recommendView.setText(context.getString(R.string.platform_recommeded));
                } else {
                    recommendView.setText(context.getString(R.string.platform_recommed));
                }
            } else {
                recommendView.setVisibility(View.GONE);
            }
            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
                readNumView.setText(platformItem.getPv());
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the large single-image layout, whose image spans the screen width minus two DIMEN_10PX
     * insets.
     */
    class PlatformStyle3Holder {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView imageView;
        private TextView recommendView;
        private ImageView readIcon;

        public PlatformStyle3Holder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            imageView = (ImageView) convertView.findViewById(R.id.ploatform_item_img);
            recommendView = (TextView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
            // Example: a 1080 px screen with a 10 px dimension gives (1080 - 20) / 7 ≈ 151.43. The
            // image becomes 1060 px wide and (int) 454.29 = 454 px tall, a 7:3 shape.
            float width = (ScreenUtils.getScreenWidth(context) -  context.getResources().getDimension(R.dimen.DIMEN_10PX) * 2) / 7;
            // The cast requires the image view's parent in platform_item_style3 to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (7 * width);
            layoutParams.height = (int) (3 * width);
            imageView.setLayoutParams(layoutParams);
        }

        public void bind(PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());
            // Uses the big placeholder and the big load-failure drawable, matching this layout's
            // wider image.
            imageView.setImageResource(R.drawable.loading_big_default_bg);
            // With no thumb the image collapses, so the row keeps only its texts.
            if (platformItem.getThumb() == null || platformItem.getThumb().length() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, platformItem.getThumb(), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_big_default_bg);
            }
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendView.setVisibility(View.VISIBLE);
                if (context instanceof PublicPlatformDetailActivity) {
                    recommendView.setText(context.getString(R.string.platform_recommeded));
                } else {
                    recommendView.setText(context.getString(R.string.platform_recommed));
                }
            } else {
                recommendView.setVisibility(View.GONE);
            }
            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
                readNumView.setText(platformItem.getPv());
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
        }
    }
}
