/*
 * Shows one exchange record that the list screen passes in as the serializable "good" extra.
 * initData must run before afterViewInit, because afterViewInit reads that record to fill the
 * views that initView looked up. Tapping the main layout opens the goods detail screen for the
 * record's goods id and passes the "statement" extra on to it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 我兑换的商品详情
 * 
 */
public class MyExchangeGoodDetailActivity extends BaseActivity {

	private LinearLayout mainLayout;
	private RelativeLayout titleLayout;
	private TextView backView, titleView;
	private TextView goodsNameView, numView, integralView, usedStatusView, codeView, consigneeView, phoneView, addressView, orderSnView, timeView,
			codeIconView, nextView;
	private ImageView thumbView;
	private ExchangeRecordGood exchangeRecord;
	/**
	 * Copied from the caller's extras only so it can be forwarded to the goods detail screen.
	 */
	private String statement;

	@Override
	protected void afterViewInit() {

		backView.setOnClickListener(this);

		int color = ActivityUtils.getThemeColor(this);
		titleLayout.setBackgroundColor(color);
		BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);

		goodsNameView.setText(exchangeRecord.getGoods_name());
		// An islimit of 1 shows limit_integral; any other value shows consume_integral.
		if (exchangeRecord.getIslimit() == 1) {
			integralView.setText(getString(R.string.integral) + exchangeRecord.getLimit_integral());
		} else {

			integralView.setText(getString(R.string.integral) + exchangeRecord.getConsume_integral());
		}
		// A state of 1 selects the used text here and the duihuanyouhuiquan icon below; every
		// other state gets the not-used text and the duihuanyouhuiquan_used icon.
		usedStatusView.setText(getString(exchangeRecord.getState() == 1 ? R.string.has_been_used : R.string.used_not));
		codeView.setText(exchangeRecord.getSn());
		consigneeView.setText(getString(R.string.consignee) + exchangeRecord.getMember_name());
		phoneView.setText(exchangeRecord.getPhone());
		addressView.setText(getString(R.string.shipping_address) + exchangeRecord.getAddress());
		orderSnView.setText(exchangeRecord.getOrdersn());
		// Only the label string is set; no count from the record is appended.
		numView.setText(getString(R.string.number));
		timeView.setText(exchangeRecord.getOrder_time());
		// Loads the thumbnail with list options 0 and shows loadfail_default_bg if loading fails.
		AppImageUtils.setNewsItemImage(this, exchangeRecord.getGoods_thumb(), thumbView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
		if (exchangeRecord.getState() == 1) {
			codeIconView.setBackgroundResource(R.drawable.duihuanyouhuiquan);
		} else {
			codeIconView.setBackgroundResource(R.drawable.duihuanyouhuiquan_used);
		}
		
	}

	@Override
	protected void initData(Bundle bundle) {

		// afterViewInit uses this record without a null check, so the caller must supply the
		// extra.
		exchangeRecord = (ExchangeRecordGood) getIntent().getSerializableExtra("good");
		statement = getIntent().getStringExtra("statement");
		
	}

	@Override
	protected void initView() {
		mainLayout = findView(R.id.ll_main);
		// The whole main layout is the click target that leads to the goods detail screen through
		// onClick.
		mainLayout.setOnClickListener(this);
		titleLayout = findView(R.id.title_layout);
		backView = findView(R.id.tx_indicatorright);
		titleView = findView(R.id.tx_indicatorcentra);
		titleView.setText(getString(R.string.for_the_details));
		goodsNameView = findView(R.id.exchange_goods_tv_name);
		numView = findView(R.id.tv_good_num);
		integralView = findView(R.id.tv_integarl);
		usedStatusView = findView(R.id.exchangecode_tv_isuse);
		codeView = findView(R.id.exchangecode_tv_code);
		consigneeView = findView(R.id.tv_name_people);
		phoneView = findView(R.id.tv_phone_people);
		addressView = findView(R.id.tv_place);
		orderSnView = findView(R.id.tv_num);
		timeView = findView(R.id.exchange_tv_time);
		thumbView = findView(R.id.exchange_goods_tv_icon);
		codeIconView  = findView(R.id.exchangecode_tv_icon);
		nextView = findView(R.id.tv_next);
		BgTool.setTextBgIcon(this, nextView, R.string.txicon_next_dark, R.color.color_cccccc);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishActi(this, 1);
			break;
			
		case R.id.ll_main:
			// Opens the goods detail screen by the record's goods id instead of passing the whole
			// record.
			Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
			intent.putExtra("goods_id", exchangeRecord.getGoods_id());
			intent.putExtra("statement", statement);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.exchangedetails_fragment;
	}

}
