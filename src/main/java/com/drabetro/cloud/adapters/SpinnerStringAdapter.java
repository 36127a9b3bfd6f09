/*
 * Spinner adapter over a string list that draws both the selected item and the drop-down rows in
 * color_2589ff at the DIMEN_6PX text size. The collapsed view uses the platform
 * simple_spinner_item layout. The drop-down rows use rank_sp_item_consult and are also centred
 * horizontally.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabetro.wnnews.R;

import java.util.List;

public class SpinnerStringAdapter extends ArrayAdapter<String> {
    private List<String> items;
    private Context context;

    public SpinnerStringAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        // The list is kept so both views read from the same list that was handed to ArrayAdapter.
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // rank_sp_item_consult must contain a TextView with the id android.R.id.text1, because
            // both methods find the label by that id.
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_sp_item_consult, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setTextColor(context.getResources().getColor(R.color.color_2589ff));
        textView.setTextSize(context.getResources().getDimension(R.dimen.DIMEN_6PX));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(items.get(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setTextColor(context.getResources().getColor(R.color.color_2589ff));
        textView.setTextSize(context.getResources().getDimension(R.dimen.DIMEN_6PX));
        textView.setText(items.get(position));
        return convertView;
    }

}
