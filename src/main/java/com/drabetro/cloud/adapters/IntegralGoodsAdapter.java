/*
 * Fills one grid cell per GoodsEntity with its name, integral price, an inventory line and a
 * thumbnail, then sizes the thumbnail from the screen width. The cell's views are looked up once,
 * kept in a GoodsViewHolder tag and reused. The context, items and imageLoader used here are
 * inherited from ListAdapter2.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.wnnews.R;

import app.utils.ScreenUtils;

public class IntegralGoodsAdapter extends ListAdapter2<GoodsEntity> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_gv, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.integarl_tv_title_gvitem);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.integarl_tv_price_gvitem);
            viewHolder.soldView = (TextView) convertView.findViewById(R.id.integarl_tv_num_onsold_gv_item);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.integarl_iv_icon_gvitem);
            viewHolder.iconText = (TextView) convertView.findViewById(com.drabetro.wnnews.R.id.icon);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (GoodsViewHolder) convertView.getTag();

        // A null entity leaves the texts and image of a reused cell as they were; only the image
        // size below is applied.
        GoodsEntity goodsEntity = items.get(position);
        if (goodsEntity != null) {
            // Concatenating with "" converts the value to a String, so a null becomes the text
            // "null".
            viewHolder.titleView.setText(goodsEntity.getName() + "");
            viewHolder.priceView.setText(goodsEntity.getIntegral() + "");
            viewHolder.soldView.setText(context.getString(R.string.inventory) + goodsEntity.getInventory());
            AppImageUtils.setNewsItemImage(context, goodsEntity.getThumb_url(), viewHolder.imageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            imageLoader.displayImage(goodsEntity.getThumb_url(), viewHolder.imageView);
        }
        // Example: on a 1080 px wide screen with DIMEN_10PX at 10 px, width / 2 is 540. The image
        // becomes 530 px wide and 540 * 9 / 16 = 303 px tall, since integer division truncates
        // 303.75. The height uses the half width before the margin is subtracted.
        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.width = (int) (width / 2 - context.getResources().getDimension(R.dimen.DIMEN_10PX));
        layoutParams.height = width / 2 * 9 / 16;
        viewHolder.imageView.setLayoutParams(layoutParams);
        return convertView;
    }

    private class GoodsViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView soldView;
        private TextView iconText;
        private ImageView imageView;
    }
}
