/*
 * Builds all its content once in the constructor from an IndividuationListEntity: a title from
 * createTitle, then a ListViewForScrollView of the entity's lists. All rows are measured, so the
 * outer scroll container does the scrolling. Row taps are relayed to the listener held in this
 * view. That listener is read at tap time, so it may be set after construction.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;

/**
 * A news block of the personalised channel: its title over its news, all rows shown.
 */
public class IndividuationNewsView extends LinearLayout {
    public interface OnNewsItemClickListener {
        void onNewsItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    private OnNewsItemClickListener newsItemClickListener;

    public IndividuationNewsView(Context context, IndividuationListEntity entity) {
        super(context);
        setOrientation(VERTICAL);
        addView(createTitle(context, entity.getTitle()));
        ListViewForScrollView listView = new ListViewForScrollView(context);
        listView.setAdapter(new NewsItemAdapter(context, entity.getLists(), listView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on each tap, so a listener set later still gets the clicks.
                if (newsItemClickListener != null) {
                    newsItemClickListener.onNewsItemClick(parent, view, position, id);
                }
            }
        });
        addView(listView);
    }

    /**
     * Also used by IndividuationPlatformView, so both blocks share the same title look. Padding is
     * 10dp scaled by density, with half of that at the bottom. A null or empty title is GONE and
     * takes no space.
     */
    static TextView createTitle(Context context, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xff333333);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        return titleView;
    }

    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        this.newsItemClickListener = listener;
    }
}
