/*
 * Card-template version of NewsContainers that adds a search bar and a channel-picker button. The
 * search bar shows only on the first page of the container at position 0. Page selection and
 * SlideViewPager swipes move it in and out, and swipes act only in template 4. Every page
 * selection posts SERVICE_RELEASE to the audio service. The drag button opens IndicatorSelectAty
 * with the current channel list.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.adapters.CardNewsPageAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.SearchView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ViewUtil;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 新闻容器
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class CardNewsContainers extends NewsContainers implements SlideViewPager.ScrollListener {
    private RelativeLayout dragLayout;
    private TextView dragText;
    private SearchView searchView;//搜索
    // Stays -1 only without arguments; with arguments but no "position" key, Bundle.getInt returns
    // 0.
    private int position = -1;
    // Page index tracked by the page listener; swipes toggle search only while it is 0.
    private int currentPage = 0;
    public boolean searchEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_card;
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Template 4 also registers for events. The check that follows sets the final search
        // visibility from searchEnabled and position regardless of template.
        if (templateType == 4) {
            EventBus.getDefault().register(this);
            // Registers EBCategoryUpdate by name for EBCategoryEntity events.
            EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
            if (position == 0) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
        if (searchEnabled && position == 0) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(float dx, float dy) {

    }

    @Override
    public void onSwipeDown() {
        if (searchEnabled && templateType == 4 && position == 0 && currentPage == 0) {
            // Enters only when hidden, so repeated downward swipes do not replay the entry
            // animation.
            if (searchView.getVisibility() == View.GONE) {
                ViewUtil.EntryFromTop(currentActivity, searchView);
            }
        }
    }

    @Override
    public void onSwipeUp() {
        if (searchEnabled && templateType == 4 && position == 0 && currentPage == 0) {
            ViewUtil.LeaveFromTop(currentActivity, searchView);
        }
    }

    @Override
    protected NewsPageAdapter createPageAdapter() {
        // Builds the card page adapter from the base class's channel list and changeViewByLink.
        return new CardNewsPageAdapter(getChildFragmentManager(), menuChildList, changeViewByLink);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Routes the pager's swipe gestures to onSwipeDown and onSwipeUp.
        viewPager.setOnScrollListener(this);
        searchView = (SearchView) findView(R.id.newsContainerSearchView);
    }

    class CardPageChangeListener extends NewsContainers.PageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Records the left-most visible page during scrolling without calling super.
            currentPage = arg0;
        }

        @Override
        public void onPageSelected(int arg0) {
            super.onPageSelected(arg0);
            // Any page change asks the audio service to release, stopping audio from the page just
            // left.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            if (arg0 == 0) {
                currentPage = arg0;
                if (searchEnabled && templateType == 4 && position == 0) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                }
            } else {
                searchView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    protected NewsContainers.PageChangeListener createPageChangeListener() {
        return new CardPageChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_frag_dragView:
                ArrayList<MenuChildEntity> menuChildEntities = pageAdapter.getMenuChildren();
                Intent intent = new Intent(currentActivity, IndicatorSelectAty.class);
                // Sends the current index, channel list and menu id to the channel selector.
                intent.putExtra("index", currentPosition)
                        .putExtra("lists", menuChildEntities)
                        .putExtra("menuID", menuId);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    protected void initIndicatorView(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // With the secondary navigation on top and a known title height, the header is pushed
        // below the status bar.
        if (secondNavIsTop && topTitleHeight != -1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
            headerView.setLayoutParams(layoutParams);
        }
        tabIndicator.setTop(secondNavIsTop);
        tabIndicator.setViewPager(viewPager);
        // The listener goes on the indicator because TabPageIndicator takes the pager's own
        // listener slot and forwards events to it.
        tabIndicator.setOnPageChangeListener(createPageChangeListener());

        dragText = (TextView) findView(view, R.id.tv_frag_dragView);
        dragLayout = (RelativeLayout) findView(view, R.id.rl_frag_dragView);
        dragLayout.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, dragText, R.string.text_icon_add, R.color.color_666666, true);
    }
}
