/*
 * Builds a full-screen popup holding a grid menu, filled by a caller-supplied adapter and item
 * listener, plus a cancel button. Taps on the background or the cancel button dismiss it. Item
 * clicks go only to the caller's listener, which must dismiss it if needed.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopMenuAdapter;
import com.drabetro.wnnews.R;

public class NewsDetailMorePopup {
    private PopupWindow popupWindow;
    private GridView gridView;
    private TextView cancelView;
    private Activity activity;

    public NewsDetailMorePopup(Activity activity, AdapterView.OnItemClickListener listener, PopMenuAdapter adapter) {
        this.activity = activity;
        initViews(listener, adapter);
    }


    private void initViews(AdapterView.OnItemClickListener listener, PopMenuAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popView = inflater.inflate(R.layout.ppw_newsdetail_more, null);

        // The root covers the whole screen, so a tap anywhere not taken by the grid or cancel view
        // closes the popup.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gridView = (GridView) popView
                .findViewById(R.id.pop_newsdetail_more_gridview);
        gridView.setOnItemClickListener(listener);

        gridView.setAdapter(adapter);


        cancelView = (TextView) popView
                .findViewById(R.id.pop_newsdetail_more_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A non-null background together with outside touch and focus lets the window react to
        // outside taps and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }


    public void dismiss() {
        // Guarded so it can be called before the popup is created or shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
