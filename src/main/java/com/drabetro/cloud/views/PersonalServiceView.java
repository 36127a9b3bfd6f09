package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of the services the user has chosen, shown in full above the services still to choose. It is
 * always being edited (its cells show their delete marks), so a long press drags a service to
 * another place.
 */
public class PersonalServiceView extends DragGridView {

    public PersonalServiceView(Context context) {
        this(context, null);
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部条目展开，由外层滚动
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
