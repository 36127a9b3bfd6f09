/*
 * Card-style variant of the personal fragment. It uses a second card adapter and a card slide
 * header, opens the detail screen over slides plus news, and restarts the audio player service on
 * each resume of the fragment or its tab. onUpdateUI receives EventBus audio events, finds the
 * previous and current playing rows among the visible ListView children, and restyles their tag
 * views.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AudioAnimationHelper;

import com.drabetro.cloud.adapters.CardNewsAdapter2;
import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CardPersonalFragment extends PersonalFragment {

    /**
     * Slides come first in the combined list, then newsList, so position is mapped into that list.
     * With slides and hasSlide it gains slideList.size() - 1, e.g. 3 slides and position 2 give 4.
     * With slides but hasSlide false it is kept, and with no slides it drops by one, so it must be
     * at least 1 there.
     */
    @Override
    protected void openNewsItem(boolean hasSlide, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> items = new ArrayList<>();
            if (slideList != null && slideList.size() > 0) {
                List<NewItem> slideItems = new ArrayList<>();
                for (SpecialSlideEntity slide : slideList) {
                    NewItem newItem = slideToNewItem(slide);
                    slideItems.add(newItem);
                }
                position = hasSlide ? position + slideList.size() - 1 : position;
                items.addAll(slideItems);
            } else {
                position = position - 1;
            }
            items.addAll(newsList);
            // numLable starts at position and drops by one for each entry with an empty content id
            // from index 0 up to position.
            int numLable = position;
            // The loop includes index position itself, so position must be a valid index into
            // items; e.g. position 4 with empty content ids at 0 and 2 gives numLable 2.
            for (int i = 0; i <= position; i++) {
                if (StringUtils.isEmpty(items.get(i).getContentid())) {
                    numLable--;
                }
            }
            NewItem newItem = items.get(position);
            // Only the opened item gets the parent id of this fragment's menu.
            if (newItem != null) {
                newItem.setRootMenuId(menuEntity.getParentid());
            }
            // Both the combined-list position and the numLable count are passed along with the
            // list.
            ActivityUtils.startNewsDetailActivity(currentActivity, position, numLable, items, 6);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    /**
     * Registration is by method name, so onUpdateUI must keep that name for events to arrive.
     */
    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        //注册事件总线
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    /**
     * Always passes hasSlide false, so when slides exist the position is used as is.
     */
    @Override
    public void onItemClick2(View view, int position) {
        openNewsItem(false, position);
    }

    @Override
    protected PersonalNewsAdapter createAdapter() {
        return new CardNewsAdapter2(currentActivity, new ArrayList<>(), listId, servicePos, this, listView);
    }

    @Override
    protected View createHeaderView() {
        return new CardSlideNewsView(currentActivity);
    }


    /**
     * Starts AudioPlayerService with both flags set true. It returns when no activity is attached,
     * since the Intent needs it as context.
     */
    private void saveSlidesAndNews() {
        if (currentActivity == null) {
            return;
        }
        Intent i = new Intent(currentActivity, AudioPlayerService.class);
        i.putExtra("isContinue", true);
        i.putExtra("hasNotification", true);
        currentActivity.startService(i);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        saveSlidesAndNews();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        saveSlidesAndNews();
    }

    /**
     * Returns without change unless the current audio position holds an appid 5 item and
     * AudioHelper's menu id equals this fragment's menu id.
     */
    public void onUpdateUI(EBAudioUIEntity entity) {
        final int newPos = AudioHelper.getInstance().getCurPos();
        final int oldPos = AudioHelper.getInstance().getPrePos();
        if (adapter != null && adapter.getCount() > 0
                && newPos >= 0 && newPos < adapter.getCount()
                && adapter.getItem(newPos) != null && adapter.getItem(newPos).getAppid() == 5 && AudioHelper.getInstance().getCurMenuId() ==
                menuEntity.getMenuid()) {
            final int[] ids = {R.id.news_item_bottom_ll_tag,
                    R.id.news_item_tag, R.id.news_item_icon};
            View[] oldItemViews = findItemViews(oldPos, ids);
            View[] newItemViews = findItemViews(newPos, ids);
            // The four preparing or playing commands switch the style off on the previous row and
            // on at the current one; all others reset only the current row.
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
     * Needs all three views, in the ids order from onUpdateUI, before calling the helper; a null
     * array or any missing view skips it.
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
     * Converts an adapter index to a visible child index by adding the header count and
     * subtracting the first visible position. It returns null for rows off screen.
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
