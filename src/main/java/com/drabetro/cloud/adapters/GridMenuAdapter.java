/*
 * Binds each MenuEntity to a grid cell holding a name, an icon with a text label and a background
 * block. getItemView inflates adp_gridmenu once per cell, caches its four child views in a
 * MenuViewHolder stored as the view's tag, and rebinds that holder whenever the cell is reused.
 * The icon, label and background come from ActivityUtils helpers, and the padding depends on
 * whether the item has an icon color.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.List;

public class GridMenuAdapter extends ListAdapter2<MenuEntity> {
    private class MenuViewHolder {
        private RelativeLayout bgLayout;
        private TextView nameView;
        private TextView labelView;
        private ImageView iconView;
    }

    public GridMenuAdapter(Context context, List<MenuEntity> items) {
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder menuViewHolder;
        if (null == convertView) {
            menuViewHolder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            menuViewHolder.nameView = (TextView) convertView.findViewById(R.id.grid_menu_name);
            menuViewHolder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.grid_menu_imame_layout);
            menuViewHolder.iconView = (ImageView) convertView.findViewById(R.id.grid_menu_imame);
            menuViewHolder.labelView = (TextView) convertView.findViewById(R.id.grid_menu_imame_tv);
            convertView.setTag(menuViewHolder);
        } else {
            menuViewHolder = (MenuViewHolder) convertView.getTag();
        }
        menuViewHolder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(context, menuViewHolder.labelView, menuViewHolder.iconView, items.get(position), R.color.color_999999);
        // Both branches set the padding because a recycled cell keeps the padding of the item it
        // showed last. With no icon color the background block gets none; otherwise it gets
        // DIMEN_20PX on all four sides.
        if(StringUtils.isEmpty(items.get(position).getIconcolor())){
            menuViewHolder.bgLayout.setPadding(0, 0, 0, 0);
        }else{
            menuViewHolder.bgLayout.setPadding(getItemPadding(), getItemPadding(), getItemPadding(), getItemPadding());
        }
        // The background is replaced on every bind, even when the color is empty, so a reused cell
        // does not keep the previous item's drawable.
        menuViewHolder.bgLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        return convertView;
    }

    /**
     * Reads the dimension in pixels on every call and truncates the float to an int.
     */
    private int getItemPadding() {
        return (int) context.getResources().getDimension(R.dimen.DIMEN_20PX);
    }
}
