/*
 * Renders a ranked list of search words, where each row shows the word and its 1-based rank on a
 * badge that is red for the first three ranks and gray for the rest. Rows reuse a recycled view
 * through a holder kept in the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class HotSearchAdapter extends ListAdapter2<String> {


    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        HotSearchViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hot_search_item, null);
            holder = new HotSearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotSearchViewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 get the red badge, so ranks 1 to 3 stand out and rank 4 onward is
        // gray.
        if (position <= 2) {
            holder.numText.setBackgroundResource(R.drawable.hot_num_shape_red);
        } else {
            holder.numText.setBackgroundResource(R.drawable.hot_num_shape_gray);
        }
        holder.numText.setText("" + (position + 1));
        holder.wordText.setText(items.get(position));
        return convertView;
    }

    class HotSearchViewHolder {
        TextView numText, wordText;

        public HotSearchViewHolder(View view) {
            numText = (TextView) view.findViewById(R.id.hot_word_num);
            wordText = (TextView) view.findViewById(R.id.hot_word_text);
        }
    }


}
