/*
 * Shows words in a two-column grid that sizes itself to all its rows. The words are requested from
 * the server once, in the constructor, and go into the adapter on success. A tap is mapped through
 * the same adapter to the word at that position and passed to the listener, if one is set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.HotSearchAdapter;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;

/**
 * The server's hot search words, ranked in two columns; a tap hands the word to the listener.
 */
public class HotWordsView extends GridView {
    public interface OnSearchItemClickListener {
        void onSearchItemClick(String keyword);
    }

    /**
     * Created with the view, so the click handler and the request callback both read and fill the
     * same adapter.
     */
    private final HotSearchAdapter adapter = new HotSearchAdapter();
    private OnSearchItemClickListener searchItemClickListener;

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchItemClickListener != null) {
                    searchItemClickListener.onSearchItemClick(adapter.getItem(position));
                }
            }
        });
        // Runs as soon as the view is built. On failure nothing changes and the grid stays empty.
        CTMediaCloudRequest.getInstance().requestHotSearchWords(ArrayList.class, new CmsSubscriber<ArrayList>(context) {
            @Override
            public void onSuccess(ArrayList words) {
                adapter.initItems(getContext(), words);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height that still fits in the spec's size bits lets the grid measure all
        // its rows for a scrolling parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.searchItemClickListener = listener;
    }

    /**
     * Only forwards to setVisibility.
     */
    public void setHotWordsViewVisible(int visibility) {
        setVisibility(visibility);
    }
}
