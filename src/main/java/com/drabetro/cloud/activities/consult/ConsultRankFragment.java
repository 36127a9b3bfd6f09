/*
 * Lists consult rankings by department in a ListView, with a spinner that switches the ranking
 * type. rankType is the spinner position plus one and starts at 1; loadRank requests the list for
 * the current type and the start data's level, then tells RankConsultAdapter the type before
 * handing it the rows. The LoadingView shows progress while loading, an empty state for a missing
 * or empty result, and a failure state whose tap runs loadRank again.
 */
package com.drabetro.cloud.activities.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.drabetro.cloud.adapters.RankConsultAdapter;
import com.drabetro.cloud.adapters.SpinnerStringAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;

import java.util.Arrays;

/**
 * 问政排行：按部门列出回复率（stattype 1，附问题数和回复数）或满意度（stattype 2）
 */
public class ConsultRankFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private ConsultStartDataEntity startData;
    private RankConsultAdapter adapter;
    private LoadingView loadingView;
    private int rankType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment expects arguments to be set; startData itself may be null, and loadRank
        // then sends level 0.
        startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
    }

    @Override
    protected void initView(View view) {
        Spinner typeSpinner = findView(R.id.consult_rank_type);
        typeSpinner.setAdapter(new SpinnerStringAdapter(currentActivity, android.R.layout.simple_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.consult_rank_types))));
        typeSpinner.setOnItemSelectedListener(this);
        // Starts at type 1, matching the spinner's first entry, so the adapter and spinner agree
        // before any selection arrives.
        adapter = new RankConsultAdapter(rankType);
        ((ListView) findView(R.id.consult_rank_list)).setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this::loadRank);
    }

    @Override
    protected void afterViewInit() {
        loadRank();
    }

    private void loadRank() {
        loadingView.showLoading();
        // Level falls back to 0 when no start data was passed in the arguments.
        CTMediaCloudRequest.getInstance().requestConsultRankList(rankType, 0, 0, 0, startData == null ? 0 : startData.getLevel(),
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        // A null entity, a null data list and an empty list all end in the empty
                        // state, and the adapter keeps whatever rows it showed before.
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.hide();
                        // The type is read from the field when the response arrives and set before
                        // the rows, so the adapter binds each row under the type it is told here.
                        adapter.setRankType(rankType);
                        adapter.initItems(currentActivity, entity.getData());
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner reports its first selection too; only a change of type reloads.
        if (position + 1 != rankType) {
            rankType = position + 1;
            loadRank();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
    }
}
