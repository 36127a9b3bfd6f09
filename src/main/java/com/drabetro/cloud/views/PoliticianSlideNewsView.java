/*
 * Adds a location button, its icon set by BgTool from the txicon_location string in white, over
 * the card slides, and forwards its taps to an optional PoliticianLocationClickListener; showSlide
 * only hands the entity to the parent's setSlideData.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.wnnews.R;

/**
 * The card slides of the politics channel, with a location button over them that opens the
 * choice of area.
 */
public class PoliticianSlideNewsView extends CardSlideNewsView {
    public interface PoliticianLocationClickListener {
        void onLocationClick(View view, int location);
    }

    private PoliticianLocationClickListener locationClickListener;

    public PoliticianSlideNewsView(Context context) {
        super(context);
        TextView locationButton = new TextView(context);
        BgTool.setTextBgIcon(context, locationButton, R.string.txicon_location, R.color.color_ffffff);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        locationButton.setPadding(padding, padding, padding, padding);
        locationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClickListener != null) {
                    // The location argument is always 0; the listener receives the button itself
                    // as the view.
                    locationClickListener.onLocationClick(v, 0);
                }
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the parent's right edge; added after the parent constructor has run, so it
        // draws above what that constructor added.
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(locationButton, lp);
    }

    public void setOnPoliticianLocationClickListener(PoliticianLocationClickListener listener) {
        this.locationClickListener = listener;
    }

    public void showSlide(SlideNewsEntity entity) {
        setSlideData(entity);
    }
}
