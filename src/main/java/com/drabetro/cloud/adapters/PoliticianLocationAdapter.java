/*
 * Lists location names. Each row also gets the same text icon, set by BgTool in a fixed color.
 * Rows reuse their inflated views through a holder kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.List;

public class PoliticianLocationAdapter extends ListAdapter2<PoliticianLocationListEntity> {

	public PoliticianLocationAdapter(Context mContext, List<PoliticianLocationListEntity> list) {
		initItems(mContext,list);
	}

	@Override
	protected View getItemView(int i, View view, ViewGroup viewGroup) {
		PoliticianLocationHolder holder = null;

		if (view == null) {
			view = View.inflate(context, R.layout.politician_location_list_item, null);

			holder = new PoliticianLocationHolder();
			holder.nameView = (TextView) view.findViewById(R.id.politician_location_name);
			holder.iconView = (TextView) view.findViewById(R.id.politician_tv_icon);

			view.setTag(holder);
		} else {
			holder = (PoliticianLocationHolder) view.getTag();
		}
		// The name is the only value that changes per item; the icon call uses fixed resources, so
		// every row gets the same icon each time it is bound.
		holder.nameView.setText(items.get(i).getName());
		BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, R.color.color_c7c7c7);
		return view;
	}

	private static class PoliticianLocationHolder{
		TextView nameView;
		TextView iconView;
	}
}
