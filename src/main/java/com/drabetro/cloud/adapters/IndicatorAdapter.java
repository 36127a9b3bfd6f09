/*
 * Renders a list of indicator names whose look depends on each item's own selected flag. Selected
 * rows get the theme color on their left line and title over a white background, and the other
 * rows get grey line and text on a transparent background. The theme color is read once in the
 * constructor, and rows reuse their inflated layout through a holder kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.wnnews.R;

import java.util.List;

public class IndicatorAdapter extends ListAdapter2<IndicatorEntity.Indicator> {
	private int themeColor;

	public IndicatorAdapter(Context context, List<IndicatorEntity.Indicator> indicators) {
		// Read only here, so a theme change after construction shows only in a newly built
		// adapter.
		themeColor = ActivityUtils.getThemeColor(context);
		initItems(context, indicators);
	}

	@Override
	protected View getItemView(int position, View converView, ViewGroup parent) {
		IndicatorHolder holder = null;
		if (converView == null) {
			holder = new IndicatorHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.adp_indicatortype, null);
			holder.titleView = (TextView)converView.findViewById(R.id.tv_typetitle);
			holder.lineView = converView.findViewById(R.id.leftbgline);
			converView.setTag(holder);
		} else {
			holder = (IndicatorHolder)converView.getTag();
		}
		// Both branches set all three colors, so a recycled row never keeps the look of the item
		// it showed before.
		if (items.get(position).isSelected()) {
			holder.lineView.setBackgroundColor(themeColor);
			holder.titleView.setTextColor(themeColor);
			converView.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4f4f4));
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
			converView.setBackgroundColor(0);
		}
		holder.titleView.setText(items.get(position).getName());
		return converView;
	}

	private class IndicatorHolder {
		private TextView titleView;
		private View lineView;
	}
}
