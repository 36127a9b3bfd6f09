/*
 * Shows the signed-in member's followed consultation items in a pull-to-refresh list.
 * afterViewInit wires up the list and adapter and starts a pull refresh, whose callback runs
 * loadAttentionList. The response either replaces the adapter contents or leads to an empty or
 * failed state in the overlay managed by showEmptyState. finishLoad clears the loading flag, ends
 * both refresh indicators and stores the refresh time under cacheKey through XmlUtils; reloadData
 * uses that time to skip refreshes that come too soon. Pulling up never loads a further page and
 * only reports that no more data exists.
 */
package com.drabetro.cloud.activities.consult;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.BrokeNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;
    private RelativeLayout emptyLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private ListView listView;
    /**
     * Read once in initData; loadAttentionList sends its member id with the request.
     */
    AccountEntity account = null;
    private BrokeNewsAdapter adapter;
    private OpenCmsClient listRequest;
    /**
     * Unix seconds of the last finished load, saved under cacheKey; 0 means never and forces the
     * next reloadData to refresh.
     */
    private long lastRefreshSeconds = 0;
    /**
     * Set while a request is running, so overlapping triggers such as a pull and a retry tap start
     * only one request.
     */
    private boolean loading = false;
    private List<NewBrokeItem> items = new ArrayList<>();
    private String cacheKey = "MYATTENTIONlIST";

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void afterViewInit() {
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter = new BrokeNewsAdapter(currentActivity, items, true);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showEmptyState(R.drawable.loading, R.string.loading);
        // Restores the stored time so the label and the check in reloadData survive a restart; the
        // value is in seconds, so it is multiplied by 1000 for the formatter.
        lastRefreshSeconds = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (refreshListView != null) {
            String freshTime = TimerUtils.formatFreshDateTime(lastRefreshSeconds * 1000);
            refreshListView.setLastUpdatedLabel(freshTime);
        }
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            if (StringUtils.isEmpty(account.getMemberid())) {
            }
        }
    }

    @Override
    protected void initView(View view) {
        emptyLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);
        emptyLayout.setVisibility(View.GONE);
        refreshListView = findView(R.id.my_question_ptrlv);

    }

    @Override
    public void onClick(View v) {
        // The image is visible only in the empty or failed state, so a tap acts as a retry.
        // Resetting lastRefreshSeconds also makes the next reloadData refresh, even when this tap
        // is skipped because a load is running.
        if (v.getId() == R.id.add_load_image) {
            lastRefreshSeconds = 0;
            if (!loading) {
                showEmptyState(R.drawable.loading, R.string.loading);
                loadAttentionList();
            }
        }
    }

    private void loadAttentionList() {
        if (loading) {
            return;
        }
        loading = true;
        // account must be non-null here, since its member id is read without a check.
        listRequest = CTMediaCloudRequest.getInstance().requestConsultMyAttentionList(account.getMemberid(), NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
            @Override
            public void onSuccess(NewsBrokeItemEntity newsBrokeItemEntity) {
                // finishLoad runs first, so the flag and the refresh indicators are reset whatever
                // the response holds. The adapter is cleared in both branches, so each load
                // replaces the list rather than appending to it.
                finishLoad(newsBrokeItemEntity);
                if (newsBrokeItemEntity.getItems() == null || newsBrokeItemEntity.getItems().size() == 0) {
                    adapter.clearItems();
                    showEmptyState(R.drawable.comment_nodata, R.string.load_fail_null);
                } else {
                    adapter.clearItems();
                    List<NewBrokeItem> newsy = newsBrokeItemEntity.getItems();
                    adapter.addItems(newsy);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure still stores the refresh time through finishLoad, so reloadData waits
                // the full interval before trying again on its own.
                finishLoad(null);
                showEmptyState(R.drawable.loading_cup, R.string.load_fail);
                ToastUtils.show(currentActivity, getResources().getString(R.string.dataisfail));
            }
        });
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(listRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        final NewBrokeItem newsy = adapter.getItem(position);
        // Without a network connection only a toast is shown; otherwise the row gets the read
        // style and the detail screen opens with the item's piliticsid as a string contentId.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            ReadedNewsHelper.applyReadedStyle(currentActivity, view);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", "" + newsy.getPiliticsid());
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(listRequest);
    }

    @Override
    public void reloadData() {
        if (refreshListView != null) {
            // Example: a last refresh at 1000 s and a current time of 1301 s differ by 301, which
            // exceeds 300 and refreshes; at 1300 s the difference of 300 does not.
            long currentRefreshTime = System.currentTimeMillis() / 1000;
            // refresh when the last update is older than five minutes
            if ((currentRefreshTime - lastRefreshSeconds) > 300 || lastRefreshSeconds == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        reloadList();
    }

    private void reloadList() {
        loadAttentionList();
    }

    private void saveLastUpdateTime() {
        String freshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshSeconds = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshSeconds);
        refreshListView.setLastUpdatedLabel(freshTime);
    }

    /**
     * The loading drawable acts as a marker that shows the progress bar instead of the image; any
     * other drawable is set on the image, which then doubles as the retry button.
     */
    private void showEmptyState(int drawableId, int textId) {
        emptyLayout.setVisibility(View.VISIBLE);
        loadText.setText(textId);
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
    }

    /**
     * Turns off further loading only when a response says there is no next page; a null entity, as
     * passed on failure, leaves that setting unchanged.
     */
    private void finishLoad(NewsBrokeItemEntity listEntity) {
        loading = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (listEntity != null && !listEntity.isNextpage())
            refreshListView.setHasMoreData(false);
        saveLastUpdateTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(false);
        ToastUtils.show(currentActivity, getString(R.string.dataisover));
    }
}
