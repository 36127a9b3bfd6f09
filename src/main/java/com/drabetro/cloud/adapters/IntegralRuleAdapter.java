/*
 * Binds points-rule rows, each showing a rule name and its count, and reuses the two text views
 * through a holder stored in the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.wnnews.R;

/**
 * 积分规则适配器
 * 
 */
public class IntegralRuleAdapter extends ListAdapter2<RuleEntity> {

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		RuleViewHolder holder = null;
		if (convertView == null) {
			holder = new RuleViewHolder();
			convertView = View.inflate(context, R.layout.myintegarl_item_lv, null);
			holder.nameView = convertView.findViewById(R.id.tv_myintegarl_item_lv_name);
			holder.numView = convertView.findViewById(R.id.tv_myintegarl_item_lv_num);
			convertView.setTag(holder);
		} else {
			holder = (RuleViewHolder) convertView.getTag();
		}
		RuleEntity item = items.get(position);
		// A null entry skips binding, so a reused row keeps whatever text it showed last.
		if (item != null) {
			holder.nameView.setText(item.getName());
			holder.numView.setText(item.getCount());
		}
		return convertView;
	}

	private class RuleViewHolder {
		public TextView nameView;
		public TextView numView;
	}

}
