/*
 * Renders each category as a text chip that shares one lazily built background shape and text
 * colour, with two ways to blank a row's label: the last row when showLastLabel is false, and
 * whichever row hiddenPosition names.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.wnnews.R;

import java.util.List;

public class CategoryDisplayAdapter extends ListAdapter2<MenuChildEntity> {

    /**
     * When false, getItemView clears the text of the final row.
     */
    boolean showLastLabel = true;
    /**
     * Index whose label is blanked. AdapterView.INVALID_POSITION (-1) matches no row, so nothing
     * is hidden by default.
     */
    public int hiddenPosition = AdapterView.INVALID_POSITION;
    private GradientDrawable dragShape;
    private ColorStateList textColor;

    public CategoryDisplayAdapter(Context context, List<MenuChildEntity> items) {
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (dragShape == null) {
            dragShape = ActivityUtils.createDragShape3(context);
        }
        if (textColor == null) {
            textColor = ActivityUtils.createDragColor(context);
        }
        // A new view is inflated on every call and convertView is not reused, so the shared
        // drawable and colour are set on a fresh TextView each time.
        convertView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        textView.setBackgroundDrawable(dragShape);
        textView.setTextColor(textColor);
        textView.setText(getItem(position).getName());
        if (!showLastLabel && position == items.size() - 1) { // last one
            textView.setText("");
        }
        if (hiddenPosition == position) {
            textView.setText("");
        }
        return convertView;
    }


}
