/*
 * Extends the slide card adapter so that each card also has a location area with its own tap
 * callback. The base OnItemClickListener is handed to each holder when it is created. Taps on the
 * location area go to the separate ItemClickListener with the card position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.wnnews.R;

public class PoliticianSlideAdapter extends SlideCardAdapter {
	public interface ItemClickListener {
		void onItemClick(View v, int position);
	}

	protected ItemClickListener itemClickListener;

	public static class LocationHolder extends SlideViewHolder {
		public LinearLayout locationLayout;


		public LocationHolder(View view, BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
			super(view, itemClickListener);
			locationLayout = (LinearLayout) view.findViewById(R.id.politician_location);
		}
	}

	public PoliticianSlideAdapter(Context context) {
		super(context);
	}

	@Override
	public void setItemListener(BaseRecyclerAdapter.OnItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void bindItemViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, final int position) {
		// The base bind fills the rest of the card. The cast holds because createItemViewHolder
		// always returns a LocationHolder.
		super.bindItemViewHolder(holder, position);
		((LocationHolder)holder).locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	@Override
	public SlideViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.politician_slide_view_item, parent, false);
		// itemListener is read only here, so setItemListener must run before cards are created for
		// them to receive it.
		LocationHolder holder = new LocationHolder(view, itemListener);
		return holder;
	}

	public void setItemClickListener(ItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}
}
