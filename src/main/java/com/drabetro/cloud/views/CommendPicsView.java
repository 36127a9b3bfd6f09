/*
 * setData builds the page in code rather than from a layout. A title goes below the sibling with
 * id commendspics_back and, when a list is given, a two-column GridView goes below the title. The
 * grid's adapter builds each cell as an image over a single-line title, and a tap passes the
 * cell's position with the whole list to ActivityUtils.startNewsDetailActivity. Each call adds
 * views without removing earlier ones, so a second call stacks another title and grid.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.wnnews.R;

import java.util.List;

/**
 * Last page of a gallery: the gallery's title and the recommended galleries, two to a row; a tap
 * opens one.
 */
public class CommendPicsView extends RelativeLayout {

    public CommendPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final List<NewItem> items, final Activity activity, String title) {
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        TextView titleView = new TextView(activity);
        // The grid needs a real id for the title to anchor its BELOW rule.
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, padding, padding, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout ignores a rule whose anchor is not a sibling, in which case the title
        // sits at the top.
        titleParams.addRule(BELOW, R.id.commendspics_back);
        addView(titleView, titleParams);
        // A null list leaves only the title; an empty list still adds an empty grid.
        if (items == null) {
            return;
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        grid.setPadding(padding, 0, padding, padding);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused: each call builds a fresh cell and starts a new image
                // load.
                LinearLayout cell = new LinearLayout(activity);
                cell.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppImageUtils.setNewsItemImage(activity, items.get(position).getThumb(), image,
                        ImageOptionsUtils.getListOptions(0), R.drawable.loading_default_bg_1v1);
                TextView name = new TextView(activity);
                name.setText(items.get(position).getTitle());
                name.setSingleLine(true);
                // Every image fills its column's width at a fixed DIMEN_100DP height.
                cell.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP)));
                cell.addView(name);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the tapped index together with the full list, not just the single
                // item.
                ActivityUtils.startNewsDetailActivity(activity, position, items);
            }
        });
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParams.addRule(BELOW, titleView.getId());
        addView(grid, gridParams);
    }
}
