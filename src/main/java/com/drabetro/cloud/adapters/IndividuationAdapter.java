/*
 * Shows a mixed feed where each entity becomes a service scroller, a news list or a platform card
 * strip, picked by getItemType, or else a blank view. Taps inside those views go to one
 * ActionListener as a type code (1, 2 or 3), the row position, the inner index and whether the tap
 * was the follow button. The listener field is read at tap time, so it can be set before or after
 * the rows are built.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;

import java.util.List;

public class IndividuationAdapter extends ListAdapter2<IndividuationListEntity> {

	private ActionListener actionListener;

	public IndividuationAdapter(Context context, List<IndividuationListEntity> showEntities, ListView listView) {
		initItems(context, showEntities);
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored and a new view is built on every call, so rows of different kinds
		// never mix, at the cost of rebuilding a row each time it scrolls back in.
		switch (getItemType(items.get(position))) {
			case 1:
				final IndividuationScrollView scrollView = new IndividuationScrollView(context);
				scrollView.setData(items.get(position).getService());
				scrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.OnIndividuationServiceItemClickListener() {
					@Override
					public void onServiceItemClick(View view, int i) {
						if (actionListener != null) {
							// position is the row captured when the view was built; i is the
							// tapped service's index within that row.
							actionListener.onAction(1, view, position, i, false);
						}
					}
				});
				view = scrollView;
				break;
			case 2:
				final IndividuationNewsView newsView = new IndividuationNewsView(context, items.get(position));
				newsView.setOnNewsItemClickListener(new IndividuationNewsView.OnNewsItemClickListener() {
					@Override
					public void onNewsItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						if (actionListener != null) {
							actionListener.onAction(2, view, position, i, false);
						}
					}
				});
				view = newsView;
				break;
			case 3:
				final IndividuationPlatformView platformView = new IndividuationPlatformView(context, items.get(position));
				platformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.OnIndividuationPlatformFollowClickListener() {

					@Override
					public void onFollowClick(View view, int i) {
						if (actionListener != null) {
							// Only this callback passes true; the card item tap below sends the
							// same type 3 with false, which is how the listener tells the two
							// apart.
							actionListener.onAction(3, view, position, i, true);
						}
					}
				});
				platformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.OnCardSlideNewsViewItemClickListener() {
					@Override
					public void onItemClick(View view, int i) {
						if (actionListener != null) {
							actionListener.onAction(3, view, position, i, false);
						}
					}
				});
				view = platformView;
				break;
			default:
				view = new View(context);
				break;
		}
		return view;
	}

	public void setOnActionListener(ActionListener onActionListener) {
		actionListener = onActionListener;
	}

	/**
	 * Precedence is service, then lists, then ctmedia. An entity with several non-empty lists is
	 * shown only as the first kind. Null or all-empty gives 0, which returns a new empty view.
	 */
	protected int getItemType(IndividuationListEntity entity) {
		if (entity == null) {
			return 0;
		}
		if (entity.getService() != null && entity.getService().size() > 0) {
			return 1;
		}
		if (entity.getLists() != null && entity.getLists().size() > 0) {
			return 2;
		}
		if (entity.getCtmedia() != null && entity.getCtmedia().size() > 0) {
			return 3;
		}
		return 0;
	}

	public interface ActionListener {
		/**
		 * type is the row's getItemType code, index is the inner item within that row, and
		 * isFollowClick is true only for a platform follow tap.
		 */
		void onAction(int type, View view, int position, int index, boolean isFollowClick);
	}
}
