/*
 * Shows users as name and avatar cells. Tapping an avatar reports the adapter's current share type
 * and the cell position to the listener set with setShareListener.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.ShareItemClickListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.drabetro.wnnews.R;

import java.util.List;

public class ShareUserAdapter extends ListAdapter2<User> {

    /**
     * Read when an avatar is tapped rather than when the cell is bound, so a later setShareType
     * also applies to existing cells.
     */
    private int shareType;
    private ShareItemClickListener shareListener;

    public ShareUserAdapter(Context context, List<User> users) {
        initItems(context, users);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        ShareHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare,null);
            holder = new ShareHolder(view);
            view.setTag(holder);
        }else{
            holder = (ShareHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position).getUsername());
        // The user's uid is passed to setLocalSourceImg as the image source.
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), holder.avatarView);
        // A new listener is attached on each bind so a recycled cell reports its current position;
        // shareListener must be set before the first tap.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onShareItemClick(shareType, position);
            }
        });
        return view;
    }


    private class ShareHolder {
        private ThumbnailView avatarView;
        private TextView nameView;
        ShareHolder(View view){
            nameView = (TextView)view.findViewById(R.id.adp_gvsharetv);
            avatarView = (ThumbnailView)view.findViewById(R.id.adp_gvshareiv);
        }
    }

    public void setShareListener(ShareItemClickListener listener) {
        this.shareListener = listener;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }
}
