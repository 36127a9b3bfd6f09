package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Root of a news list row; keeps the row's title view so read rows can be greyed.
 */
public class CmsLinearLayout extends LinearLayout {
    private TextView textView;

    public CmsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
