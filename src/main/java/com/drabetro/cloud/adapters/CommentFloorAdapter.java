/*
 * Binds a list of Comment objects to list rows. A comment with comment_id 0 becomes a plain title
 * row; any other becomes a full comment with avatar, nickname, time, optional IP location,
 * face-image content and a nested floor of replies. setComments and appendComments keep
 * expandedFlags the same length as comments, and getCount reads expandedFlags, so the two lists
 * must only change together. A row's reply floor expands when its floor view reports show-all:
 * that row's flag turns true and the whole list redraws. initPopupMenu must run before a row is
 * tapped, because the touch handler calls popupMenu, which starts null.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FaceImage;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.CommentFloorItemView;
import com.drabetro.cloud.views.CommentOperationPopup;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.utils.ImageLoaderUtils;

public class CommentFloorAdapter extends BaseAdapter {

    /**
     * Backing rows. setComments replaces the list by reference and appendComments adds to whatever
     * list is stored; it starts as an empty LinkedList.
     */
    protected List<Comment> comments = new LinkedList<>();

    private Activity activity;

    /**
     * Raw screen Y of the last ACTION_DOWN, shared by every row; ACTION_UP compares against it to
     * tell a tap from a drag.
     */
    private float touchY;
    private CommentOperationPopup popupMenu;

    private final int sourceType;
    private final String sourceId;

    /**
     * One flag per comment, parallel to comments by index, true once that row's reply floor has
     * been expanded; it also supplies the adapter's count and items.
     */
    private List<Boolean> expandedFlags;

    public CommentFloorAdapter(Activity activity, String sourceId, int sourceType) {
        ImageLoader.getInstance();
        expandedFlags = new ArrayList<>();
        this.activity = activity;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        // The count comes from expandedFlags, not comments; both are reset or grown together in
        // setComments and appendComments, so they agree.
        return expandedFlags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's expanded flag, not its Comment.
        return expandedFlags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentFloorHolder holder;
        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // kept in the view tag.
        if (convertView == null) {
            holder = new CommentFloorHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.comment_floor_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_floor_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_floor_item_datetime);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_floor_item_content);
            holder.floorView = (CommentFloorItemView) convertView
                    .findViewById(R.id.comment_floor_item_floor);
            holder.titleView = (TextView) convertView.findViewById(R.id.comment_floor_item_title);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.comment_floor_item_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (CommentFloorHolder) convertView.getTag();
        }
        final Comment comment = comments.get(position);
        // comment_id 0 marks a header row: only its content is shown, as a title. The touch
        // listener is cleared so a recycled comment row's popup handler does not carry over.
        if (comment.comment_id==0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleView.setText(comment.content);
            convertView.setOnTouchListener(null);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            // The reply floor is hidden when the comment has no nested comments, whether the list
            // is null or empty.
            if (comment.comments == null || comment.comments.size() == 0) {
                holder.floorView.setVisibility(View.GONE);
            } else {
                holder.floorView.setVisibility(View.VISIBLE);
                // The listener captures this position, so show-all sets this row's flag; after the
                // redraw, bindComments receives true for it.
                holder.floorView.setOnShowAllListener(new CommentFloorItemView.OnShowAllListener() {

                    @Override
                    public void onShowAll() {
                        expandedFlags.set(position, true);
                        notifyDataSetChanged();
                    }
                });
                // The floor view gets a new ArrayList copy of the replies, their count, this row's
                // expanded flag and the shared popup menu.
                holder.floorView.bindComments(activity,
                        new ArrayList<Comment>(comment.comments), comment.comments.size(),
                        expandedFlags.get(position), popupMenu);
            }
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.color_0a78cd));
            holder.nameView.setText(comment.passport.nickname);
            ImageLoaderUtils.displayImage(activity, comment.passport.img_url, holder.avatarView,
                    R.drawable.icon_comment, ImageOptionsUtils.getCommentIconOptions());

            // When isOpenSysComment is true, create_time is multiplied by 1000 before formatting;
            // otherwise it is passed unchanged. For example, 1,700,000,000 becomes
            // 1,700,000,000,000.
            String time = ActivityUtils.isOpenSysComment(activity) ? TimerUtils
                    .friendly_time_comment(activity, comment.create_time * 1000L) : TimerUtils
                    .friendly_time_comment(activity, comment.create_time);
            String ip_location = comment.ip_location;
            // The location is appended after one space only when it is non-empty; otherwise the
            // time stands alone.
            holder.timeView.setText(time
                    + (StringUtils.isEmpty(ip_location) ? "" : " " + ip_location));

            FaceImage.setFaceImage(activity, holder.contentView, comment.content);

            // 点击弹出菜单
            convertView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_UP:
                            float upY = event.getRawY();
                            float yDiff = Math.abs(upY - touchY);
                            // A release within 5 px vertically of the press counts as a tap, and
                            // the popup opens at the press Y only when isOpenSysComment is false.
                            // Down at 300 and up at 303 gives a diff of 3 and shows the popup; up
                            // at 320 gives 20 and does nothing.
                            if (yDiff < 5 && !ActivityUtils.isOpenSysComment(activity)) {
                                popupMenu.showAt(v, (int) touchY, comment);
                            }

                        default:
                            break;
                    }
                    // Returning true consumes every event, so the row view's own click handling
                    // does not run.
                    return true;
                }
            });
        }
        return convertView;
    }

    public void setComments(List<Comment> comments) {
        // A null list is ignored and leaves the current rows and flags unchanged.
        if (comments == null) {
            return;
        }
        this.comments = comments;
        expandedFlags.clear();
        for (int i = 0; i < comments.size(); i++) {
            expandedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    public void appendComments(List<Comment> comments) {
        if (comments == null) {
            return;
        }
        // Adds to the list setComments last stored, or to the initial LinkedList; each new row
        // starts collapsed.
        this.comments.addAll(comments);
        for (int i = 0; i < comments.size(); i++) {
            expandedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    public void initPopupMenu(long topicId) {
        // The popup is built once; later calls with a different topicId keep the first popup and
        // its topic.
        if (popupMenu == null) {
            popupMenu = new CommentOperationPopup(activity, topicId, sourceId, sourceType);
        }
    }

    private class CommentFloorHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private CommentFloorItemView floorView;
        private TextView titleView;
        private RelativeLayout contentLayout;
    }

}
