/*
 * Builds one list row for a report or consultation item, reusing rows through a tag-stored holder.
 * The consult flag set in the constructor switches between two modes. In consult mode the view
 * count is hidden, the department name is shown and the status tag comes from the consultation
 * icon set. Otherwise the department is hidden and the view count may show. The left image column
 * shows one of three layouts, depending on whether a thumbnail exists and on the supervision flag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;

import java.util.List;

public class BrokeNewsAdapter extends ListAdapter2<NewBrokeItem> {

    Context context2;
    boolean consult;
    /**
     * initItems is inherited from ListAdapter2 and receives the list and context used by
     * getItemView.
     */
    public BrokeNewsAdapter(Context context, List<NewBrokeItem> items, boolean consult) {
        this.context2 = context;
        this.consult = consult;
        initItems(context, items);
    }
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        BrokeViewHolder holder = null;
        if (convertView == null) {
            holder = new BrokeViewHolder();
            // The layout's root must be a CmsLinearLayout, because both this cast and the later
            // setTextView call rely on it.
            convertView = (CmsLinearLayout)LayoutInflater.from(context).inflate(R.layout.adp_broke_item, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.item_news_middle_title);
            holder.leftLayout = (View)convertView.findViewById(R.id.item_news_left_layout);
            holder.pvView = (TextView)convertView.findViewById(R.id.item_pv);
            holder.publishView = (TextView)convertView.findViewById(R.id.item_publish);
            holder.departmentView = (TextView)convertView.findViewById(R.id.item_department);
            holder.leftImageView = (ImageView)convertView.findViewById(R.id.item_news_left_image);
            holder.leftIconView = (ImageView)convertView.findViewById(R.id.item_news_left_icon);
            holder.rightTagView = (ImageView)convertView.findViewById(R.id.item_news_right_tag);
            holder.supervisionView = (ImageView)convertView.findViewById(R.id.supervision_item_left);
            holder.toTopView = (ImageView)convertView.findViewById(R.id.iv_totop);
            convertView.setTag(holder);
        } else {
            holder = (BrokeViewHolder)convertView.getTag();
        }

        NewBrokeItem item = items.get(position);
        holder.titleView.setText(item.getTitle());  // 标题
        String pv = item.getPv();//浏览数
        // "0".endsWith(pv) is true only for "0" and "", so the count shows for any other non-empty
        // value outside consult mode; for example "12" is shown and "0" is hidden.
        if (!StringUtils.isEmpty(pv) && pv!=null && !"0".endsWith(pv) && !consult) {
            holder.pvView.setVisibility(View.VISIBLE);
            holder.pvView.setText(String.format(context.getResources().getString(R.string.browse_num), item.getPv()));
        } else {
            holder.pvView.setVisibility(View.GONE);
        }
        holder.publishView.setText(TimerUtils.friendly_time_broke(item.getCreated()));
        // With no thumbnail and isflag 0, the whole left column is hidden.
        if (StringUtils.isEmpty(item.getThumb()) && item.getIsflag() == 0) {
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.leftImageView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(item.getThumb()) && item.getIsflag() == 1) {
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.supervision_iv);
            holder.leftIconView.setVisibility(View.GONE);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);

            // parseType maps a missing or non-numeric type to 2, so such items get no media icon.
            int type = parseType(item.getType());
            // Types 1 and 2 hide the icon, 3 shows the audio tag and 4 shows the video tag; any
            // other number leaves the icon's visibility as it was.
            switch (type) {
            case 1:
            case 2:
                holder.leftIconView.setVisibility(View.GONE);
                break;
            case 3:   //音频类型
                holder.leftIconView.setVisibility(View.VISIBLE);
                holder.leftIconView.setBackgroundResource(R.drawable.broke_audio_tag);
                break;
            case 4:
                holder.leftIconView.setVisibility(View.VISIBLE);
                holder.leftIconView.setBackgroundResource(R.drawable.broke_video_tag);
                break;
            default:
                break;
            }
            // When a thumbnail exists, the supervision marker is an overlay on top of it.
            if (item.getIsflag() == 1) {
                holder.supervisionView.setVisibility(View.VISIBLE);
            } else {
                holder.supervisionView.setVisibility(View.GONE);
            }
            AppImageUtils.setNewsItemImage(context2, item.getThumb(), holder.leftImageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_big_default_bg);
        }
        ((CmsLinearLayout)convertView).setTextView(holder.titleView);
        if (consult) {
            // Consult mode picks its status icon from the consultation tag set.
            holder.rightTagView.setImageResource(ActivityUtils.getConsultTwoTagIcon(item.getStatus()));
        } else {
            // The report tag set is used here, and consult is always false at this point.
            holder.rightTagView.setImageResource(ActivityUtils.getBaoLiaoTagIcon(item.getStatus(), consult));
        }
        if (consult) {
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(item.getGroupname());
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }
        // Both states are set because rows are reused, so a pinned item's marker must not carry
        // over to another item.
        if (item.getIstop() == 1) {
            holder.toTopView.setVisibility(View.VISIBLE);
        } else {
            holder.toTopView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, "" or "abc", and each of these
     * becomes 2; "4" parses to 4.
     */
    public int parseType(String type) {
        int typeInt = 0;
        try {
            typeInt = Integer.valueOf(type);
        } catch (Exception e) {
            typeInt = 2;
            e.printStackTrace();
        }
        return typeInt;
    }

    private class BrokeViewHolder {
        private TextView titleView;
        private TextView pvView;
        private TextView publishView;
        private ImageView leftImageView;
        private ImageView leftIconView;
        private ImageView supervisionView;
        private ImageView rightTagView;
        private View leftLayout;
        private TextView departmentView;
        private ImageView toTopView;
    }
}
