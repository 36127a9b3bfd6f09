/*
 * Fills one section's service grid with a cell per entry showing its name and the icon from getIco
 * loaded through ImageLoaderUtils; PersonalMoreAdapter creates one per section row and handles the
 * cell taps.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.wnnews.R;
import app.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Title: 个人中心更多项服务列表适配器</br>
 */
public class PersonalServiceMoreAdapter extends BaseAdapter {
    /**
     * Must be non-null; its size is the cell count.
     */
    private List<PersonalServiceMoreListEntity> serviceList;
    private Context context;

    public PersonalServiceMoreAdapter(Context context, List<PersonalServiceMoreListEntity> serviceList) {
        this.context = context;
        this.serviceList = serviceList;
    }

    public int getCount() {
        return serviceList.size();
    }

    public Object getItem(int position) {
        return serviceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceGridHolder serviceGridHolder;

        // Cells are inflated once and reused through a holder kept in the tag.
        if (convertView == null) {
            serviceGridHolder = new ServiceGridHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
            serviceGridHolder.title = (TextView) convertView.findViewById(R.id.tv_text);
            serviceGridHolder.icon = (ImageView) convertView.findViewById(R.id.im_gridimage);
            convertView.setTag(serviceGridHolder);
        } else {
            serviceGridHolder = (ServiceGridHolder) convertView.getTag();
        }

        serviceGridHolder.title.setText(serviceList.get(position).getName());
        // The loading_default_bg_1v1 drawable is passed as placeholder with the list options from
        // ImageOptionsUtils, and the icon is requested on every bind so a recycled cell shows the
        // current entry's icon.
        ImageLoaderUtils.displayImage(context, serviceList.get(position).getIco(), serviceGridHolder.icon, R
                .drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));

        return convertView;
    }

    class ServiceGridHolder {
        private TextView title;
        private ImageView icon;
    }
}
