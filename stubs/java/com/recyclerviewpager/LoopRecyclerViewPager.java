// Stand-in for LoopRecyclerViewPager (no library is served): a looping horizontal pager on RecyclerView.
package com.recyclerviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages one item at a time. From getMinLoopStartCount() items on it loops: the adapter is shown as
 * [last, items..., first] and settling on a copy at either end jumps to the item it copies, so adapter positions
 * are one past the item index while looping.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private static final int MIN_LOOP_START_COUNT = 2;

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private LoopAdapter loopAdapter;
    private OnPageChangedListener pageChangedListener;
    private int currentItem;
    private long autoScrollInterval = 3000;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int pos = centeredPosition();
            int count = loopAdapter == null ? 0 : loopAdapter.getItemCount();
            if (pos != NO_POSITION && getActualItemCount() > 1) {
                smoothScrollToPosition(pos + 1 < count ? pos + 1 : 0);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) settle();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        restart();
    }

    public int getActualItemCount() {
        return loopAdapter == null ? 0 : loopAdapter.inner.getItemCount();
    }

    public int getMinLoopStartCount() {
        return MIN_LOOP_START_COUNT;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public void setAutoScrollInterval(long interval) {
        autoScrollInterval = interval;
    }

    public void startAutoScroll() {
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, autoScrollInterval);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScroll);
    }

    private boolean looping() {
        return getActualItemCount() >= MIN_LOOP_START_COUNT;
    }

    /** Back to the first item, after new data. */
    private void restart() {
        currentItem = 0;
        if (looping()) scrollToPosition(1);
    }

    /** Once scrolling stops: jump off a loop copy, and report a change of item. */
    private void settle() {
        int pos = centeredPosition();
        if (pos == NO_POSITION) return;
        int n = getActualItemCount();
        if (looping() && (pos == 0 || pos == n + 1)) {
            pos = pos == 0 ? n : 1;
            scrollToPosition(pos);
        }
        int item = looping() ? pos - 1 : pos;
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            if (pageChangedListener != null) pageChangedListener.onPageChanged(old, item);
        }
    }

    private int centeredPosition() {
        int center = getWidth() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class LoopAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        LoopAdapter(Adapter inner) {
            this.inner = inner;
            // The app's adapters only call notifyDataSetChanged.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    restart();
                }
            });
        }

        private int toInner(int position) {
            int n = inner.getItemCount();
            return looping() ? (position - 1 + n) % n : position;
        }

        @Override
        public int getItemCount() {
            return looping() ? inner.getItemCount() + 2 : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(toInner(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, toInner(position));
        }
    }
}
