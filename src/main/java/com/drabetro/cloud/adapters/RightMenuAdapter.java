/*
 * Binds the right-hand menu rows, each showing an entry's name and an icon. Every row holds both
 * an image view and a text icon view. ActivityUtils.setMenuIcon receives both views with the entry
 * and a white colour resource, so that call decides which icon form a given entry shows. Views are
 * reused through a holder in the tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.wnnews.R;

public class RightMenuAdapter extends ListAdapter2<MenuEntity> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            holder.iconTextView = (TextView) convertView.findViewById(R.id.item_right_menu_icon_tv);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // Both icon views are handed over on every bind, so a reused row's icon is set again by
        // setMenuIcon.
        ActivityUtils.setMenuIcon(context, holder.iconTextView, holder.iconView, items.get(position), R.color.color_ffffff);
        return convertView;
    }

    private class MenuViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView iconTextView;
    }
}
