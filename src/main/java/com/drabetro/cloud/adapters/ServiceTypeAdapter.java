/*
 * Builds one row per service type, holding the type's name over a GridView of its services. Each
 * bind gives that grid a fresh ServiceGridAdapter and a click listener that capture that type's
 * list. A tapped service is launched through ServiceLauncher, using the fragment's activity as the
 * launching context.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.wnnews.R;

import java.util.List;

import app.common.ServiceLauncher;

/**
 * The service hall by type: each row is a type's name over a grid of its services; a tap on a
 * service opens it.
 */
public class ServiceTypeAdapter extends BaseAdapter {
    private final List<ServiceNameEntity> serviceTypes;
    private final Context context;
    /**
     * The fragment is read only when a service is tapped, to get the activity that launches it.
     */
    private final Fragment fragment;

    public ServiceTypeAdapter(List<ServiceNameEntity> serviceTypes, Context context, Fragment fragment) {
        this.serviceTypes = serviceTypes;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView, which assume the list exists, are
        // never reached for it.
        return serviceTypes == null ? 0 : serviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, and every field is rebound below so that no row keeps the
            // previous type's name or services.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_service_type, parent, false);
        }
        ServiceNameEntity type = serviceTypes.get(position);
        ((TextView) convertView.findViewById(R.id.service_type_name)).setText(type.getName());
        final List<ServiceListEntity> services = type.getList();
        GridView grid = (GridView) convertView.findViewById(R.id.service_type_grid);
        // The grid gets a new adapter and listener on each bind, so its taps always refer to the
        // type now shown in the row.
        grid.setAdapter(new ServiceGridAdapter(context, services));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // 补齐一行的空白格不响应
                if (index < services.size()) {
                    ServiceListEntity service = services.get(index);
                    // isLocal() is turned into the string "true" or "false" for the launcher, and
                    // the last argument is always true here.
                    ServiceLauncher.launchService(fragment.getActivity(), service.getName(), service.getFrom(), service.isLocal() + "", true);
                }
            }
        });
        return convertView;
    }
}
