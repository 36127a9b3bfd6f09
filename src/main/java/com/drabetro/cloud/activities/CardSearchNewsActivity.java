/*
 * Shows search results with the card-style adapter; tapping an item opens its detail page when the
 * network is available, and every resume starts AudioPlayerService.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.storage.db.ReadedNewsHelper;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;

/**
 * 功能：搜索新闻列表（卡片样式）
 */
public class CardSearchNewsActivity extends SearchNewsActivity {

    @Override
    protected NewsItemAdapter createAdapter() {
        return new CardNewsAdapter(this, newsList, listView.getRefreshableView());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Without network the item is not marked read, and a no-network toast is shown instead.
        if(AppUtil.isNetworkAvailable(this)) {
            ReadedNewsHelper.applyReadedStyleWithFlag(this, view, true);//已读
            NewItem item = (NewItem) adapterView.getAdapter().getItem(position);
            int appId = item.getAppid();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // createItemEntity, from SearchNewsActivity, builds the detail entity for this
            // position.
            bundle.putSerializable("entity", createItemEntity(position));
            ActivityUtils.startNewsDetailActivity(this, appId, intent, bundle, item, 6, position);
        }else{
            showToast(R.string.nonet);
        }
    }

    private void startAudioPlayback(){
        // Asks AudioPlayerService to continue with a notification; startService on a running
        // service delivers the intent again instead of creating a second instance.
        Intent intent=new Intent(CardSearchNewsActivity.this, AudioPlayerService.class);//音频
        intent.putExtra("isContinue", true);
        intent.putExtra("hasNotification", true);
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returning from a detail page.
        startAudioPlayback();
    }
}
