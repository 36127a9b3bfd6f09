/*
 * A plain BaseAdapter that shows each PersonalServiceItemEntity as an icon and a name label. The
 * caller owns the list: the adapter holds it by reference, and setServices swaps it and asks the
 * attached view to redraw. Rows are recycled through a holder kept in the view tag.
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
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.wnnews.R;
import app.utils.ImageLoaderUtils;

import java.util.List;

public class PersonalServiceAdapter3 extends BaseAdapter {

	private Context context;
	private List<PersonalServiceItemEntity> services;

	public PersonalServiceAdapter3(Context context,List<PersonalServiceItemEntity> services) {
		this.context = context;
		this.services = services;
	}

	/**
	 * Replaces only the reference and then calls notifyDataSetChanged, so the view queries
	 * getCount and getView again against the new list.
	 */
	public void setServices(List<PersonalServiceItemEntity> services) {
		this.services = services;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalServiceViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
			viewHolder = new PersonalServiceViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.personaladdimage);
			viewHolder.label = (TextView) convertView.findViewById(R.id.add_text);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (PersonalServiceViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(services.get(position).getName());
		// The icon is fetched from the entity's ico address using list option set 7, with
		// sub_default passed as the placeholder.
		ImageLoaderUtils.displayImage(context,services.get(position).getIco(), viewHolder.icon, R.drawable.sub_default, ImageOptionsUtils.getListOptions(7));
		return convertView;
	}
	
	class PersonalServiceViewHolder {
		private ImageView icon;
		private TextView label;
	}
}
