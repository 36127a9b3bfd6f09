/*
 * Lists subscribed accounts from a caller-owned list that is held by reference. Each row inflates
 * a shared item layout with its indicator area hidden, then binds the account name, description
 * and avatar. The avatar is loaded through AppImageUtils into a CircleImageView, with sub_default
 * as its default image.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;

import java.util.List;

/**
 * The public accounts the user subscribes to: icon, name and description. The list is the
 * caller's; it notifies after changing it.
 */
public class SubscriptionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied: getCount and getView read the caller's current list on every call.
     */
    private final List<PlatformDetailEntity> platforms;

    public SubscriptionAdapter(Context context, List<PlatformDetailEntity> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_more_item2, parent, false);
            // The indicator is hidden once, at inflation; nothing here shows it again, so recycled
            // rows keep it hidden.
            convertView.findViewById(R.id.rl_indicorstate).setVisibility(View.GONE);
        }
        PlatformDetailEntity platform = platforms.get(position);
        ((TextView) convertView.findViewById(R.id.platform_title)).setText(platform.getAccountName());
        ((TextView) convertView.findViewById(R.id.platform_msg)).setText(platform.getDesc());
        // List-options preset 7 is used for the avatar, with sub_default passed as its default
        // drawable.
        AppImageUtils.setNewsItemImage(context, platform.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.platform_icon), ImageOptionsUtils.getListOptions(7), R.drawable.sub_default);
        return convertView;
    }
}
