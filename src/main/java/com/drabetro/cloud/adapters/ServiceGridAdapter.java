/*
 * Grid adapter for service entries that pads an odd number of entries with one blank cell so the
 * last row is full. getCount rounds the size up to an even number, and getView fills the extra
 * position with empty values instead of indexing the list. getItem and getItemId both return the
 * position itself rather than an entry.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.wnnews.R;

import java.util.List;

import app.utils.ImageLoaderUtils;

public class ServiceGridAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceListEntity> services;

	public ServiceGridAdapter(Context context, List<ServiceListEntity> services) {
		this.context = context;
		this.services = services;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Rounds up to the next even number: 5 services give 6 cells, 4 give 4, and an empty list
		// gives 0.
		if (services.size() % 2 == 0) {
			count = services.size();
		} else {
			count = services.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ServiceListEntity, so callers must look entries up in the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		if (convertView == null) {
			holder = new ServiceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.service_gridview_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.gd_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.gd_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.gd_neirong);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		// This only happens for an odd size; with 3 services, position 3 is the padding cell.
		// Clearing the views stops a reused cell from showing a previous service.
		if (position == services.size() && services.size() % 2 > 0) {
			// extra blank cell that pads an odd count to a full row
			holder.iconView.setImageDrawable(null);
			holder.titleView.setText("");
			holder.contentView.setText("");
		} else {
			// R.drawable.loading_default_bg_1v1 is passed as the placeholder while the icon loads.
			ImageLoaderUtils.displayImage(context, services.get(position).getIco(), holder.iconView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(0));
			holder.titleView.setText(services.get(position).getName());
			holder.contentView.setText(services.get(position).getKeywords());
		}
		return convertView;
	}

	class ServiceViewHolder {
		private ImageView iconView;
		private TextView contentView;
		private TextView titleView;
	}

}
