/*
 * setData replaces all rows each time it is called. For each entry of each group, it builds a
 * horizontal row, fills the icon through ActivityUtils and the arrow through BgTool, and binds a
 * click. The click reports the group and row index captured at build time to the listener read at
 * tap time. Groups are set apart only by top margins, not by separate containers.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.wnnews.R;

import java.util.List;

/**
 * Menu entries in groups, one row each (icon, name, arrow); groups are set apart by a gap. A tap
 * reports the group and the row.
 */
public class OptionView extends LinearLayout {
    public interface OnOptionItemClickListener {
        void onOptionItemClick(OptionView optionView, int groupPosition, int childPosition);
    }

    private OnOptionItemClickListener itemClickListener;

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnOptionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<? extends List<MenuEntity>> groups) {
        removeAllViews();
        // 12dp in pixels, reused as row padding, as the name indent, as the gap before each group
        // and as half the icon size.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int g = 0; g < groups.size(); g++) {
            for (int c = 0; c < groups.get(g).size(); c++) {
                MenuEntity menu = groups.get(g).get(c);
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundColor(0xffffffff);
                row.setPadding(padding, padding, padding, padding);
                TextView iconText = new TextView(getContext());
                ImageView iconView = new ImageView(getContext());
                TextView nameText = new TextView(getContext());
                TextView arrow = new TextView(getContext());
                // Both an icon text and an image view are passed in, and both are added to the row
                // below.
                ActivityUtils.setMenuIcon(getContext(), iconText, iconView, menu, R.color.color_999999);
                nameText.setText(menu.getName());
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                nameText.setTextColor(0xff333333);
                nameText.setPadding(padding, 0, 0, 0);
                BgTool.setTextBgIcon(getContext(), arrow, R.string.txicon_open_right, R.color.color_999999);
                row.addView(iconText);
                // The image view is fixed at 24dp square, twice the padding.
                row.addView(iconView, new LayoutParams(padding * 2, padding * 2));
                // Zero width with weight 1 lets the name take all the space left over, which
                // pushes the arrow to the right end.
                row.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                row.addView(arrow);
                // Final copies of the loop indexes for the click handler.
                final int group = g, child = c;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onOptionItemClick(OptionView.this, group, child);
                        }
                    }
                });
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The first row of each group gets a 12dp gap and the rest a 1-pixel gap. For
                // example, groups of 2 and 3 entries give margins 12, 1, 12, 1, 1. An empty group
                // adds no rows and no gap.
                lp.topMargin = c == 0 ? padding : 1;
                addView(row, lp);
            }
        }
    }
}
