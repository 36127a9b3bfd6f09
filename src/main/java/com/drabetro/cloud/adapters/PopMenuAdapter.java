/*
 * Feeds a pop-up article menu of icon and name rows, either from a supplied list or from a default
 * list built at construction. setCollected later swaps the entry at index 1 between the collect
 * and uncollect labels.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends ListAdapter2<PopArticleItemEntity> {

    private boolean showTextSize;
    private boolean canComment;

    public PopMenuAdapter(Context context, List<PopArticleItemEntity> list, boolean showTextSize) {
        this.showTextSize =showTextSize;
        // The context must be an Activity, and canComment is set here because buildMenuItems reads
        // it.
        this.canComment = ActivityUtils.isCanComment((Activity)context);
        if (null==list){
            this.initItems(context,buildMenuItems(context));
        } else {
            initItems(context,list);
        }

    }

    class MenuItemHolder{
        ImageView iconView;
        TextView nameView;
    }

    @Override
   protected View getItemView(int position, View view, ViewGroup parent) {
        MenuItemHolder holder;
        // The holder is stored as the plain view tag, since this adapter inflates only one layout.
        if(view == null) {
            holder = new MenuItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ppw_comment_item, null);
            holder.iconView = (ImageView)view.findViewById(R.id.ivAppIcon);
            holder.nameView = (TextView)view.findViewById(R.id.tvAppName);
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder)view.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // getId is used as a drawable resource id and decoded into a new bitmap on every bind.
        holder.iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).getId()));
        return view;
    }

    /**
     * Overwrites position 1, which buildMenuItems fills with the collect entry; a supplied list
     * needs at least two entries, and its second one is replaced.
     */
    public void setCollected(boolean isCollected){
        if(isCollected){
            items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites,1));
        }else{
            items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites,1));
        }
        notifyDataSetChanged();
    }

    /**
     * Order is like, collect, then share and comment only when commenting is allowed, then text
     * size or download, then screen brightness: 6 entries with comments, 4 without. Text size and
     * download share the third argument 4.
     */
    private List<PopArticleItemEntity> buildMenuItems(Context context) {
        List<PopArticleItemEntity> items = new ArrayList<>();
        items.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good,0));
        items.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites,1));
        if (canComment) {
            items.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share,2));
            items.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment,3));
        }
        if(showTextSize){//文字
            items.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize,4));
        }else {//下载
            items.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down,4));
        }
        items.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light,5));
        return items;
    }
}
