/*
 * A plain GridView that can be inflated from layout XML through its two-argument constructor and
 * adds no behaviour of its own.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 订阅服务页中"更多服务"的网格，点击其中一项即加入已选服务。
 */
public class PersonalMoreGridView extends GridView {

    public PersonalMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
