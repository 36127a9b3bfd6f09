/*
 * Shows the exchange records for the "bind_id" intent extra in a pull-to-refresh list, fetched in
 * one request with no paging. initData reads the extras, initView wires the title bar, state
 * panel, list and adapter, and afterViewInit restores the refresh time saved under bindId before
 * the first loadRecords. A successful load fills records, which item clicks index to open the
 * record detail screen. An empty or failed result shows the state panel instead, and tapping its
 * image retries. The handle of the latest request is kept so onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ExchangeRecordAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 我兑换的商品
 * 
 */

public class MyExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private RelativeLayout titleLayout;
	private TextView backView, titleView;

	private PullToRefreshListView refreshLayout;
	private ListView refreshableList;
	private ExchangeRecordAdapter adapter;
	private ImageView loadImage;
	private TextView loadText;
	private ProgressBar loadProgress;
	private RelativeLayout emptyLayout;

	/**
	 * Latest list from the server, read by openRecordDetail by list position.
	 */
	private List<ExchangeRecordGood> records;
	private String statement;
	private OpenCmsClient request;
	/**
	 * Id from the "bind_id" extra; it is both the request parameter and the preferences key for
	 * the refresh time.
	 */
	private String bindId;

	private long lastRefreshTime = 0;

	/**
	 * Each call replaces request with the new handle, so only the most recent one can be cancelled
	 * in onDestroy.
	 */
	private void loadRecords() {
		request = CTMediaCloudRequest.getInstance().requestIntegarlExchangeRecord(bindId,
				ExchangeRecordGoodListEntity.class, new CmsSubscriber<ExchangeRecordGoodListEntity>(this) {
					@Override
					public void onSuccess(ExchangeRecordGoodListEntity result) {
						// A null result, a null list or a total of zero all count as empty, and no
						// refresh time is saved on this path.
						if (result == null || result.getList() == null || result.getTotal() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							showState(R.drawable.comment_nodata, R.string.load_fail_null);
							return;
						}

						// The whole list is replaced rather than appended, so a reload from scroll
						// loading fetches everything again.
						records = result.getList();
						adapter.initItems(activity, records);
						updateFooter(records);
						emptyLayout.setVisibility(View.GONE);
						finishRefresh(true);
					}

					@Override
					public void onFailure(String message) {
						finishRefresh(false);
						showLoadFailure(R.string.dataisfail);
					}
				});
	}

	/**
	 * 保存刷新时间
	 */
	private void saveRefreshTime() {
		String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		// Stored in seconds, so afterViewInit multiplies by 1000 before formatting; for example
		// 5500 ms is saved as 5.
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(this).saveKey((bindId), lastRefreshTime);
		refreshLayout.setLastUpdatedLabel(time);
	}

	@Override
	protected void afterViewInit() {

		// With nothing saved, the default 0 is formatted as time 0.
		lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue((bindId), 0);
		if (refreshLayout != null) {
			String lastRefreshText = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
			refreshLayout.setLastUpdatedLabel(lastRefreshText);
		}

		/** 加载数据 */
		loadRecords();
	}

	@Override
	protected void initData(Bundle bundle) {
		bindId = getIntent().getStringExtra("bind_id");
		statement = getIntent().getStringExtra("statement");
	}

	@Override
	protected void initView() {
		int color = ActivityUtils.getThemeColor(this);
		titleLayout = findView(R.id.title_layout);
		titleLayout.setBackgroundColor(color);
		backView = findView(R.id.tx_indicatorright);
		backView.setOnClickListener(this);
		titleView = findView(R.id.tx_indicatorcentra);
		titleView.setText(getResources().getString(R.string.for_record));
		BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);

		emptyLayout = findView(R.id.news_content_BigImageView);
		loadImage = findView(R.id.add_load_image);
		loadImage.setOnClickListener(this);
		loadText = findView(R.id.add_load_text);
		loadProgress = findView(R.id.add_load_progress);
		refreshLayout = findView(R.id.myintegarl_plv);
		// Pull-up loading is off and scroll loading is on, and RefreshListener answers an up
		// refresh by reloading the full list.
		refreshLayout.setPullLoadEnabled(false);
		refreshLayout.setScrollLoadEnabled(true);
		refreshableList = refreshLayout.getRefreshableView();
		refreshLayout.setOnRefreshListener(new RefreshListener());
		refreshLayout.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		refreshableList.setOnItemClickListener(this);
		adapter = new ExchangeRecordAdapter();
		refreshableList.setAdapter(adapter);

	}

	private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
			// A pull-down does not fetch; the indicator is closed at once.
			refreshLayout.onPullDownRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
			if (activity != null) {
				loadRecords();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishActi(this, 1);
			break;
		case R.id.add_load_image:
            // Retry from the state panel: the spinner is shown first, then the list is requested
            // again.
            lastRefreshTime = 0;
			showState(R.drawable.loading, R.string.loading);
			loadRecords();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.integarl_exchange_record_fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 取消上一次未完成的请求 */
		cancelApiRequest(request);
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openRecordDetail(position);
	}

	private void showLoadFailure(int message) {
		ToastUtils.show(activity, activity.getString(message));
		showState(R.drawable.loading_cup, R.string.load_fail);
	}

	private void openRecordDetail(int position) {
		Intent intent = new Intent(this, MyExchangeGoodDetailActivity.class);
		// The position indexes records directly, so it relies on the adapter holding the same list
		// in the same order.
		ExchangeRecordGood good = records.get(position);
		intent.putExtra("good", good);
		intent.putExtra("statement", statement);
		startActivity(intent);
	}

	/**
	 * Both indicators are closed whichever gesture started the load, and only a successful load
	 * records a new refresh time.
	 */
	private void finishRefresh(boolean saveTime) {
		refreshLayout.onPullUpRefreshComplete();
		refreshLayout.onPullDownRefreshComplete();
		if (saveTime) {
			saveRefreshTime();
		}
	}

	private void updateFooter(List<ExchangeRecordGood> records) {
		// The server sends every record in one response, so the footer always reports that no more
		// data exists.
		String footerMessage = getResources().getString(R.string.integarl_footer);
		refreshLayout.setHasMoreData(false, footerMessage);
		refreshLayout.onPullUpRefreshComplete();
	}

	/**
	 * Only the loading drawable replaces the image with the progress bar; any other icon is shown
	 * as the image.
	 */
	private void showState(int icon, int message) {
		emptyLayout.setVisibility(View.VISIBLE);
		loadText.setText(message);
		if (icon == R.drawable.loading) {
			loadImage.setVisibility(View.GONE);
			loadProgress.setVisibility(View.VISIBLE);
		} else {
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(icon);
			loadImage.setVisibility(View.VISIBLE);
		}
	}

}
