/*
 * Shows a horizontal, looping carousel of news cards with an indicator row under it, hidden until
 * setSlideData receives a non-empty list. setSlideData fills the adapter, binds the indicator row
 * to the pager, and maps adapter clicks to item indexes for the caller's listener. It also sets
 * padding, margins and the auto-slide interval from the data. With more than one item, a scroll
 * listener shrinks and flattens cards as they move away from the center and restores them as they
 * reach it, while startAutoSlide and stopAutoSlide hand auto-sliding to the pager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.SlideCardAdapter;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.wnnews.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class CardSlideNewsView extends RelativeLayout {
    protected Context context;
    protected SlideCardAdapter adapter;
    protected LoopRecyclerViewPager pager;
    /**
     * Vertical scale of a card a full card width off center; the centered card is at 1.
     */
    protected float scaleFactor = 0.8f;

    protected void addScrollListener() {
        pager.addOnScrollListener(scrollListener);
    }

    /**
     * Returns true only when an adapter exists and holds at least one item.
     */
    public boolean getSlideCount() {
        return adapter != null && adapter.getItemCount() > 0;
    }


    public interface OnSlideItemClickListener {
        void onItemClick2(View view, int position);
    }


    protected OnSlideItemClickListener itemClickListener;
    protected SlideNewsEntity slideEntity;
    protected CardSlideNewsPointsView pointsView;


    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }


    public void setOnCardSlideNewsViewItemClickListener(OnSlideItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void startAutoSlide() {
        if (pager != null) {
            pager.startAutoScroll();
        }

    }

    public void stopAutoSlide() {
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    public void setSlideInterval(long interval) {
        if (pager != null) {
            pager.setAutoScrollInterval(interval);
        }
    }

    public void setParentView(RelativeLayout parentView) {
        // Index 0 makes this view the parent's first child, so the parent's other children are
        // drawn over it.
        parentView.addView(this, 0);
    }

    /**
     * Overridden without calling super: the view itself is not scaled; the value only sets the
     * side-card scale, and setSlideData resets it to 0.8 whenever there is more than one item.
     */
    @Override
    public void setScaleY(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    public CardSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (pager == null)
                return;

            int childCount = pager.getChildCount();

            if (childCount == 0)
                return;

            int width = pager.getChildAt(0).getWidth();
            // padding is the left edge a centered card would have, taking the first child's width
            // as the width of every card.
            int padding = (pager.getWidth() - width) / 2;
            int ele = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                float r = 0f;
                // Left of center: r grows from 0 at the center to 1 one card width further left
                // and stays 1 beyond, so the scale falls from 1 to scaleFactor and the elevation
                // from ele to 0.
                if (child.getLeft() <= padding) {
                    if (child.getLeft() >= padding - child.getWidth()) {
                        r = (padding - child.getLeft()) * 1f / child.getWidth();
                    } else {
                        r = 1;
                    }
                    child.setScaleY(1 - (1 - scaleFactor) * r);
                    // Elevation changes only when the pager has more than one real item.
                    if (pager.getActualItemCount() > 1) {
                        applyElevation(child, ele * (1 - r));
                    }
                } else {
                    // Right of center: r is 0 for a card at or past the right slot and rises to 1
                    // at the center. Example: pager width 1000 and card width 900 give padding 50;
                    // a card at left 500 gets r = (1000 - 50 - 500) / 900 = 0.5 and scale 0.8 +
                    // 0.2 * 0.5 = 0.9.
                    if (child.getLeft() <= recyclerView.getWidth() - padding) {
                        r = (recyclerView.getWidth() - padding - child.getLeft()) * 1f / child.getWidth();
                    }
                    child.setScaleY(scaleFactor + (1 - scaleFactor) * r);
                    if (pager.getActualItemCount() > 1) {
                        applyElevation(child, ele * r);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    private void applyElevation(View child, float v) {
        // Only CardView children get an elevation; other views are scaled but left flat.
        if (child instanceof CardView) {
            ((CardView) child).setCardElevation(v);
            ((CardView) child).setMaxCardElevation(v);
        }
    }

    public CardSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.card_slide_view, this);
        pager = (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
        initRecyclerView();
        pointsView = (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
        // Hidden until setSlideData gets data.
        setVisibility(GONE);
    }

    protected void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(linearLayoutManager);
        adapter = new SlideCardAdapter(context);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
    }

    public void setSlideData(SlideNewsEntity entity) {
        List<SlideNewItem> slideNewItems;
        // A null or empty list hides the view, the pager and the indicators, and leaves the
        // adapter's earlier items and slideEntity as they were.
        if (entity == null || entity.getLists() == null || entity.getLists().size() <= 0) {
            setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            pointsView.setVisibility(View.GONE);
            return;
        } else {
            slideNewItems = entity.getLists();
            setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pointsView.setVisibility(View.VISIBLE);
        }
        slideEntity = entity;
        adapter.setData(context, slideNewItems);
        // Called after adapter.setData, so the dot count is read once the new items are in the
        // adapter.
        pointsView.setRecyclerViewPager(pager);
        adapter.setItemListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int adapterPosition) {
                if (itemClickListener != null) {
                    int itemPosition;
                    // 循环模式下列表前多出一项，位置需减一
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        itemPosition = adapterPosition - 1;
                    } else {
                        itemPosition = adapterPosition;
                    }
                    // Example in loop mode: adapter position 1 becomes item 0, while position 0
                    // gives -1 and, like any index past the last real item, is dropped.
                    if (itemPosition >= 0 && itemPosition < pager.getActualItemCount()) {
                        itemClickListener.onItemClick2(v, itemPosition);
                    }
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Below the pager's loop threshold the pager loses its side padding and the dots get a
        // 10dp top margin; otherwise the top margin is 6dp.
        if (slideNewItems.size() < pager.getMinLoopStartCount()) {
            pager.setPadding(0, 0, 0, 0);
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R
                    .dimen.DIMEN_10DP));
        } else {
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_6DP), 0, (int) context.getResources().getDimension(R
                    .dimen.DIMEN_10DP));
        }
        pointsView.setLayoutParams(layoutParams);
        // More than one item sets 18dp side padding and turns on the scale effect; when the count
        // lies between 2 and the loop threshold, this overrides the zero padding set above.
        if (slideNewItems.size() > 1) {
            scaleFactor = 0.8f;
            pager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0, getResources().getDimensionPixelOffset(R.dimen
                    .DIMEN_18DP), 0);
            addScrollListener();
            // Posted so the 1-pixel scroll runs after the current layout pass, once the pager has
            // children.
            post(new Runnable() {
                @Override
                public void run() {
                    pager.scrollBy(0, 1);
                }
            });
        }
        // qtime is scaled by 1000 and truncated: 2.5 gives 2500.
        float qtime = entity.getQtime();
        setSlideInterval((long) (qtime * 1000));
    }
}
