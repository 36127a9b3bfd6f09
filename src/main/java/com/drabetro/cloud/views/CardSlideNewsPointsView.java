/*
 * Draws one indicator bar per real item of a LoopRecyclerViewPager and restyles two bars on each
 * page change: the current one is widened to 15dp and tinted with the theme color, and the
 * previous one goes back to an 8dp grey bar. The pager comes either from setRecyclerViewPager or,
 * at construction, from a pager id given as a styled attribute and looked up in the hosting
 * Activity. With fewer than two items the view hides itself. No bar is selected until the pager
 * reports its first page change.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

public class CardSlideNewsPointsView extends RelativeLayout implements LoopRecyclerViewPager.OnPageChangedListener {
    /**
     * Id of the pager to look up in the Activity; 0 means none was given.
     */
    private int styleResId;//自定义的属性ID
    private int pageCount;//页码
    private LinearLayout container; //点的容器
    private LoopRecyclerViewPager pager;
    private Context context;


    public CardSlideNewsPointsView(Context context) {
        super(context);
        init(context, null);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        container = new LinearLayout
                (context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, com.drabetro.wnnews.R.styleable.CardSlideNewsPointsView);
        styleResId = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        // The lookup runs during construction, so it only succeeds if the pager can already be
        // found in the Activity then; otherwise setRecyclerViewPager has to be called later.
        bindPagerFromActivity();
    }

    /**
     * 设置pager
     *
     * @param pager
     */
    public void setRecyclerViewPager(LoopRecyclerViewPager pager) {
        this.pager = pager;
        // A null pager gives a count of 0, which hides the view in updateIndicators.
        pageCount = pager != null ? pager.getActualItemCount() : 0;
        updateIndicators();
    }

    /**
     * 创建指示点
     */
    private void updateIndicators() {
        // Returns before clearing old bars or registering the listener, so a hidden view keeps
        // whatever bars it had.
        if (pageCount < 2) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        container.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View view = new View(context);
            setUnSelectorView(view);
            container.addView(view);
        }
        // This view is registered for page changes only when bars were built.
        pager.setOnPageChangedListener(this);
    }

    private void setSelectorView(View selectorView) {
        if (selectorView == null) {
            return;
        }
        // The cast relies on setUnSelectorView having installed the shape background first; mutate
        // keeps the tint from reaching other bars that share the same drawable state.
        GradientDrawable drawable = (GradientDrawable) selectorView.getBackground().mutate();
        drawable.setColor(ActivityUtils.getThemeColor(context));
        // Reuses the LinearLayout params that setUnSelectorView set and only changes their size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectorView.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        selectorView.setLayoutParams(layoutParams);
    }

    private void setUnSelectorView(View unSelectorView) {
        if (unSelectorView == null) {
            return;
        }
        unSelectorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_card_slide_view_point_unselector_bg));
        GradientDrawable drawable = (GradientDrawable) unSelectorView.getBackground().mutate();
        drawable.setColor(getResources().getColor(R.color.color_bebebe));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_8DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP));
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        unSelectorView.setLayoutParams(params);
    }

    /**
     * Activity 中的 LoopRecyclerViewPager
     */
    private void bindPagerFromActivity() {
        if (styleResId == 0) {
            return;
        }
        if (context instanceof Activity) {
            View pager = ((Activity) getContext()).findViewById(styleResId);
            if (pager != null && pager instanceof LoopRecyclerViewPager) {
                setRecyclerViewPager((LoopRecyclerViewPager) pager);
            }
        }
    }


    @Override
    public void onPageChanged(int from, int to) {
        // A null child from an out-of-range index is ignored by both helpers; because deselection
        // runs second, a from equal to to leaves that bar unselected.
        setSelectorView(container.getChildAt(to));
        setUnSelectorView(container.getChildAt(from));
    }
}
