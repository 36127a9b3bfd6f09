/*
 * Screen where the current member writes a contribution and sees their earlier ones. initView
 * wires the title bar, the two edit fields, the submit button and a ListView backed by a plain
 * string ArrayAdapter, and afterViewInit then calls loadList to fill it. A successful submit
 * clears both fields and calls loadList again, and tapping the LoadingView's failed state reruns
 * loadList too.
 */
package com.drabetro.cloud.contribute;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 我的投稿：写一篇稿件（标题、正文）提交到 contribute，下方列出自己的稿件（标题和时间）
 */
public class ContributeActivity extends BaseActivity {
    private EditText titleEdit, contentEdit;
    private LoadingView loadingView;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.contribute_title);
        titleEdit = findView(R.id.contribute_title);
        contentEdit = findView(R.id.contribute_content);
        findView(R.id.contribute_submit).setOnClickListener(this);
        // Starts empty; loadList fills it with one plain string per contribution.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findView(R.id.contribute_list)).setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        // Tapping the failed state repeats the same list request.
        loadingView.setFailedClickListener(this::loadList);
    }

    @Override
    protected void afterViewInit() {
        loadList();
    }

    private void loadList() {
        loadingView.showLoading();
        // Asks for page 1 with 50 items for the current member id; no later page is ever
        // requested, so anything past 50 is not listed.
        CTMediaCloudRequest.getInstance().requestContributionList(AccountUtils.getMemberId(this), "", 1, 50,
                JSONObject.class, new CmsSubscriber<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Cleared first so a reload after a submit replaces the rows instead of
                        // appending duplicates.
                        adapter.clear();
                        JSONArray lists = result == null ? null : result.getJSONArray("lists");
                        // A null result or a missing lists array skips the loop and leaves the
                        // adapter empty. Each row is title, two spaces, then created: title Flood
                        // and created X give "Flood  X", and a missing key appears as the text
                        // null.
                        for (int i = 0; lists != null && i < lists.size(); i++) {
                            adapter.add(lists.getJSONObject(i).getString("title") + "  " + lists.getJSONObject(i).getString("created"));
                        }
                        // No rows shows the empty state; otherwise the overlay is hidden so the
                        // list is visible.
                        if (adapter.isEmpty()) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorleft) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.contribute_submit) {
            // Only the title is required: a blank or whitespace-only title shows the hint and
            // sends nothing, while an empty body is sent as is. The title itself is sent
            // untrimmed.
            if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
                showToast(R.string.contribute_title_hint);
                return;
            }
            // An empty contribute id adds a new piece; status 1 hands it in for review.
            CTMediaCloudRequest.getInstance().sendContribution("", "1", titleEdit.getText().toString(), contentEdit.getText().toString(),
                    "", "", AccountUtils.getMemberId(this), String.class, new CmsSubscriber<String>(this) {
                        @Override
                        public void onSuccess(String result) {
                            showToast(R.string.contribute_success);
                            titleEdit.setText("");
                            contentEdit.setText("");
                            // Refresh the list after a successful send.
                            loadList();
                        }

                        @Override
                        public void onFailure(String message) {
                            // The server's message goes straight into the toast, and both fields
                            // keep their text so the user can send again.
                            showToast(message);
                        }
                    });
        }
    }
}
