/*
 * Inflates a text view with a vertical and a horizontal line and styles all three from
 * LiveUnderLineTextView attributes in a single pass at construction. Afterwards only the text and
 * the vertical line's visibility can be changed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;

public class LiveUnderLineTextView extends RelativeLayout {

    private TextView textView;
    private View verticalLine;
    private View horizontalLine;

    public LiveUnderLineTextView(Context context) {
        this(context, null);
    }

    public LiveUnderLineTextView(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attributes, so every value below falls back to
        // its default.
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.live_underline_textview_layout, this);
        textView = (TextView) findViewById(com.drabetro.wnnews.R.id.text);
        verticalLine = findViewById(R.id.vertical_line);
        horizontalLine = findViewById(R.id.horiziontal_line);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.drabetro.wnnews.R.styleable.LiveUnderLineTextView);
        // An absent attribute yields null, which leaves the text empty.
        String text = typedArray.getString(2);
        textView.setText(text);
        int textColor = typedArray.getColor(4, getContext().getResources().getColor(R.color.color_666666));
        textView.setTextColor(textColor);
        int textSize = typedArray.getDimensionPixelSize(5, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int verticalLineBgColor = typedArray.getColor(6, getContext().getResources().getColor(R.color.color_999999));
        verticalLine.setBackgroundColor(verticalLineBgColor);

        // With no attribute, the horizontal line takes the app theme color from ActivityUtils.
        int horizontalLineBgColor = typedArray.getColor(0, ActivityUtils.getThemeColor(getContext()));
        horizontalLine.setBackgroundColor(horizontalLineBgColor);

        typedArray.getColor(3, ActivityUtils.getThemeColor(getContext()));

        int horizontalLineMarginTop = typedArray.getDimensionPixelSize(9, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP));
        // The cast relies on both lines being laid out by a RelativeLayout.
        RelativeLayout.LayoutParams horizontalLineParams = (LayoutParams) horizontalLine.getLayoutParams();
        // setMargins replaces all four margins, so margins set on the horizontal line in XML are
        // cleared except the top one; the vertical line below keeps only its left.
        horizontalLineParams.setMargins(0, horizontalLineMarginTop, 0, 0);
        horizontalLine.setLayoutParams(horizontalLineParams);

        int verticalLineMarginLeft = typedArray.getDimensionPixelSize(1, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        RelativeLayout.LayoutParams verticalLineParams = (LayoutParams) verticalLine.getLayoutParams();
        verticalLineParams.setMargins(verticalLineMarginLeft, 0, 0, 0);
        verticalLine.setLayoutParams(verticalLineParams);

        int verticalLineHeight = typedArray.getDimensionPixelSize(7, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
        // Same params object as the margin step above; the height is added on top, so both changes
        // hold.
        RelativeLayout.LayoutParams verticalLineHeightParam = (LayoutParams) verticalLine.getLayoutParams();
        verticalLineHeightParam.height = verticalLineHeight;
        verticalLine.setLayoutParams(verticalLineHeightParam);

        // The default 0 shows the line; any other value hides it as GONE, not INVISIBLE.
        int verticalLineVis = typedArray.getInt(8, 0);
        if (verticalLineVis == 0) {
            verticalLine.setVisibility(VISIBLE);
        } else {
            verticalLine.setVisibility(GONE);
        }
        typedArray.recycle();

    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 设置垂直分割线的可见
     * @param visi View 的可见性常量
     */
    public void setVerticalLineVisiable(int visi) {
        verticalLine.setVisibility(visi);
    }

}
