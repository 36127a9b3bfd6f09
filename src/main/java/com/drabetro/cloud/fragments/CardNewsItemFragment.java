/*
 * Card-style variant of the news list fragment. It plugs in a card adapter and a card slide
 * header, opens the detail screen for list rows and slide entries, and restarts the audio player
 * service whenever it or its tab resumes. Audio state changes reach onUpdateUI through EventBus.
 * That method reads the current and previous positions from the shared AudioHelper singleton,
 * finds those rows among the ListView's visible children, and restyles their tag views to show
 * which one is playing.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AudioAnimationHelper;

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
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CardNewsItemFragment extends NewsItemFragment {
    /**
     * When a slide header takes row 0, hasSlide shifts the clicked position down by one so it
     * indexes the adapter's items, e.g. position 3 gives newPos 2. newPos must be within dataList,
     * which goes to the detail screen whole with newPos as its start.
     */
    @Override
    protected void openNewsDetail(Context context, boolean hasSlide, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> dataList = adapter.getItems();
            final int newPos = hasSlide ? position - 1 : position;
            NewItem newItem = dataList.get(newPos);
            // Only the opened item is tagged with the parent id of this fragment's menu.
            if (newItem != null) {
                newItem.setRootMenuId(menuChild.getParentid());
            }
            ActivityUtils.startNewsDetailActivity(this.context, newPos, dataList);
        } else {
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
        }
    }

    /**
     * The subscriber is registered by method name, so onUpdateUI must keep that name or audio
     * events stop reaching it without any compile error.
     */
    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        //注册事件总线
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    /**
     * Slide clicks pass a position into the slide entries, not into the list rows.
     */
    @Override
    public void onItemClick2(View view, int position) {
        openSlideNewsDetail(position);
    }

    protected void openSlideNewsDetail(int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // Nothing happens if slide data has not loaded yet.
            if (getSlideEntity3() == null || getSlideEntity3().getLists() == null) {
                return;
            }
            // Slides are converted to NewItem so the detail screen gets one item type; position
            // must be within this list.
            List<NewItem> slideList = new ArrayList<>();
            for (SlideNewItem item : getSlideEntity3().getLists()) {
                NewItem newItem = ActivityUtils.slideNewItemToNewItem(item);
                slideList.add(newItem);
            }
            NewItem newItem = slideList.get(position);
            if (newItem != null) {
                newItem.setRootMenuId(menuChild.getParentid());

            }
            ActivityUtils.startNewsDetailActivity(context, position, slideList);
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    @Override
    protected NewsItemAdapter createAdapter() {
        return new CardNewsAdapter(currentActivity, new ArrayList<>(), listId, listView);
    }

    //头部
    @Override
    protected View createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        hasData();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        hasData();
    }

    /**
     * Both resume paths start AudioPlayerService with these two flags set true. With no attached
     * activity there is no context for the Intent, so it returns.
     */
    private void hasData() {
        if (currentActivity == null) {
            return;
        }
        Intent intentAudio = new Intent(currentActivity, AudioPlayerService.class);
        intentAudio.putExtra("isContinue", true);
        intentAudio.putExtra("hasNotification", true);
        currentActivity.startService(intentAudio);
    }


    /**
     * Acts only when the current audio position holds an adapter item with appid 5 and the audio's
     * menu id matches this fragment's menu, so events for other tabs leave the rows alone.
     */
    public void onUpdateUI(EBAudioUIEntity entity) {
        final int newPos = AudioHelper.getInstance().getCurPos();
        final int oldPos = AudioHelper.getInstance().getPrePos();
        if (adapter != null && adapter.getCount() > 0
                && newPos >= 0 && newPos < adapter.getCount()
                && adapter.getItem(newPos) != null && adapter.getItem(newPos).getAppid() == 5 && AudioHelper.getInstance().getCurMenuId() ==
                menuChild.getMenuid()) {
            final int[] ids = {R.id.news_item_bottom_ll_tag,
                    R.id.news_item_tag, R.id.news_item_icon };
            View[] oldItemViews = findItemViews(oldPos, ids);
            View[] newItemViews = findItemViews(newPos, ids);
            // These four commands move the playing style from the previous row to the current one;
            // every other command resets only the current row.
            if (entity.cmdType == AudioPlayerType.SERVICE_PREPARING ||
                    entity.cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING ||
                    entity.cmdType == AudioPlayerType.SERVICE_PREPARED ||
                    entity.cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                updateTagStyle(oldItemViews, false);
                updateTagStyle(newItemViews, true);
            } else {
                updateTagStyle(newItemViews, false);
            }
        }
    }

    /**
     * Slots 0 to 2 follow the ids order set in onUpdateUI. An off-screen row or any missing view
     * leaves the row unchanged.
     */
    private void updateTagStyle(View[] itemViews, boolean isPlaying) {
        final LinearLayout tagLinearLayout = null == itemViews ? null : asView(itemViews[0]);
        final TextView tagTextView = null == itemViews ? null : asView(itemViews[1]);
        final TextView iconTextView = null == itemViews ? null : asView(itemViews[2]);
        if (null != tagLinearLayout && null != tagTextView && null != iconTextView) {
            AudioAnimationHelper.updateAudioTag(getContext(), tagLinearLayout, tagTextView,
                    iconTextView, isPlaying ? -10 : 5, -1);
        }
    }

    /**
     * getChildAt counts only on-screen children, headers included, so the adapter index is
     * shifted, e.g. index 4 with one header and first visible 2 gives child 3. An off-screen row
     * yields null, and ids not found leave null slots.
     */
    private View[] findItemViews(int index, int[] ids) {
        if (listView == null || ids == null) return null;
        final View[] resultViews = new View[ids.length];
        View item = listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (null != item) {
            for (int i = 0; i < ids.length; i++) {
                View child = item.findViewById(ids[i]);
                if (null != child) {
                    resultViews[i] = child;
                }
            }
        } else {
            return null;
        }
        return resultViews;
    }

    /**
     * Unchecked cast: a view of another type fails at the caller's assignment, and null passes
     * through.
     */
    private <T extends View> T asView(View value) {
        if (null != value) {
            return (T) value;
        }
        return null;
    }
}
