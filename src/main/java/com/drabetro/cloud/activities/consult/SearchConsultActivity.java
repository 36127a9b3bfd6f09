/*
 * Runs a search screen that shows saved search history and recommended terms as tappable tag
 * groups, then swaps them for a paged result list once a query returns items. History is read from
 * local storage in initData, reordered by saveSearchHistory, and written back on back press and in
 * onDestroy; afterViewInit depends on the history and recommendation lists that initData builds.
 * Each search path (search icon, keyboard action, history tag, recommended tag) sets keyword,
 * shows a progress dialog, records the keyword and calls searchData(1). Scroll loading asks for
 * the next page when the last response reported one, and tapping a result opens
 * ConsultTwoDetailActivity with its content id.
 */
package com.drabetro.cloud.activities.consult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.api.NewsApi;
import app.callback.NewsBrokeItemCallback;
import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.BrokeNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuChildEntityListData;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.views.MultipleTextViewGroup;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.FileUtlis;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchConsultActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView>, TextView.OnEditorActionListener {
    private MultipleTextViewGroup historyGroup;
    private MultipleTextViewGroup recommendGroup;
    private TextView backView;
    private TextView deleteHistoryView;
    private ImageView deleteSearchImage;
    private ImageView searchImage;
    private EditText searchEdit;
    private View lineView;
    private RelativeLayout textLayout;
    private BrokeNewsAdapter adapter;
    private PullToRefreshListView listview;
    private LinearLayout ll_search;
    private List<String> recommendList;
    private List<String> historyList;
    private List<NewBrokeItem> items;
    /**
     * Current query, set by every search path before searchData runs; searchData sends this field,
     * not a parameter, to the API.
     */
    private String keyword;
    /**
     * Last page that returned items; onPullUpToRefresh asks for page + 1.
     */
    private int page = 1;
    /**
     * Whether the last non-empty response reported a next page; empty or failed responses leave it
     * unchanged.
     */
    private boolean pageState;
    /**
     * Null until the first search; each showLoading call replaces it, so the callbacks dismiss the
     * latest dialog.
     */
    private ProgressDialog progressDialog;

    protected int getLayoutId() {
        return R.layout.search_consult;
    }

    protected void initView() {
        this.backView = (TextView) findView(R.id.back);
        BgTool.setTextBgIcon(this.activity, this.backView, R.string.txicon_top_back_48, ActivityUtils.getThemeColor(this.activity), true);
        this.searchEdit = (EditText) findView(R.id.search_et);
        this.searchEdit.setOnEditorActionListener(this);
        this.deleteSearchImage = (ImageView) findView(R.id.delete_search);
        this.searchImage = (ImageView) findView(R.id.search);
        this.historyGroup = (MultipleTextViewGroup) findView(R.id.search_history_mtv);
        this.recommendGroup = (MultipleTextViewGroup) findView(R.id.search_recommend_mtv);
        this.textLayout = (RelativeLayout) findView(R.id.rl_text);
        this.lineView = findView(R.id.line);
        this.listview = (PullToRefreshListView) findView(R.id.search_listview);
        this.deleteHistoryView = (TextView) findView(R.id.delete_history);
        this.ll_search = (LinearLayout) findView(R.id.ll_search);
    }

    protected void initData(Bundle savedInstanceState) {
        // Saved history is read under the CONSULT_SEARCH_HISTORY key; when nothing is saved this
        // yields null, so an empty list is used instead.
        this.historyList = (List) FileUtlis.loadDataFromLocate(this.activity, "CONSULT_SEARCH_HISTORY");
        if (this.historyList == null) {
            this.historyList = new ArrayList();
        }
        this.recommendList = new ArrayList();
        // Recommended terms are the names from the MenuChildEntityListData extra; a missing extra
        // or an empty list leaves no recommendations, and null entries are skipped.
        MenuChildEntityListData data = (MenuChildEntityListData) getIntent().getSerializableExtra("MenuChildEntityListData");
        if (data != null) {
            List<MenuChildEntity> list = data.getList();
            if (list != null && list.size() != 0) {
                for (MenuChildEntity menuChildEntity : list) {
                    if (menuChildEntity != null) {
                        this.recommendList.add(menuChildEntity.getName());
                    }
                }
            }
        }
    }

    protected void afterViewInit() {
        this.historyGroup.setTextViews(this.historyList);
        ActivityUtils.setViewPictureColor(this, this.ll_search, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, this.searchImage, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, this.ll_search, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, this.deleteSearchImage, ActivityUtils.getThemeColor(this));
        this.backView.setOnClickListener(this);
        this.deleteSearchImage.setOnClickListener(this);
        this.searchImage.setOnClickListener(this);
        this.searchEdit.addTextChangedListener(this);
        this.deleteHistoryView.setOnClickListener(this);
        this.deleteHistoryView.setTextColor(ActivityUtils.getThemeColor(this));
        this.items = new ArrayList();
        // The adapter is built over items, the list created just above.
        this.adapter = new BrokeNewsAdapter(this.activity, this.items, true);
        // Pull-down and pull-up gestures are off, and only scroll loading is left on.
        this.listview.setPullRefreshEnabled(false);
        this.listview.setPullLoadEnabled(false);
        this.listview.setScrollLoadEnabled(true);
        this.listview.setOnRefreshListener(this);
        this.listview.getRefreshableView().setSelector(new BitmapDrawable());
        this.listview.getRefreshableView().setAdapter(this.adapter);
        this.listview.getRefreshableView().setOnItemClickListener(this);
        this.listview.setVisibility(8);
        this.historyGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnTextViewItemClickListener() {
            @Override
            public void onTextViewItemClick(View child, int index) {
                // The keyword comes from the tapped tag's trimmed text; an empty tag stops here
                // with no dialog and no search.
                String str = ((TextView) child).getText().toString().trim();
                SearchConsultActivity.this.keyword = str;
                if (StringUtils.isEmpty(SearchConsultActivity.this.keyword)) {
                    return;
                }
                SearchConsultActivity.this.searchEdit.setText(SearchConsultActivity.this.keyword);
                SearchConsultActivity.this.showLoading();
                SearchConsultActivity.this.saveSearchHistory(SearchConsultActivity.this.keyword);
                SearchConsultActivity.this.searchData(1);
            }
        });
        this.recommendGroup.setTextViews(this.recommendList);
        this.recommendGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnTextViewItemClickListener() {
            @Override
            public void onTextViewItemClick(View child, int index) {
                // The index is used on recommendList because the group's tags were built from that
                // same list just above, so the positions match.
                if (SearchConsultActivity.this.recommendList != null) {
                    SearchConsultActivity.this.searchEdit.setText((CharSequence) SearchConsultActivity.this.recommendList.get(index));
                    SearchConsultActivity.this.showLoading();
                    SearchConsultActivity.this.saveSearchHistory((String) SearchConsultActivity.this.recommendList.get(index));
                    SearchConsultActivity.this.keyword = (String) SearchConsultActivity.this.recommendList.get(index);
                    SearchConsultActivity.this.searchData(1);
                }
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();
        // keyword is refreshed from the text box on every click, including back and delete, before
        // the switch picks the action.
        this.keyword = this.searchEdit.getText().toString().trim();
        switch (id) {
            case R.id.back:
                // History is written before the screen finishes; onDestroy writes it again.
                FileUtlis.saveDataToLocate(this.activity, "CONSULT_SEARCH_HISTORY", this.historyList);
                finishActi(this, 1);
                return;
            case R.id.delete_history:
                // Clears only the in-memory list and the tags; the stored copy is replaced when
                // history is saved on back or in onDestroy.
                this.historyList.clear();
                this.historyGroup.clearTextViews();
                return;
            case R.id.delete_search:
                // Setting empty text also fires afterTextChanged, which brings back the history
                // and recommendation views.
                this.searchEdit.setText("");
                this.deleteSearchImage.setVisibility(4);
                return;
            case R.id.search:
                if (!StringUtils.isEmpty(this.keyword)) {
                    showLoading();
                    saveSearchHistory(this.keyword);
                    searchData(1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showLoading() {
        // The dialog is kept in progressDialog so both search callbacks can dismiss it.
        this.progressDialog = ProgressDialog.show(this.activity, "", getResources().getString(R.string.loading));
    }

    public void afterTextChanged(Editable s) {
        // Text that is empty after trimming hides the results and shows history and
        // recommendations again; non-empty text only shows the clear icon and does not start a
        // search.
        if (searchEdit.getText().toString().trim().length() == 0) {
            deleteSearchImage.setVisibility(View.INVISIBLE);
            listview.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            historyGroup.setVisibility(View.VISIBLE);
            recommendGroup.setVisibility(View.VISIBLE);
        }else {
            deleteSearchImage.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Persists history after super.onDestroy, which covers exits that skip the back button.
        FileUtlis.saveDataToLocate(this.activity, "CONSULT_SEARCH_HISTORY", this.historyList);
    }

    // Moves a keyword already in the history to the front; new keywords are appended.
    private void saveSearchHistory(String text) {
        if (this.historyList == null) {
            this.historyList = new ArrayList();
        }
        if (this.historyList.size() != 0) {
            // Matching uses exact, case-sensitive equals. With history [a, b, c], saving c gives
            // [c, a, b] and saving d gives [a, b, c, d].
            for (int i = 0; i < this.historyList.size(); i++) {
                String str = (String) this.historyList.get(i);
                if (str.equals(text)) {
                    this.historyList.remove(str);
                    this.historyList.add(0, str);
                    return;
                }
            }
            this.historyList.add(text);
            return;
        }
        this.historyList.add(text);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        NewBrokeItem newBrokeItem;
        // Clicked positions count header views, so they are shifted to adapter indices: with one
        // header, position 3 maps to item 2.
        if (this.listview.getRefreshableView().getHeaderViewsCount() != 0) {
            newBrokeItem = this.adapter.getItem(position - this.listview.getRefreshableView().getHeaderViewsCount());
        } else {
            newBrokeItem = this.adapter.getItem(position);
        }
        // Without a network the item is not marked as read, and only a no-network toast shows.
        if (AppUtil.isNetworkAvailable(this.activity)) {
            ReadedNewsHelper.applyReadedStyle(this.activity, view);
            Intent intent = new Intent(this.activity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", newBrokeItem.getCid());
            this.activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(this.activity, 0);
            return;
        }
        ToastUtils.show(this.activity, this.activity.getString(R.string.nonet));
    }

    /**
     * Runs one request for the given page with the shared keyword; the callback uses this call's
     * page parameter, not the field.
     */
    protected void searchData(int page) {
        // History tags are rebuilt first so they reflect the order saveSearchHistory just set.
        this.historyGroup.clearTextViews();
        this.historyGroup.setTextViews(this.historyList);
        NewsApi.getInstance().searchPolitics(this.activity, this.keyword, page, new NewsBrokeItemCallback() {
            public void onLoaded(NewsBrokeItemEntity entity) {
                // A null or empty result leaves page, pageState and the shown list unchanged and
                // only shows a toast.
                if (entity.getData() == null || entity.getData().size() <= 0) {
                    ToastUtils.show(SearchConsultActivity.this.activity, SearchConsultActivity.this.getResources().getString(R.string.load_fail_null));
                } else {
                    // page and pageState are recorded only on a non-empty reply, so the next
                    // scroll load asks for the page after the last one that returned items.
                    SearchConsultActivity.this.pageState = entity.isNextpage();
                    SearchConsultActivity.this.page = page;
                    // The first page replaces the previous list, and scroll loading is on again
                    // for it; later pages are appended to it.
                    if (page == 1) {
                        SearchConsultActivity.this.adapter.clearItems();
                        SearchConsultActivity.this.listview.setHasMoreData(true);
                    }
                    List<NewBrokeItem> data = entity.getData();
                    SearchConsultActivity.this.adapter.addItems(data);
                    SearchConsultActivity.this.lineView.setVisibility(View.GONE);
                    SearchConsultActivity.this.textLayout.setVisibility(View.GONE);
                    SearchConsultActivity.this.historyGroup.setVisibility(View.GONE);
                    SearchConsultActivity.this.recommendGroup.setVisibility(View.GONE);
                    SearchConsultActivity.this.listview.setVisibility(View.VISIBLE);
                }
                // Both callbacks end the list's loading state and dismiss the dialog if one was
                // shown.
                SearchConsultActivity.this.listview.onPullUpRefreshComplete();
                if (SearchConsultActivity.this.progressDialog != null) {
                    SearchConsultActivity.this.progressDialog.dismiss();
                }
            }

            public void onFailure(String msg) {
                SearchConsultActivity.this.listview.onPullUpRefreshComplete();
                if (SearchConsultActivity.this.progressDialog != null) {
                    SearchConsultActivity.this.progressDialog.dismiss();
                }
                ToastUtils.show(SearchConsultActivity.this.activity, msg);
            }
        });
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 3 is handled here; other actions return false and are left to default
        // handling.
        if (actionId != 3) {
            return false;
        }
        // The keyboard closes and the action is consumed even when the trimmed text is empty; in
        // that case no search runs.
        closeKeyboard();
        this.keyword = this.searchEdit.getText().toString().trim();
        if (StringUtils.isEmpty(this.keyword)) {
            return true;
        }
        showLoading();
        saveSearchHistory(this.keyword);
        searchData(1);
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> pullToRefreshBases) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // When a next page was reported, this loads page + 1. Otherwise it ends both loading
        // states and turns off more-data until a new first-page search turns it back on, then
        // shows a no-more-data toast.
        if (this.pageState) {
            searchData(this.page + 1);
            return;
        }
        this.listview.onPullDownRefreshComplete();
        this.listview.onPullUpRefreshComplete();
        this.listview.setHasMoreData(false);
        showToast(R.string.dataisover);
    }
}
