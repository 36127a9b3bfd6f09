/*
 * Binds one row per comment from the comment SDK's ReplySendComment entries. The row shows the
 * poster's nickname, avatar, a relative time with an optional location, and the text. The holder
 * is created when the row is first inflated and is read back from the view tag on reuse. The time
 * source is scaled differently depending on whether the system comment setting is on.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import app.utils.ImageLoaderUtils;

public class MyCommentAdapter extends ListAdapter2<ReplySendComment> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            holder       = new CommentViewHolder();
            convertView  = LayoutInflater.from(context).inflate(R.layout.adp_my_comment,null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.my_comment_item_icon);
            holder.nameView   = (TextView) convertView.findViewById(R.id.my_comment_item_name);
            holder.datetimeView = (TextView) convertView.findViewById(R.id.my_comment_item_datetime);
            holder.contentView = (TextView) convertView.findViewById(R.id.my_comment_item_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }
        ReplySendComment item = items.get(position);

        // item.passport must be non-null, because both the nickname and the avatar URL are read
        // from it.
        holder.nameView.setText(item.passport.nickname);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_0a78cd));
        // R.drawable.icon_comment is passed as the avatar placeholder.
        ImageLoaderUtils.displayImage(context, item.passport.img_url, holder.avatarView, R.drawable.icon_comment, ImageOptionsUtils.getCommentIconOptions());
        // With the system comment setting on, create_time is multiplied by 1000 before formatting
        // (60 becomes 60000). The long literal 1000l makes the multiplication use long arithmetic.
        String datetime = ActivityUtils.isOpenSysComment(context) ? TimerUtils.friendly_time_comment(context, item.create_time*1000l) : TimerUtils.friendly_time_comment(context, item.create_time);
        String location = item.ip_location;
        // A null ip_location shows the time alone.
        holder.datetimeView.setText(location == null ? datetime : datetime+" "+location);
        holder.contentView.setText(item.content);
        return convertView;
    }

    private class CommentViewHolder{
        private TextView  nameView;
        private TextView  datetimeView;
        private TextView  contentView;
        private CircleImageView avatarView;
    }
}
