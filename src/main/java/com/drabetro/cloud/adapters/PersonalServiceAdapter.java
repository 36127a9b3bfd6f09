/*
 * Shows personal service entries as grid cells with icon, name and a delete button, and lets the
 * list be reordered and shrunk in place. moveItem and removeItem change the items list directly
 * and then refresh the view. removeItem reports the entry to the listener before removing it.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.wnnews.R;

import app.utils.ImageLoaderUtils;

import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter {

	private Context context;
	private List<PersonalServiceItemEntity> items;
	private PersonalServiceListener listener;
	/**
	 * Read only by notifyEditStart; setEditMode stores it and refreshes.
	 */
	boolean editMode = false;

    public PersonalServiceAdapter(Context context, List<PersonalServiceItemEntity> items){
		this.context = context;
		this.items = items;
	}

	public void setItems(List<PersonalServiceItemEntity> itmes){
		this.items = itmes;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean edit){
		this.editMode = edit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// A new cell is inflated on every call instead of reusing view, which is why the
		// ViewHolder lint warning is suppressed.
		view=LayoutInflater.from(context).inflate(R.layout.service_manger, null);
		ImageView picture = (ImageView) view.findViewById(R.id.im_gridimage);
		ImageView deleteindicators = (ImageView) view.findViewById(R.id.deleteindicators);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		ImageLoaderUtils.loadImage(context, items.get(position).getIco(), picture, R.drawable.sub_default, ImageOptionsUtils.getListOptions(7));
		tv_text.setText(items.get(position).getName());
		// Entries with recommend 1 never show delete, and neither does a lone remaining entry.
		if (1==items.get(position).getRecommend()) {
			deleteindicators.setVisibility(View.GONE);
		}else {
			if (items.size() == 1) {
				deleteindicators.setVisibility(View.GONE);
			}else {
				deleteindicators.setVisibility(View.VISIBLE);
			}
		}
		deleteindicators.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeItem(position);
			}
		});
		return view;
	}

	/**
	 * 拖动排序
	 *
	 * @param oldPosition
	 * @param newPosition
	 */
	public void moveItem(int oldPosition, int newPosition) {
	  // Inserts the item at its target and then removes the old copy, with the index offset
	  // depending on direction. Moving B from 1 to 3 in [A,B,C,D]: add at 4 gives [A,B,C,D,B],
	  // remove 1 gives [A,C,D,B]. Moving D from 3 to 1: add at 1 gives [A,D,B,C,D], remove 4 gives
	  // [A,D,B,C].
	  PersonalServiceItemEntity item = (PersonalServiceItemEntity) getItem(oldPosition);
		if (oldPosition < newPosition) {
          item.setRecommend(2); // 增加2为非系统item标识有排序的列表可以用
			items.add(newPosition + 1, item);
			items.remove(oldPosition);
		} else {
            item.setRecommend(2);
			items.add(newPosition, item);
			items.remove(oldPosition + 1);
		}
		notifyDataSetChanged();
	}

	/**
	 * Fires onEditStart only for a start request while not already editing and with a listener
	 * set; editMode itself is left unchanged.
	 */
	public void notifyEditStart(boolean edit) {
		if (edit && !editMode && listener != null) {
			listener.onEditStart(edit);
		}
	}

	public void setListener(PersonalServiceListener listener) {
		this.listener = listener;
	}

	public void removeItem(int position) {
		if (items == null || items.size() == 0) {
			return;
		}
		// Any exception from the listener or the removal is printed; if the listener throws, the
		// item stays in the list.
		try {
			if (listener != null) {
				listener.onItemDelete(items.get(position));
			}
			items.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
