/*
 * Builds, for each news item of an entity, a vertical cell with a round thumbnail above a one-line
 * title, and lays the cells side by side in one LinearLayout that this sideways scroller wraps.
 * setData rebuilds the whole row each call, greys titles whose content id is in the read list, and
 * makes each cell open the news detail for its index within the full item list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A "circle" row of the readme channel: its news side by side as round pictures with titles,
 * scrolled sideways; read ones have a grey title, and a tap opens the news.
 */
public class ReadmeScrollView extends HorizontalScrollView {
    /**
     * The single direct child a HorizontalScrollView allows; all cells go inside it.
     */
    private final LinearLayout itemsLayout;

    public ReadmeScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        addView(itemsLayout);
    }

    public void setData(ReadmeNewsItemEntity entity, ArrayList<String> readIdList) {
        // Cleared before the null check, so an entity with no list leaves an empty row rather than
        // stale cells.
        itemsLayout.removeAllViews();
        final List<NewItem> items = entity.getLists();
        if (items == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // No right padding: the next cell's left padding spaces them, so each gap is one
            // padding wide.
            cell.setPadding(padding, padding, 0, padding);
            CircleImageView image = new CircleImageView(getContext());
            image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            AppImageUtils.setNewsItemImage(getContext(), item.getThumb(), image, ImageOptionsUtils.getListOptions(7), R.drawable.loading_default_bg_1v1);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setSingleLine(true);
            // Caps the title at the picture width plus one padding; longer titles are held to one
            // line.
            title.setMaxWidth(size + padding);
            // A null read list shows every item as unread.
            boolean read = readIdList != null && readIdList.contains(item.getContentid());
            title.setTextColor(read ? 0xff8c8c8c : 0xff333333);
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            cell.addView(title);
            // Made final for the listener; the index is passed with the whole list, not just this
            // item.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startNewsDetailActivity(getContext(), position, items);
                }
            });
            itemsLayout.addView(cell);
        }
    }
}
