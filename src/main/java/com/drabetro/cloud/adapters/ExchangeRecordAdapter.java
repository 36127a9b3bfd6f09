/*
 * Binds one exchange-record row for a redeemed item. The row shows the goods image, name, order
 * time, a used or not-used label and the points price. The holder is created when the row is first
 * inflated and is read back from the view tag on reuse. A limited-offer flag decides both which
 * price field is shown and whether the flash-sale tag appears.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class ExchangeRecordAdapter extends ListAdapter2<ExchangeRecordGood> {

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ExchangeViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.integarl_exchange_record_item_lv, null);
			holder = new ExchangeViewHolder();
			holder.iconView = convertView.findViewById(R.id.exchange_goods_iv_icon);
			holder.nameView = convertView.findViewById(R.id.exchange_goods_tv_name);
			holder.priceView = convertView.findViewById(R.id.tv_price);
			holder.isUseView = convertView.findViewById(R.id.exchange_goods_tv_isuse);
			holder.timeView = convertView.findViewById(R.id.exchange_goods_tv_time);
			holder.killView = convertView.findViewById(R.id.tv_kill);
			holder.openView = convertView.findViewById(R.id.open);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) convertView.getTag();
		}

		// 把数据设置到对应的item上
		ExchangeRecordGood good = items.get(position);
		// The arrow glyph is applied on every bind, including when the row is reused.
		BgTool.setTextBgIcon(context, holder.openView, R.string.txicon_next_dark, R.color.color_cccccc);
		// 设置图标
		AppImageUtils.setNewsItemImage(context, good.getGoods_thumb(), holder.iconView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
		holder.nameView.setText(good.getGoods_name());
		// State 1 shows the grey "used" label; every other state shows the orange "not used"
		// label, and both colour and text are set because rows are reused.
		if (good.getState() == 1) {
			holder.isUseView.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
			holder.isUseView.setText(context.getString(R.string.has_been_used));
		} else {
			holder.isUseView.setText(context.getString(R.string.used_not));
			holder.isUseView.setTextColor(context.getResources().getColor(R.color.color_f5a623));
		}
		holder.timeView.setText(good.getOrder_time());
		// islimit 1 shows the limited price and the flash-sale tag; any other value shows the
		// normal points price.
		if (good.getIslimit() == 1) {
			holder.priceView.setText(good.getLimit_integral());
			holder.killView.setVisibility(View.VISIBLE);
		} else {
			holder.priceView.setText(good.getConsume_integral());
			// INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
			// between limited and normal items.
			holder.killView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ExchangeViewHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView priceView;
		public TextView isUseView;
		public TextView timeView;
		public TextView openView;
		public TextView killView;
	}
}
