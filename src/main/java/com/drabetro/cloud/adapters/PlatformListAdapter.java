/*
 * Binds a list of platform accounts into rows showing an avatar, the account name, a subscribe or
 * booked button, and either a description or a subscriber count, as chosen by showDesc. The
 * constructor reads the theme color once and hands the list to the inherited initItems. Tapping a
 * row's button flips that item's issubscribed flag between "0" and "1" in place. It then posts an
 * EBPlatformEntity with the action and the row position on the default EventBus. The listener does
 * not refresh the list itself, so the button's look changes only on the next bind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBPlatformEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PlatformListAdapter extends ListAdapter2<PlatformDetailEntity> {

    /**
     * Resolved once in the constructor and passed to setSubscribeButton as an already-resolved
     * color value, not as a resource id.
     */
    private int themeColor;

    private boolean showDesc;// 显示描述，否则显示关注数量

    /**
     * Created lazily on the first bind from the inherited context, then reused for every later
     * row.
     */
    private LayoutInflater inflater;

    public PlatformListAdapter(Context context, List<PlatformDetailEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        initItems(context, items);
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        PlatformViewHolder holder;
        // The holder is stored under a layout-specific tag key, so a recycled view without that
        // key is inflated again instead of being cast to the wrong holder.
        if (convertView == null || convertView.getTag(R.layout.platform_more_item2) == null) {
            convertView = inflater.inflate(R.layout.platform_more_item2, null);

            holder = new PlatformViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconImg = (CircleImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgText = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateText = (TextView) convertView.findViewById(R.id.platform_indicorstate);
            holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_indicorstate);

            convertView.setTag(R.layout.platform_more_item2, holder);
        } else {
            holder = (PlatformViewHolder) convertView.getTag(R.layout.platform_more_item2);
        }

        // Only the string "0" counts as not subscribed; any other value, including null, shows the
        // booked state in gray.
        if ("0".equals(items.get(position).getIssubscribed())) {
            setSubscribeButton(holder.stateText, context.getString(R.string.subscribe), true, themeColor);
        } else {
            setSubscribeButton(holder.stateText, context.getString(R.string.booked), false, R.color.color_9c9c9c);
        }

        holder.titleText.setText(items.get(position).getAccountName());
        if (showDesc) {
            holder.msgText.setText(items.get(position).getDesc());
        } else {
            // The count line appears only when issubscribeNum is "1" and the count is not "0"; for
            // example, a number of "12" is formatted into the platform_subcription_sum pattern,
            // while "0" leaves the line empty.
            if ("1".equals(items.get(position).getIssubscribeNum())) {
                String msg = context.getString(R.string.platform_subcription_sum);
                String number = items.get(position).getSubscribeNum();

                if ("0".equals(number)) {
                    holder.msgText.setText("");
                } else {
                    String temp = String.format(msg, number);
                    holder.msgText.setText(temp);
                }

            } else {
                holder.msgText.setText("");
            }
        }

        // A new listener is set on every bind so that it captures this row's position; it changes
        // the shared item in place and leaves any follow-up to EventBus subscribers.
        holder.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformDetailEntity temp = items.get(position);
                if ("0".equals(items.get(position).getIssubscribed())) {
                    temp.setIssubscribed("1");
                    EventBus.getDefault().post(new EBPlatformEntity("sunbscribe", position));
                } else {
                    temp.setIssubscribed("0");
                    EventBus.getDefault().post(new EBPlatformEntity("unsubscribe", position));
                }
                items.set(position, temp);
            }
        });

        // An icon load is started only when an avatar URL is present, with list options 7 and
        // sub_default as the fallback image.
        if (items.get(position).getAvatar() != null) {
            // 加载图标
            AppImageUtils.setNewsItemImage(context, items.get(position).getAvatar(), holder.iconImg,
                    ImageOptionsUtils.getListOptions(7), R.drawable.sub_default);
        }
        return convertView;
    }

    /**
     * isSubscribe decides how colorId is read: when true it is treated as a resolved color such as
     * the theme color, and when false it is a color resource id looked up through the resources.
     */
    private void setSubscribeButton(TextView stateTv, String text, boolean isSubscribe, int colorId) {
        Drawable createDragShape = ActivityUtils.createDragShape(context, colorId, isSubscribe, 0);
        stateTv.setBackgroundDrawable(createDragShape);
        stateTv.setText(text);
        if (isSubscribe) {
            stateTv.setTextColor(colorId);
        } else {
            stateTv.setTextColor(context.getResources().getColor(colorId));
        }
    }

    private class PlatformViewHolder {
        private TextView titleText;
        private TextView msgText;
        private TextView stateText;
        private CircleImageView iconImg;
        private RelativeLayout stateLayout;
    }
}
