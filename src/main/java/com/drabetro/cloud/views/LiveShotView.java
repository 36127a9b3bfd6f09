/*
 * Shows a row or column of selectable line items built from a LiveDetailItem and tracks which
 * entry is selected and the URL it supplies. bind picks the stream list and its m3u8 URLs when the
 * status is 3, and the video list and its video URLs otherwise. It picks the first entry as the
 * selection only while nothing is selected yet, then hides the view unless there are at least two
 * entries. Each inflated item is sized by orientation, tagged with its entity and kept in
 * itemViews by id. A click goes through onItemClicked, which moves the selection, repaints every
 * item through setItemSelected and reports the URL to the ShotSelectListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.wnnews.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.utils.ScreenUtils;

public class LiveShotView extends LinearLayout {
    private int itemSpacing;
    private int lineTextColor;
    private int titleTextColor;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    /**
     * Entity id to inflated item view, rebuilt on every bind and walked by onItemClicked to
     * repaint. Entries with the same id overwrite each other, so only the last such view is
     * repainted on later clicks.
     */
    private ArrayMap<String, ViewGroup> itemViews = new ArrayMap<>();
    /**
     * selectedId and currentShotUrl outlive bind calls; later binds never reset them once they are
     * set.
     */
    private String selectedId;
    private String currentShotUrl;
    private ShotSelectListener callback;
    private int lineTextSize;
    private int titleTextSize;

    public LiveShotView(Context context) {
        this(context, null);
    }

    public LiveShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Null until a bind has seen at least one entry, even if the view was then hidden.
     */
    public String getCurrentShotUrl() {
        return currentShotUrl;
    }

    public LiveShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable values are read by index, each with a fallback: black text, zero spacing, null
        // backgrounds. The array must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, com.drabetro.wnnews.R.styleable.LiveShotView);
        itemSpacing = array.getDimensionPixelSize(2, 0);
        lineTextColor = array.getColor(0, Color.BLACK);
        titleTextColor = array.getColor(4, Color.BLACK);
        selectedBackground = array.getDrawable(3);
        normalBackground = array.getDrawable(6);
        // Both text sizes fall back to the DIMEN_9DP resource and are applied later as raw pixels.
        lineTextSize = array.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        titleTextSize = array.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        array.recycle();
    }

    public void bind(final LiveDetailItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        int status = item.getStatus();
        List<LiveCommonEntity> shotUrls;
        // Status 3 chooses the stream list; the same test in onItemClicked chooses m3u8 over video
        // URLs.
        if (status == 3) {
            shotUrls = item.getStream();
        } else {
            shotUrls = item.getVideo();
        }

        if (shotUrls == null) {
            setVisibility(GONE);
            return;
        }

        // Only fills an empty selection, so a rebind keeps the old selection; if that id is
        // missing from the new list, no item is drawn selected.
        if (shotUrls.size() > 0 && currentShotUrl == null) {
            currentShotUrl = status == 3 ? shotUrls.get(0).getM3u8() : shotUrls.get(0).getVideo();
            selectedId = shotUrls.get(0).getId();
        }

        // A single entry still sets currentShotUrl above before the view hides, so callers can
        // play it without any items shown.
        if (shotUrls.size() < 2) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Drops the old views and their click listeners before rebuilding from the current list.
        itemViews.clear();
        removeAllViews();

        View itemView;
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Vertical items get a fixed 82dp by 46dp. Horizontal items are 62dp high and fit three
        // across: for a 1080px screen at 3x density, 10dp is 30px, so width is (1080 - 60) / 3 =
        // 340px.
        switch (getOrientation()) {
            case VERTICAL:
                height = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
                width = getResources().getDimensionPixelSize(R.dimen.DIMEN_82DP);
                setOrientation(VERTICAL);
                break;
            case HORIZONTAL:
                height = getResources().getDimensionPixelSize(R.dimen.DIMEN_62DP);
                int usedWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 2;
                // three items share the screen width
                width = (ScreenUtils.getScreenWidth(getContext()) - usedWidth) / 3;
                setOrientation(HORIZONTAL);
                break;
        }

        for (int i = 0; i < shotUrls.size(); i++) {
            final String shotId = shotUrls.get(i).getId();
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.live_shot_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Spacing goes only after each item, on the right or below, so the last item also
            // carries a trailing margin.
            if (getOrientation() == HORIZONTAL) {
                params.rightMargin = itemSpacing;
            } else {
                params.bottomMargin = itemSpacing;
            }
            itemView.setLayoutParams(params);
            TextView line = (TextView) itemView.findViewById(R.id.live_line_title);
            // The line label gets a 1-based number, so the second entry is formatted with 2.
            line.setText(String.format(getResources().getString(R.string.live_line), (i + 1)));
            line.setTextColor(lineTextColor);
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTextSize);
            TextView title = (TextView) itemView.findViewById(R.id.live_stream_title);
            title.setText(shotUrls.get(i).getTitle());
            title.setTextColor(titleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            // Items are matched to the selection by id; an item with a null id is never drawn
            // selected here.
            setItemSelected(itemView, shotId != null && shotId.equals(selectedId));
            // The tag carries the entity so the click handler can read its URLs without searching
            // the list.
            itemView.setTag(shotUrls.get(i));
            itemViews.put(shotId, (ViewGroup) itemView);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the item captured at bind time, so its status decides which URL the
                    // click yields.
                    onItemClicked(view, shotId, item);
                }
            });
            addView(itemView);
        }
    }

    private void onItemClicked(View view, String id, LiveDetailItem item) {
        LiveCommonEntity tag = (LiveCommonEntity) view.getTag();
        selectedId = id;
        currentShotUrl = item.getStatus() == 3 ? tag.getM3u8() : tag.getVideo();
        Set<Map.Entry<String, ViewGroup>> entries = itemViews.entrySet();
        for (Map.Entry<String, ViewGroup> entry : entries) {
            // Null-aware comparison: a null key matches only a null id. Every other entry is
            // deselected, so exactly the clicked id ends up highlighted.
            if (entry.getKey() == null ? id != null : !entry.getKey().equals(id)) {
                setItemSelected(entry.getValue(), false);
            } else {
                setItemSelected(entry.getValue(), true);
            }
        }
        // Fires on every click, including a repeat click on the item already selected.
        if (callback != null) {
            callback.onShotSelected(currentShotUrl);
        }
    }

    /**
     * The item layout must contain live_stream_play. INVISIBLE keeps its space, so item layout
     * does not shift when selection moves.
     */
    private void setItemSelected(View item, boolean selected) {
        View play = item.findViewById(R.id.live_stream_play);
        if (selected) {
            play.setVisibility(View.VISIBLE);
            item.setBackgroundDrawable(selectedBackground);
        } else {
            play.setVisibility(View.INVISIBLE);
            item.setBackgroundDrawable(normalBackground);
        }
    }

    public void setCallback(ShotSelectListener callback) {
        this.callback = callback;
    }

    public interface ShotSelectListener {
        void onShotSelected(String url);
    }
}
