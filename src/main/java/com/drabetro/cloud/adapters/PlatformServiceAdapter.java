/*
 * Lists platform services by name and draws a divider under every row except the last.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PlatformServiceEntity;
import com.drabetro.wnnews.R;

import java.util.List;

public class PlatformServiceAdapter extends ListAdapter2<PlatformServiceEntity.ServiceEntity> {

    /**
     * Created lazily on the first bind, from the context set in the constructor.
     */
    private LayoutInflater inflater;

    public PlatformServiceAdapter(Context context, List<PlatformServiceEntity.ServiceEntity> items) {
        this.context = context;
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        ServiceViewHolder holder = null;
        // The holder is stored under the layout id as a keyed tag, so a recycled view without that
        // tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag(R.layout.platform_service_item) == null) {
            convertView = inflater.inflate(R.layout.platform_service_item, parent, false);
            holder = new ServiceViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.gapLine = convertView.findViewById(R.id.gap_line);
            convertView.setTag(R.layout.platform_service_item, holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag(R.layout.platform_service_item);
        }

        holder.nameView.setText(items.get(position).getName());
        // Example: with 4 services only position 3 hides its gap line. The other rows set it
        // visible again, because a recycled row may have been the last one before.
        if (position == items.size() - 1) {
            holder.gapLine.setVisibility(View.GONE);
        } else {
            holder.gapLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    class ServiceViewHolder {
        private TextView nameView;
        private View gapLine;
    }
}
