/*
 * Paints itself in the theme colour and, in its constructor, adds a centred white 18sp title;
 * after inflation it gives the child with id title_left a back icon through BgTool, and setTitle
 * fills the title.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;

/**
 * Title bar in the theme colour: back button (title_left) from the layout, centred title.
 */
public class TitleView extends RelativeLayout {
    private final TextView titleText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ActivityUtils.getThemeColor(context));
        titleText = new TextView(context);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, regardless of the back button's width.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the XML children do not exist yet in the constructor; the cast
        // needs title_left to be a TextView.
        TextView back = (TextView) findViewById(R.id.title_left);
        if (back != null) {
            BgTool.setTextBgIcon(getContext(), back, R.string.txicon_top_back_48);
        }
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }
}
