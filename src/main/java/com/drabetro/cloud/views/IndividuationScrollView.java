/*
 * Owns one horizontal LinearLayout as the scroll view's single child. setData rebuilds its buttons
 * from the list each time it is called. Each button captures its own index, and the click handler
 * reads the listener field when tapped, so the listener can be set before or after the data.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.IndividuationService;

import java.util.List;

/**
 * The services of the personalised channel as a sideways row of buttons; a tap reports the index.
 */
public class IndividuationScrollView extends HorizontalScrollView {
    public interface OnIndividuationServiceItemClickListener {
        void onServiceItemClick(View view, int position);
    }

    /**
     * The only child of the HorizontalScrollView, which accepts just one; every button goes in
     * here.
     */
    private final LinearLayout itemsLayout;
    private OnIndividuationServiceItemClickListener serviceItemClickListener;

    public IndividuationScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        addView(itemsLayout);
    }

    public void setData(List<IndividuationService> services) {
        // Old buttons are removed first, so repeated calls replace the buttons rather than add to
        // them; a null list leaves the row empty.
        itemsLayout.removeAllViews();
        if (services == null) {
            return;
        }
        // 10dp converted to pixels, used on all four sides of each button.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < services.size(); i++) {
            TextView button = new TextView(getContext());
            button.setText(services.get(i).getName());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(0xff333333);
            button.setPadding(padding, padding, padding, padding);
            // Copy of i for the click handler. The position reported is the index in the list
            // given to setData.
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceItemClickListener != null) {
                        serviceItemClickListener.onServiceItemClick(v, position);
                    }
                }
            });
            itemsLayout.addView(button);
        }
    }

    public void setOnIndividuationServiceItemClickListener(OnIndividuationServiceItemClickListener listener) {
        this.serviceItemClickListener = listener;
    }
}
