/*
 * Lists city items by name in a ListView and maps index letters to list positions through
 * SectionIndexer. The list is held by reference, and setItems swaps it and refreshes the view.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabetro.wnnews.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    private List<CityItem> items = null;
    private Context context;

    public CityListAdapter(Context context, List<CityItem> data) {
        this.context = context;
        this.items = data;
    }

    public void setItems(List<CityItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans from the top for the first item whose letter, uppercased, starts with the section
     * character. Section 'B' finds the first item starting with b or B, and no match returns -1.
     * Each letter must be non-empty.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letter = items.get(i).getLetter();
            char firstChar = letter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first character of the item's letter as its section, without uppercasing.
     */
    public int getSectionForPosition(int position) {
        return items.get(position).getLetter().charAt(0);
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Rows are inflated once and reused through the ViewHolder tag, so only the title text is set
     * on each call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item, null);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(com.drabetro.wnnews.R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(this.items.get(position).getName());

        return convertView;
    }

    static final class ViewHolder {
        TextView titleView;
    }
}
