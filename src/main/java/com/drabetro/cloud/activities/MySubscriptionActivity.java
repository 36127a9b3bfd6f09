/*
 * Lists the platforms the signed-in member subscribes to, loaded in pages of pageSize and
 * optionally filtered by a keyword sent with the request. Rows can be swiped to unsubscribe.
 * onResume resets to page 1 and reloads each time the screen returns. loadSubscriptions drops
 * calls while loading is set, and its callback appends rows through appendPlatforms and then moves
 * page forward through applyNextPage. A search saves the unfiltered list, its page and its end
 * flag, and clearing the input puts them back without a request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.net.api.PlatformApi;
import app.callback.PlatformCommonInfoCallback;
import app.callback.PlatformListCallback;

import com.drabetro.cloud.adapters.SubscriptionAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MySubscriptionActivity extends BaseFragmentActivity implements TextWatcher, TextView.OnEditorActionListener, IXListViewListener, AdapterView.OnItemClickListener {

	private RelativeLayout titleLayout;
	private TextView backView, titleView;
	private EditText searchInput;
	private ImageView clearButton;
	private TextView searchButton;
	/**
	 * Next page to request, starting at 1; applyNextPage moves it forward only when the server
	 * reports another page.
	 */
	private int page = 1;
	private int pageSize = 20;
	private PullToRefreshSwipeMenuListView listView;
	private List<PlatformDetailEntity> platforms;
	/**
	 * Snapshot of the unfiltered list, taken when a search starts from it. Clearing the input copies it
	 * back into platforms.
	 */
	private List<PlatformDetailEntity> allPlatforms;
	/**
	 * The noMoreData value saved when a search starts, so clearing the search can restore the list
	 * footer.
	 */
	private boolean lastNoMoreData;
	private SubscriptionAdapter adapter;
	private RequestHandle request;
	/**
	 * True while a request is in flight, which makes loadSubscriptions ignore overlapping calls;
	 * search and clearing the input reset it after cancelling the request.
	 */
	private boolean loading;
	/**
	 * Set once the server reports no next page; onLoadMore then skips the request.
	 */
	private boolean noMoreData;
	private long lastRefreshTime;
	/**
	 * Empty or null means the unfiltered list. onRefresh resets it to an empty string, and search
	 * sets it from the input.
	 */
	private String keyword;
	private ImageView loadImage;
	private ProgressBar loadProgress;
	private TextView loadText;
	private RelativeLayout emptyLayout;
    /**
     * Page reached in the unfiltered list, updated only while keyword is empty, so a cleared
     * search can resume there.
     */
    private int lastPage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_my_subscription;
	}

	@Override
	protected void initData(Bundle bundle) {
		platforms = new ArrayList<PlatformDetailEntity>();
        allPlatforms = new ArrayList<PlatformDetailEntity>();
	}

	@Override
	protected void initView() {
		titleLayout = findView(R.id.title_layout);
		backView = findView(R.id.tx_indicatorright);
		titleView = findView(R.id.tx_indicatorcentra);
		searchInput = findView(R.id.searchplatform_input);
		clearButton = findView(R.id.search_clean);
		searchButton = findView(R.id.searchnews_search);
		BgTool.setTextBgIcon(this, searchButton, R.string.txicon_search, R.color.color_999999);
		clearButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);

		titleView.setText(getString(R.string.my_subscribtion));
		BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		backView.setOnClickListener(this);
		listView = findView(R.id.listView);
		adapter = new SubscriptionAdapter(this, platforms);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setFastScrollEnabled(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		emptyLayout = findView(R.id.news_content_BigImageView);
		loadImage = findView(R.id.add_load_image);
		loadImage.setOnClickListener(this);
		loadProgress = findView(R.id.add_load_progress);
		loadText = findView(R.id.add_load_text);

	}

	@Override
	protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(MySubscriptionActivity.this);
                // Each row gets one red unsubscribe item, 120 dp wide, whose click ends in
                // cancelSubscription.
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(dpToPx(120));
                item.setTitle(getString(R.string.attention_cancel));
                item.setTitleSize(18);
                item.setTitleColor(0xffffffff);
                menu.addMenuItem(item);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                cancelSubscription(position);
            }
        });
        // Saved in seconds under a fixed key, so it is multiplied by 1000 before formatting.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0);
        String lastRefreshText = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(lastRefreshText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishActi(this, 1);
			break;

		case R.id.search_clean:
			searchInput.setText("");
			break;

		// Retry from the state panel shows the spinner, then reloads the current page and keyword.
		case R.id.add_load_image:
			showLoadState(getString(R.string.load_fail_null), R.drawable.loading);
			loadSubscriptions();
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleApiRequest(this, request);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// search and close the keyboard
		if (actionId == 3) {
			// Blank input shows a toast and returns false, so the key event is not consumed.
			if (searchInput.getText().toString().trim().equals("")) {
				showToast(R.string.input_search_content);
				return false;
			} else {
				closeKeyboard();
				search();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row position is one ahead of the platforms index. Blacklisted platforms, those with
		// isblack "1", only show a toast.
		if ("1".equals(platforms.get(i - 1).getIsblack())){
			ToastUtils.show(this, getResources().getString(R.string.platform_isblack));
		}else {
			Intent intent = new Intent(MySubscriptionActivity.this, PublicPlatformDetailActivity.class);
			intent.putExtra("accountid", platforms.get(i - 1).getAccountId());
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(this, 0);
		}

	}

	@Override
	public void onRefresh() {
		// Pull refresh is turned off during a search, so this runs on the unfiltered list; page 1
		// makes appendPlatforms replace the rows.
		page = 1;
		keyword = "";
		loadSubscriptions();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, so it serves as the initial load. The list is emptied
        // first so the state panel shows the spinner.
        page = 1;
        lastPage = 1;
        platforms.clear();
        adapter.notifyDataSetChanged();
        showLoadState(getString(R.string.load_fail_null), R.drawable.loading);
        loadSubscriptions();
    }

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The snapshot is restored only when a search was active. For example, after two
		// unfiltered loads that both report a next page, page and lastPage are 3; a search resets
		// page to 1, and clearing the input returns page to 3.
		String key = searchInput.getText().toString().trim();
		if ("".equals(key)) {
			clearButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(keyword)) {
				// Cancels a search request that may still be running, so its result cannot land
				// after the unfiltered rows have been restored.
				cancleApiRequest(this, request);
				loading = false;
	            platforms.clear();
	            platforms.addAll(allPlatforms);
	            adapter.notifyDataSetChanged();
	            keyword = "";
	            page = lastPage;
	            noMoreData = lastNoMoreData;
	            listView.setHasMoreData(!noMoreData);
			}
			listView.setPullRefreshEnable(true);

		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	private void loadSubscriptions() {

		// Overlapping load-more, refresh and resume calls are dropped until finishRefresh clears
		// the flag.
		if (loading) {
			return;
		}

		loading = true;

		// The current page and keyword are read when the call starts, so changing them later does
		// not affect this request.
		request = PlatformApi.getInstance().fetchSubscribedPlatforms(this, getMemberId(), page, pageSize, keyword, new PlatformListCallback() {
			@Override
			public void onLoaded(PlatformListEntity entity) {
                finishRefresh(true);

				// A null entity appends nothing, but the loading flag is still cleared and the
				// refresh time is still saved above.
				if (entity != null) {
					appendPlatforms(entity);
					applyNextPage(entity);
				}

				// showLoadState hides the panel whenever the adapter has rows, so the no-data icon
				// appears only for an empty list.
				showLoadState(getString(R.string.load_fail_null), R.drawable.comment_nodata);

			}

			@Override
			public void onFailure(String error) {
				finishRefresh(false);
				// The same load_fail string is used both as the toast text and as the panel text.
				showMessage(R.string.load_fail, R.string.load_fail);
			}
		});

	}

	@Override
	public void onLoadMore() {
		// Once the end is known, a scroll to the bottom only refreshes the footer and makes no
		// request.
		if (!noMoreData){
			loadSubscriptions();
		}else {
			listView.setHasMoreData(false);
		}
	}

	private void finishRefresh(boolean save) {
		loading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		if (save) {
			saveRefreshTime();
		}
	}

	private void saveRefreshTime() {
		String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
		listView.setRefreshTime(time);
	}

	private String getMemberId() {
		AccountEntity account = AccountUtils.getAccountEntity(this);
		// Without a stored account, an empty member id is sent.
		return account != null ? account.getMemberid() : "";
	}

	private boolean hasData() {
		return adapter != null && adapter.getCount() > 0;
	}

	private void appendPlatforms(PlatformListEntity entity) {
		ArrayList<PlatformDetailEntity> list = entity.getData();
		if (list != null) {
			// Page 1 replaces the rows and later pages append. A non-null list first clears the
			// end flag, and the isNextpage check below can set it again in the same call.
			if (page == 1) {
				platforms.clear();
			}
			platforms.addAll(list);
			noMoreData = false;
		}
		if (!entity.isNextpage()) {
			noMoreData = true;
			listView.setHasMoreData(false);
		}
	}

	private void cancelSubscription(final int position) {
		// The position is captured as final, so the callback removes the same index it
		// unsubscribed.
		final PlatformDetailEntity entity = platforms.get(position);
		PlatformApi.getInstance().unsubscribePlatform(this, getMemberId(), entity.getAccountId(), new PlatformCommonInfoCallback() {
			@Override
			public void onLoaded(PlatformCommon common) {
				onCancelResult(common, position);
			}

			@Override
			public void onFailure(String error) {
				showToast(R.string.attention_cancel_fail);
			}
		});

	}

	private void onCancelResult(PlatformCommon result, int position) {
		// Only a data value of "1" counts as success. The row is then removed locally and no
		// reload is made.
		if ("1".equals(result.getData())) {
			platforms.remove(position);
			adapter.notifyDataSetChanged();
			showToast(R.string.attention_cancel_success);
		} else {
			showToast(R.string.attention_cancel_fail);
		}
	}

	private void applyNextPage(PlatformListEntity entity) {
		// page advances only when another page exists, so the next load-more requests it. lastPage
		// follows it outside a search, so a cleared search can return there.
		if (entity.isNextpage()) {
			page++;
			if (StringUtils.isEmpty(keyword)) {
	            lastPage = page;
			}
		}
	}

	private void search() {
		// The snapshot is taken only when leaving the unfiltered list, so a second search made
		// during a search keeps the original rows.
		if (StringUtils.isEmpty(keyword)) {
	        allPlatforms.clear();
	        allPlatforms.addAll(platforms);
	        lastNoMoreData = noMoreData;
		}
        platforms.clear();
		keyword = searchInput.getText().toString().trim();
		// Cancelling the request and clearing loading keeps an earlier in-flight request from
		// blocking the new search.
		cancleApiRequest(this, request);
		loading = false;
		page = 1;
		emptyLayout.setVisibility(View.VISIBLE);
		loadSubscriptions();
		// Pull refresh stays off during a search because onRefresh would clear the keyword;
		// onTextChanged turns it back on when the input is emptied.
		listView.setPullRefreshEnable(false);

	}

	private void showLoadState(String message, int icon) {
		// The panel is used only while the list is empty, and the loading drawable switches it to
		// the progress bar.
		if (hasData()) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			if (icon == R.drawable.loading) {
				loadProgress.setVisibility(View.VISIBLE);
				loadImage.setVisibility(View.GONE);
			} else {
				loadImage.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.GONE);
				loadImage.setImageResource(icon);
			}
			loadText.setText(message);
		}
	}

	private void showMessage(int message, int retryTextId) {
		ToastUtils.show(this, getString(message));
		showLoadState(getString(retryTextId), R.drawable.loading_cup);
	}

	private int dpToPx(int dp) {
		// Converts using the screen density; for example, 120 dp becomes 240 px at a density of 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
