/*
 * Styles itself as a centred grey prompt with 8dp padding and starts CardSearchNewsActivity from
 * the constructor's context when tapped.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.wnnews.R;

/**
 * Search bar above the card channels; a tap opens the news search.
 */
public class SearchView extends TextView {

    public SearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has applied the AttributeSet, so text, colour, size, gravity and padding
        // from the layout XML are overwritten.
        setText(R.string.search_news);
        setTextColor(0xff999999);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CardSearchNewsActivity.class));
            }
        });
    }
}
