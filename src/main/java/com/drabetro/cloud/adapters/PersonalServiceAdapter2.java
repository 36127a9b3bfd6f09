/*
 * Shows one page of a grid of personal service items followed by a trailing "more" tile. The
 * constructor copies only that page's slice of the full list and keeps the full length, getCount
 * adds one slot for the tile, and getView draws the tile at position items.size().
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

import java.util.ArrayList;
import java.util.List;

import app.utils.ImageLoaderUtils;

public class PersonalServiceAdapter2 extends BaseAdapter {

	private Context context;
	private List<PersonalServiceItemEntity> items;
	private int pageIndex;
	private int totalCount;
	private int pageSize;

	/**
	 * index is zero-based, and SIZE must be non-zero because getCount divides by it.
	 */
	public PersonalServiceAdapter2(Context context,
			List<PersonalServiceItemEntity> items, int index,int SIZE) {
		this.context = context;
		pageIndex = index;
		this.pageSize=SIZE;
		this.items = new ArrayList<PersonalServiceItemEntity>();
		totalCount = items.size();
		// Copies the items of this page only, from index * SIZE up to one page or the end of the source list.
		for (int i = index * SIZE; i < items.size() && i < (index + 1) * SIZE; i++) {
			this.items.add(items.get(i));
		}
	}

	@Override
	public int getCount() {
		// The last page is the one whose index equals totalCount / pageSize in integer division.
		// With 10 items and a size of 4, pages 0 and 1 give 4 + 1 = 5 cells, and page 2 gives 11 −
		// 8 = 3, two items plus the tile; with 8 items, page 2 gives 1, the tile alone.
		if (pageIndex == (totalCount / pageSize)) {
			return (totalCount+1) - pageSize * pageIndex;
		} else {
			return pageSize+1;
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_gridview_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_gv_item_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_gv_item_Name);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		// The slot one past the copied items is the "more" tile, using a fixed background and
		// string instead of a loaded image.
		if (position == items.size()) {
			holder.iconView.setBackgroundResource(R.drawable.moreserve);
			holder.nameView.setText(context.getString(R.string.more));
		} else {
			holder.nameView.setText(items.get(position).getName());
			ImageLoaderUtils.displayImage(
					context,
					items.get(position).getIco(),
					holder.iconView,
					R.drawable.sub_default,
					ImageOptionsUtils.getListOptions(7));
		}
		return convertView;
	}

	class GridItemHolder {
		ImageView iconView;
		TextView nameView;
	}
}
