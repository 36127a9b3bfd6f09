/*
 * Searches news by keyword and shows the results page by page in a list that loads more when
 * scrolled to the end. A keyword reaches loadSearchResults from the keyboard's search action, a
 * hot-word tap or the loading view's retry. Page 1 replaces the adapter's items and sets maxPage,
 * while onPullUpToRefresh asks for the next page until currentPage reaches maxPage. The loading
 * view also serves as an in-flight guard, and the input and clean button stay disabled until the
 * request answers. Tapping a result opens the detail screen with the whole loaded list and the
 * tapped position.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>, TextWatcher, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    protected RelativeLayout titleLayout;
    protected TextView titleLeftView;
    protected TextView titleMiddleView;
    protected EditText searchInput;
    protected TextView searchButton;
    protected ImageView cleanButton;
    protected PullToRefreshListView listView;
    protected NewsItemAdapter adapter;
    protected String keyword;
    /**
     * Advanced only in onSuccess, so a failed page request leaves it at the last page that loaded
     * and the next scroll asks for that same next page again.
     */
    protected int currentPage = 1;
    /**
     * Used both as the request's page size and as the divisor for maxPage, so the two always
     * agree.
     */
    protected int pageSize = 15;
    /**
     * Set only from a first-page response and zero before any search succeeds.
     */
    protected int maxPage;
    /**
     * Handed to the adapter in createAdapter; later additions and clearing go through adapter
     * calls, not through this field.
     */
    protected List<NewItem> newsList = new ArrayList<>();
    private LoadingView loadingView;
    private HotWordsView hotWordsView;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        titleLeftView = findView(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, titleLeftView, R.string.txicon_top_back_48);

        titleMiddleView = findView(R.id.title_middle);
        titleMiddleView.setText(R.string.search_news);

        searchInput = findView(R.id.searchnews_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        searchButton = findView(R.id.searchnews_search);
        BgTool.setTextBgIcon(this, searchButton, R.string.txicon_search,R.color.color_999999);
        searchButton.setOnClickListener(this);

        cleanButton = findView(R.id.searchnews_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);

        listView = findView(R.id.searchnews_listview);
        listView.setVisibility(View.GONE);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry always restarts at page 1 with the current keyword, even when the failed
                // request was for a later page.
                loadSearchResults(true, 1);
            }
        });

        hotWordsView = findView(R.id.hot_words_view);
        hotWordsView.setOnSearchItemClickListener(new HotWordsView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String keyword) {
                // The keyword is stored before setText, which also fires onTextChanged and shows
                // the clean button.
                SearchNewsActivity.this.keyword = keyword;
                searchInput.setText(SearchNewsActivity.this.keyword);
                loadSearchResults(true, 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_search_news;
    }

    @Override
    protected void afterViewInit() {
        // Only scroll-to-end loading is on, which is why onPullDownToRefresh can stay empty.
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new ListVideoScrollListener(imageLoader,
                true, true, listView.getRefreshableView()));
        adapter = createAdapter();
        // An empty BitmapDrawable as selector draws nothing, so rows get no list-level press
        // highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Protected so a subclass can return another adapter; it runs in afterViewInit and needs
     * listView, which initView has already looked up.
     */
    protected NewsItemAdapter createAdapter() {
        return new NewsItemAdapter(this, newsList, listView.getRefreshableView());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left) {
            closeKeyboard();
            finishActi(this, 1);
        } else if (id == R.id.searchnews_clean) {
            // Clearing the text also hides the clean button through onTextChanged; keyword,
            // currentPage and the loaded items are kept, only the list is hidden.
            searchInput.setText("");
            hotWordsView.setHotWordsViewVisible(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action is handled; blank input shows a toast and returns false so the
        // event is not consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchInput.getText().toString().trim().equals("")) {
                showToast(R.string.input_search_content);
                return false;
            } else {
                // The trimmed text becomes the keyword, so leading and trailing spaces never reach
                // the request.
                keyword = searchInput.getText().toString().trim();
                closeKeyboard();
                loadSearchResults(true, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without a network the row is not styled as read and nothing opens.
        if (AppUtil.isNetworkAvailable(SearchNewsActivity.this)) {
            ReadedNewsHelper.applyReadedStyle(this, view);
            NewItem entity = (NewItem) parent.getAdapter().getItem(position);
            int appId = entity.getAppid();
            Bundle bundle = new Bundle();
            // The detail screen receives every loaded item plus the tapped position under
            // "entity", alongside the tapped item itself.
            bundle.putSerializable("entity", createItemEntity(position));
            ActivityUtils.startNewsDetailActivity(this, appId, new Intent(), bundle, entity
                    , true);
        } else {
            showToast(R.string.nonet);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field instead of s and trims it, so input that is only spaces still hides the
        // clean button.
        if (searchInput.getText().toString().trim().equals("")) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBases<ListView> refreshView) {
        // Example: total 31 with pageSize 15 gives maxPage 3; at currentPage 3 the else branch
        // runs, ends the footer's loading state and marks no more data.
        int page = currentPage;
        if (page < maxPage) {
            page++;
            loadSearchResults(false, page);
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    private void loadSearchResults(final boolean isFirstPage, final int page) {
        // Hot words are hidden and the list shown before the guard below, so this happens even
        // when a call is dropped.
        hotWordsView.setHotWordsViewVisible(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // While a request is pending every further call is dropped, including scroll loads of
        // later pages.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        searchInput.setEnabled(false);
        cleanButton.setEnabled(false);
        CTMediaCloudRequest.getInstance().searchNewsListData(page, pageSize, keyword,
                NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(SearchNewsActivity.this) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItemEntity) {
                        enableSearchInputs();
                        // Set to the requested page only once its data has arrived.
                        currentPage = page;
                        if (isFirstPage) {
                            // Ceiling division: total 31 gives 31 / 15 = 2 with remainder 1, so 3;
                            // total 30 gives exactly 2; total 0 gives 0.
                            maxPage = newsItemEntity.getTotal() % pageSize == 0 ? newsItemEntity.getTotal() / pageSize
                                    : newsItemEntity.getTotal() / pageSize + 1;
                            // Clears any "no more data" state left by an earlier keyword's last
                            // page.
                            listView.setHasMoreData(true);
                            if (newsItemEntity.getLists() != null
                                    && newsItemEntity.getLists().size() > 0) {
                                // Old results are cleared only when the new search returned items;
                                // an empty result hides the list and shows the empty state
                                // instead.
                                adapter.clearItems();
                                List<NewItem> lists = newsItemEntity.getLists();
                                lists = AppUtil.setReadedProperty(SearchNewsActivity.this, lists);
                                adapter.addItems(lists);
                                listView.setVisibility(View.VISIBLE);
                                loadingView.hide();
                            } else {
                                listView.setVisibility(View.GONE);
                                loadingView.showEmpty();
                            }
                        } else {
                            // For later pages a null list adds nothing, yet currentPage has still
                            // moved to this page.
                            loadingView.hide();
                            if (newsItemEntity.getLists() != null) {
                                List<NewItem> lists = newsItemEntity.getLists();
                                lists = AppUtil.setReadedProperty(SearchNewsActivity.this, lists);
                                adapter.addItems(lists);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure also re-enables the inputs and stops the refresh indicators, and
                        // currentPage is left unchanged.
                        enableSearchInputs();
                        loadingView.showFailed();
                        showToast(msg);
                    }
                });
    }

    /**
     * Called first in both callbacks so input and the list's loading footer recover whatever the
     * outcome.
     */
    private void enableSearchInputs() {
        searchInput.setEnabled(true);
        cleanButton.setEnabled(true);
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    /**
     * Protected hook that wraps the adapter's current items and the tapped position into one
     * entity for the detail screen.
     */
    protected NewsItemEntity createItemEntity(int position) {
        NewsItemEntity itemEntity = new NewsItemEntity();
        List<NewItem> lists = adapter.getItems();
        itemEntity.setPosition(position);
        itemEntity.setLists(lists);
        return itemEntity;
    }
}
