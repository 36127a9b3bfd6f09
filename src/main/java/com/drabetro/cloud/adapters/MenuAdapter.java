/*
 * Drives a drag-sortable side menu. Each row shows a menu name, an icon drawn through
 * ActivityUtils, and a selection marker on the row at selectedPosition. Dragging reorders the list
 * through swapItems, and the icon container is padded only when the menu has an icon color.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.widget.drag.sort.DragSortAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.List;

public class MenuAdapter extends ListAdapter2<MenuEntity> implements DragSortAdapter {

	private int selectedPosition = 0;

	public MenuAdapter(Context context, List<MenuEntity> menus) {
		initItems(context, menus);
		initMenu(context);
	}

	private void initMenu(Context context) {
	}

	private int getPaddingPx() {
		return (int) context.getResources().getDimension(R.dimen.DIMEN_10PX);

	}

	/**
	 * Only stores the index; rows change only after the list is redrawn, for example by
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		MenuHolder holder = null;
		if (convertView == null) {
			holder = new MenuHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
			holder.iconTextView = (TextView) convertView.findViewById(R.id.ivAppIcon_tv);
			holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.nameView = (TextView) convertView.findViewById(com.drabetro.wnnews.R.id.text);
			holder.selectedBg = convertView.findViewById(R.id.ivAppIcon_bg);

			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}
		MenuEntity menu = items.get(position);
		if(items.size() !=0){
			holder.nameView.setText(menu.getName());
			ActivityUtils.setMenuIcon(context, holder.iconTextView, holder.iconView, menu, R.color.color_ffffff);
			// Only the row at the stored index shows the marker; every other row hides it, which
			// also clears the marker from recycled views.
			if (position == selectedPosition) {
				holder.selectedBg.setVisibility(View.VISIBLE);
			} else {
				holder.selectedBg.setVisibility(View.GONE);
			}
		}

		// An empty icon color gives zero padding; otherwise DIMEN_10PX is used on all four sides,
		// with getDimension's float truncated by the cast in getPaddingPx.
		if (StringUtils.isEmpty((items.get(position).getIconcolor()))) {
			holder.iconContainer.setPadding(0, 0, 0, 0);
		}
		else {
			holder.iconContainer.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
		}
		holder.iconContainer.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, menu.getIconcolor()));
		return convertView;
	}

	class MenuHolder {
		TextView iconTextView;
		ImageView iconView;
		TextView nameView;
		private RelativeLayout iconContainer;
		View selectedBg;
	}



	@Override
	public void swapItems(int frompos, int topos) {
		// Exchanges the two entries in place rather than moving one: swapping 0 and 2 in [A, B, C]
		// gives [C, B, A]. This is the list passed to initItems, so the caller sees the new order.
		List<MenuEntity> entities = items;
		MenuEntity entity = entities.get(frompos);
		entities.set(frompos,entities.get(topos));
		entities.set(topos,entity);
		notifyDataSetChanged();
	}
}
