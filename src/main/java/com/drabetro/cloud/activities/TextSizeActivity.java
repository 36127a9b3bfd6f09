/*
 * Settings screen for article text size with four levels, each a row with a check icon.
 * afterViewInit reads the stored textSize value, default 2, and setTextSize shows that level's
 * icon; each row tap calls setTextSize with its level, which both switches the icon and saves the
 * key through XmlUtils, so a choice is stored as soon as it is tapped.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.XmlUtils;

public class TextSizeActivity extends BaseActivity {
	private LinearLayout testSizeLayout;
	private ImageView biggerIcon;
	private ImageView bigIcon;
	private ImageView middleIcon;
	private ImageView smallIcon;
	private RelativeLayout titleLayout;
	private TextView rightIndicator;
	private TextView titleView;
	private XmlUtils xmlUtils;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_textsize;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		xmlUtils = XmlUtils.getInstance(this);
	}

	@Override
	protected void initView() {
		testSizeLayout = (LinearLayout) findView(R.id.ll_testsize);
		testSizeLayout.setOnTouchListener(this);
		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		
		rightIndicator = (TextView) findView(R.id.tx_indicatorright);
		rightIndicator.setOnClickListener(this);
		
		BgTool.setTextBgIcon(this, rightIndicator, R.string.txicon_top_back_48);
		
		titleView = (TextView) findView(R.id.tx_indicatorcentra);
		titleView.setText(R.string.article_textsize);

		biggerIcon = (ImageView) findView(R.id.textsize_biger);
		findView(R.id.textsize_biger_layout).setOnClickListener(this);
		bigIcon = (ImageView) findView(R.id.textsize_big);
		findView(R.id.textsize_big_layout).setOnClickListener(this);
		middleIcon = (ImageView) findView(R.id.textsize_middle);
		findView(R.id.textsize_middle_layout).setOnClickListener(this);
		smallIcon = (ImageView) findView(R.id.textsize_small);
		findView(R.id.textsize_small_layout).setOnClickListener(this);

	}

	@Override
	protected void afterViewInit() {
		// The default 2 selects the big level on first use, and this call writes that value back
		// as well.
		setTextSize(xmlUtils.getKeyIntValue("textSize", 2));
	}
	

	@Override
	public void onClick(View view) {
		// Levels are small 0, middle 1, big 2 and bigger 3; the cases below are not listed in that
		// order.
		switch (view.getId()) {
		case R.id.textsize_big_layout: {
			setTextSize(2);
			break;
		}
		case R.id.textsize_biger_layout: {
			setTextSize(3);
			break;
		}
		case R.id.textsize_middle_layout: {
			setTextSize(1);
			break;
		}
		case R.id.textsize_small_layout: {
			setTextSize(0);
			break;
		}
		case R.id.tx_indicatorright:
			// Nothing is saved on leaving, because each tap has already saved its level.
			finishActi(this, 1);
			break;
		}
	}
	
	
	/**
	 * All four icons are hidden first so only one stays visible; a type outside 0 to 3 leaves
	 * every icon hidden but is still saved.
	 */
	private void setTextSize(int type) {
		this.biggerIcon.setVisibility(View.GONE);
		this.bigIcon.setVisibility(View.GONE);
		this.middleIcon.setVisibility(View.GONE);
		this.smallIcon.setVisibility(View.GONE);
		 switch (type){
		 case 0:
			 this.smallIcon.setVisibility(View.VISIBLE);
			 break;
		 case 1:
			 this.middleIcon.setVisibility(View.VISIBLE);
			 break;
		 case 2:
			 this.bigIcon.setVisibility(View.VISIBLE);
			 break;
		 case 3:
			 this.biggerIcon.setVisibility(View.VISIBLE);
			 break;
		 } 
		 xmlUtils.saveKey("textSize", type);
	}
}
