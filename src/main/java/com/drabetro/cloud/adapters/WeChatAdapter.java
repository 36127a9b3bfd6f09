/*
 * Lists entities as rows with a thumbnail and a title, and tapping a row opens WeChatActivity for
 * that entity's content id. The image display options are built once in the constructor and shared
 * by every row; each bind loads the thumbnail through ImageLoaderUtils and attaches a new click
 * listener holding the row position. Inflation uses the constructor's context3, while image
 * loading and starting the activity use the context field inherited from ListAdapter2.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeChatActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.wnnews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import app.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 微信列表适配器
 */
public class WeChatAdapter extends ListAdapter2<TwoWeiCommonEntity> {
    /**
     * The context passed to the constructor, used only to inflate rows.
     */
    private Context context3;
    /**
     * Loading and empty URIs show the default image and failures a separate one; images are cached
     * in memory and on disk, scaled exactly to the view, decoded as RGB_565 to use half the memory
     * of ARGB_8888, and the view is not cleared before a new load.
     */
    private DisplayImageOptions displayOptions;

    public WeChatAdapter(Context context, List<TwoWeiCommonEntity> entities) {
        this.context3 = context;
        initItems(context, entities);
        // 异步图片加载
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        WeChatHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context3, R.layout.item_wechat_in, null);
            holder = new WeChatHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.wechat_in_layout);
            convertView.setTag(holder);
        } else {
            holder = (WeChatHolder) convertView.getTag();
        }
        TwoWeiCommonEntity entity = items.get(position);
        ImageLoaderUtils.displayImage(context,entity.getThumb(),holder.iconView, R
                .drawable.loading_more_default_bg,displayOptions);
        holder.titleView.setText(entity.getTitle());
        // A new listener per bind, so a recycled row opens the entity at its current position.
        holder.layoutView.setOnClickListener(new WeChatClickListener(position));

        return convertView;
    }

    static class WeChatHolder {
        ImageView iconView;
        TextView titleView;
        LinearLayout layoutView;
    }

    class WeChatClickListener implements View.OnClickListener {
        private int position;

        public WeChatClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The entity is read at click time, so it reflects the list as it is then.
            TwoWeiCommonEntity entity = items.get(position);
            switch (v.getId()) {
                // Only the row layout carries this listener, so this is the case that runs.
                case R.id.wechat_in_layout:
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    intent.putExtra("contentid", entity.getContentid());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
