/*
 * Lists the personal-center sections: each row shows a section name above a GridView of that
 * section's services, and tapping a grid cell launches that service through ServiceLauncher. Rows
 * reuse a holder from the view tag, but every bind builds a fresh PersonalServiceMoreAdapter for
 * the section's services and a new click listener bound to that row.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.wnnews.R;
import app.common.ServiceLauncher;

import java.util.List;

/**
 * Title: 个人中心更多项</br>
 */
public class PersonalMoreAdapter extends BaseAdapter {
    /**
     * Must be non-null; its size is the row count and each entry's getServices feeds one grid.
     */
    private List<PersonalMoreItemEntity> items;
    private Context context;

    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> items, PersonalMoreActivity activity) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonalMoreHolder holder;
        if (convertView == null) {
            holder = new PersonalMoreHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_live);
            holder.gridView = (GridView) convertView.findViewById(R.id.personmore_gridview);
            holder.servicesLayout = (LinearLayout) convertView.findViewById(R.id.LL_j);
            convertView.setTag(holder);
        } else {
            holder = (PersonalMoreHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getName());
        // A new grid adapter per bind makes a recycled row show the current section's services
        // rather than the previous section's.
        PersonalServiceMoreAdapter adapter = new PersonalServiceMoreAdapter(context, items.get(position)
                .getServices());
        holder.gridView.setAdapter(adapter);
        holder.servicesLayout.setBackgroundColor(ActivityUtils.getThemeColor(context));
        // A transparent selector removes the default highlight on tapped grid cells.
        holder.gridView.setSelector(new ColorDrawable(0));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2,
                                    long id) {
                // position is the outer section row captured when the listener was created and
                // position2 is the tapped cell, so together they pick one service of one section.
                String from = items.get(position).getServices().get(position2).getFrom();
                String local = items.get(position).getServices().get(position2).getLocal();
                String serviceTitle = items.get(position).getServices().get(position2).getName();
                // The context is cast to Activity here, so this adapter must be built with an
                // Activity context or the tap throws ClassCastException.
                ServiceLauncher.launchService((Activity) context, serviceTitle, from, local, false);
            }
        });

        return convertView;
    }

    class PersonalMoreHolder {
        private TextView titleView;
        private GridView gridView;
        private LinearLayout servicesLayout;
    }
}
