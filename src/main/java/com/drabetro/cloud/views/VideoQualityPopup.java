/*
 * Offers a dropdown to choose video quality: standard (tag 0), high (tag 1, when an hd value
 * exists) and higher (tag 2, when an ed value exists). The constructor builds the popup only when
 * at least one of hd or ed is present. showAt greys the current choice and places the popup above
 * the anchor view, and a tap on an item dismisses the popup and reports the tag through
 * QualitySelectListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoQualityEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class VideoQualityPopup {
    private View anchorView;
    private PopupWindow popupWindow;
    private QualitySelectListener listener;
    private TextView standardText;
    private TextView highText;
    private TextView higherText;

    /**
     * When neither hd nor ed is set, popupWindow stays null, and showAt, dismiss and
     * updateSelection do nothing.
     */
    public VideoQualityPopup(Context context, View view, VideoQualityEntity qualityEntity) {
        if (qualityEntity != null && (!StringUtils.isEmpty(qualityEntity.getHd()) || !StringUtils.isEmpty(qualityEntity.getEd()))) {
            this.anchorView = view;
            buildLayout(context, qualityEntity);
        }
    }

    /**
     * Does nothing while already showing. The y offset of minus content height minus anchor height
     * moves the popup from below the anchor to just above it: with 300 and 40 pixels it is -340.
     */
    public void showAt(int tag) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            updateSelection(tag);
            popupWindow.showAsDropDown(anchorView, -anchorView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), -popupWindow.getContentView().getMeasuredHeight() - anchorView.getHeight());
        }
    }

    public void setListener(QualitySelectListener listener) {
        this.listener = listener;
    }

    private void buildLayout(Context context, VideoQualityEntity qualityEntity) {
        LinearLayout layout = new LinearLayout(context);
        // Tapping the background, outside any item, closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));
        // Items are stacked top to bottom as higher, high, standard; standard is always present.
        if (!StringUtils.isEmpty(qualityEntity.getEd())) {
            layout.addView(createQualityItem(context, 2));
        }
        if (!StringUtils.isEmpty(qualityEntity.getHd())) {
            layout.addView(createQualityItem(context, 1));
        }
        layout.addView(createQualityItem(context, 0));
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content is measured here so showAt can read its measured height before the popup has
        // ever been shown.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches and focus let a tap elsewhere or the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private TextView createQualityItem(Context context, final int tag) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        final TextView item = new TextView(context);
        // The anchor's tag must hold an Integer quality; the matching item starts greyed and the
        // others start white.
        int anchoTag = -1;
        if (anchorView != null) {
            anchoTag = (Integer) anchorView.getTag();
        }

        if (anchoTag == tag) {
            item.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        } else {
            item.setTextColor(Color.WHITE);
        }
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The margins differ by position, so the stacked items keep their spacing: standard gets
        // 7dp below, high 10dp above and below, higher 7dp above.
        switch (tag) {
            case 0:
                item.setText(R.string.video_standard);
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                standardText = item;
                break;
            case 1:
                item.setText(R.string.video_high);
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                highText = item;
                break;
            case 2:
                item.setText(R.string.video_higher);
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                higherText = item;
                break;
        }
        item.setLayoutParams(layoutParams);
        // The popup closes before the listener receives the tag and the tapped view.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onQualitySelected(tag, item);
                }
            }
        });
        return item;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Greys the item whose tag equals quality and whitens the rest; items that were never created
     * stay null and are skipped.
     */
    public void updateSelection(int quality) {
        if (standardText != null) {
            standardText.setTextColor(quality == 0 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }

        if (highText != null) {
            highText.setTextColor(quality == 1 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }

        if (higherText != null) {
            higherText.setTextColor(quality == 2 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
    }

    public interface QualitySelectListener {
        void onQualitySelected(int tag, TextView quality);
    }
}
