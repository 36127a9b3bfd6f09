/*
 * A card-style LocalFragment that swaps in a card adapter and a card slide header, and opens news
 * details from either the list or the slide header. On fragment or tab resume it starts
 * AudioPlayerService. After view init it registers onUpdateUI for audio UI events. That handler
 * maps the playing and previous positions from AudioHelper onto visible ListView rows and switches
 * their playing style through AudioAnimationHelper.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.ToastUtils;

import app.utils.AudioAnimationHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CardLocalFragment extends LocalFragment {

    private void startAudioService() {
        // Does nothing while the fragment has no host activity.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isLiveAudio", false);
        intent.putExtra("isContinue", true);
        intent.putExtra("isUpdateProgress", false);
        currentActivity.startService(intent);
    }

    @Override
    protected void openNewsDetail(Context mContext, boolean hasHeader, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> items = adapter.getItems();
            if (hasHeader) {
                position = position - 1;
            }
            items.get(position).setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, position, items);
        } else {
            ToastUtils.show(context, context.getString(com.drabetro.wnnews.R.string.nonet));
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registers onUpdateUI by name for EBAudioUIEntity events.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    public void onItemClick2(View view, int position) {
        openNewsAt(position);
    }

    /**
     * Converts every slide item to a NewItem so the detail screen can page through all slides. It
     * returns silently when no slide data exists, and position must lie within the slide list.
     */
    protected void openNewsAt(int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (getSlideEntity2() == null || getSlideEntity2().getLists() == null) {
                return;
            }
            List<NewItem> items = new ArrayList<>();
            for (SlideNewItem slideNewItem : getSlideEntity2().getLists()) {
                NewItem newItem = ActivityUtils.slideNewItemToNewItem(slideNewItem);
                items.add(newItem);
            }
            items.get(position).setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(context, position, items);
        } else {
            ToastUtils.show(context, context.getString(com.drabetro.wnnews.R.string.nonet));
        }
    }

    @Override
    protected NewsItemAdapter createAdapter() {
        return new CardNewsAdapter(context, new ArrayList<NewItem>(), listId, listView);
    }

    @Override
    protected View createSlideView() {
        return new CardSlideNewsView(context);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        startAudioService();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        startAudioService();
    }

    public void onUpdateUI(EBAudioUIEntity ebAudioUIEntity) {
        int currentPos = AudioHelper.getInstance().getCurPos();
        int lastPos = AudioHelper.getInstance().getPrePos();
        if (adapter == null) return;
        // Acts only when the current audio position is a valid adapter index, the item has appid
        // 5, and AudioHelper's menu id matches this fragment's menu, so other lists leave their
        // rows alone.
        if (adapter.getCount() > 0 && currentPos >= 0 && currentPos < adapter.getCount() && adapter.getItem(currentPos) != null
                && adapter.getItem(currentPos).getAppid() == 5
                && AudioHelper.getInstance().getCurMenuId() == menuEntity.getMenuid()) {
            int[] itemViewIds = {com.drabetro.wnnews.R.id.news_item_bottom_ll_tag, com.drabetro.wnnews.R.id.news_item_tag,
                    com.drabetro.wnnews.R.id.news_item_icon};
            View[] lastItemViews = getItemViews(lastPos, itemViewIds);
            View[] currentItemViews = getItemViews(currentPos, itemViewIds);
            AudioPlayerType curMsg = ebAudioUIEntity.cmdType;
            // Preparing, resuming, prepared and play-entry states move the highlight from the
            // previous row to the current one; any other state clears the current row.
            if (curMsg == AudioPlayerType.SERVICE_PREPARING
                    || curMsg == AudioPlayerType.SERVICE_RESUME_PLAYING
                    || curMsg == AudioPlayerType.SERVICE_PREPARED
                    || curMsg == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                setItemHighlight(lastItemViews, false);
                setItemHighlight(currentItemViews, true);
            } else {
                setItemHighlight(currentItemViews, false);
            }
        }
    }

    /**
     * Needs all three views of the row; any missing one leaves the row unchanged.
     */
    private void setItemHighlight(View[] items, boolean highlight) {
        // 条目不在可见范围内时没有对应的视图
        if (items == null) {
            return;
        }
        LinearLayout bottomLayout = castView(items[0]);
        TextView textTag = castView(items[1]);
        TextView iconTag = castView(items[2]);
        if (bottomLayout != null && textTag != null && iconTag != null) {
            AudioAnimationHelper.updatePlayingViews(getContext(), bottomLayout, textTag, iconTag, highlight ? -10 : 5, -1);
        }
    }

    /**
     * Returns null when the row is scrolled out of view; an id not found in the row leaves a null
     * slot in the array.
     */
    private View[] getItemViews(int position, int[] itemViewIds) {
        View[] itemViews = null;
        if (listView == null || itemViewIds == null) {
            return null;
        }
        itemViews = new View[itemViewIds.length];
        // lv的item对应的view包含ListView的HeaderView数目
        // lv的item的position包含ListView的HeaderView数目和可见的first position
        int posInLv = position + listView.getHeaderViewsCount();
        View parentView = listView.getChildAt(posInLv - listView.getFirstVisiblePosition());
        if (parentView != null) {
            for (int i = 0; i < itemViewIds.length; i++) {
                View itemView = parentView.findViewById(itemViewIds[i]);
                if (itemView != null) {
                    itemViews[i] = itemView;
                }
            }
            return itemViews;
        }
        return null;
    }

    /**
     * Unchecked cast to the type the caller assigns to; a view of another type fails with
     * ClassCastException at that assignment.
     */
    private <T extends View> T castView(View v) {
        return (v != null ? (T) v : null);
    }
}
