/*
 * Binds CommentEntity rows like the plainer floor adapter, adding a separate location line, a like
 * button with a count, an options dialog on tapping the body, and a five-line collapse with a
 * full-text/put-away toggle. Like state is read from supportMap, and userSupportMap is passed on
 * to the reply floor and the options dialog; callers set both through setSupportMap and
 * setUserSupportMap. LikeClickListener and SupportCallback in the same package read supportMap,
 * activity, topicId, sourceId and sourceType directly. expandedFlags stays parallel to comments
 * and gives the row count, while whether a body is expanded is stored on each CommentEntity as
 * isShowAll. initPopupMenu sets topicId and creates the popup, so it must run before any tap.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FaceImage;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.cloud.views.CommentOperationPopup;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.common.CommentHelper;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

public class CommentFloorFourAdapter extends BaseAdapter {

    /**
     * Maps comment ids to liked state. CommentHelper.isCommentLiked reads it for the like icon
     * here and in LikeClickListener before a request is sent; it stays null until setSupportMap.
     */
    HashMap<Long, Boolean> supportMap;
    /**
     * Passed on to the reply floor and the options dialog; null until setUserSupportMap.
     */
    private HashMap<Long, Boolean> userSupportMap;

    protected List<CommentEntity> comments = new LinkedList<>();

    Activity activity;

    private float touchY;
    private CommentOperationPopup popupMenu;

    String sourceId;
    int sourceType;

    private List<Boolean> expandedFlags;
    /**
     * Set by initPopupMenu and 0 until then; used by the options dialog, the reply floor and the
     * like cache.
     */
    long topicId;

    public CommentFloorFourAdapter(Activity activity, String sourceId, int sourceType) {
        ImageLoader.getInstance();
        expandedFlags = new ArrayList<>();
        this.activity = activity;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        // The count comes from expandedFlags, which setComments and appendComments keep the same
        // length as comments.
        return expandedFlags.size();
    }

    @Override
    public Object getItem(int position) {
        return expandedFlags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentFloorFourHolder holder;
        if (convertView == null) {
            holder = new CommentFloorFourHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor_four, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.comment_floor_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_floor_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_floor_item_datetime);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_floor_item_content);
            holder.floorView = (CommentFloorItemFourView) convertView
                    .findViewById(R.id.comment_floor_item_floor);
            holder.commentsTagView = (TextView) convertView.findViewById(R.id.comments_tag_tv);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.comment_floor_item_content_layout);
            holder.locationView = (TextView) convertView.findViewById(R.id.comment_floor_item_location);
            holder.locationIconView = (TextView) convertView.findViewById(R.id.comment_floor_item_location_icon);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.comment_floor_item_like);
            holder.likeIconView = (TextView) convertView.findViewById(R.id.comment_floor_item_like_icon);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_floor_item_like);
            holder.fullTextLayout = (LinearLayout) convertView.findViewById(R.id.ll_full_text);
            holder.fullTextView = (TextView) convertView.findViewById(R.id.tv_full_text);
            holder.fullTextIcon = (ImageView) convertView.findViewById(R.id.iv_full_text);
            convertView.setTag(holder);
        } else {
            holder = (CommentFloorFourHolder) convertView.getTag();
        }
        final CommentEntity comment = comments.get(position);
        // comment_id 0 marks a header row that shows only its content as a tag. The touch listener
        // is cleared so a recycled row's popup handler does not remain.
        if (comment.comment_id == 0) {
            holder.commentsTagView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.commentsTagView.setText(comment.content);
            convertView.setOnTouchListener(null);
        } else {
            holder.commentsTagView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            if (comment.comments == null || comment.comments.size() == 0) {
                holder.floorView.setVisibility(View.GONE);
            } else {
                holder.floorView.setVisibility(View.VISIBLE);
                // Captures this position, so show-all marks this row expanded and the next bind
                // passes true.
                holder.floorView.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {

                    @Override
                    public void onShowAll() {
                        expandedFlags.set(position, true);
                        notifyDataSetChanged();
                    }
                });
                // Besides the reply copy, count, flag and popup, the floor view also gets topicId,
                // sourceId, sourceType and userSupportMap.
                holder.floorView.bindComments(activity,
                        new ArrayList<Comment>(comment.comments), comment.comments.size(),
                        expandedFlags.get(position), popupMenu, topicId, sourceId, sourceType, userSupportMap);
            }
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.color_0a78cd));
            holder.nameView.setText(comment.passport.nickname);
            ImageLoaderUtils.displayImage(activity, comment.passport.img_url, holder.avatarView,
                    R.drawable.icon_comment, ImageOptionsUtils.getCommentIconOptions());

            // create_time is multiplied by 1000 only when isOpenSysComment is true, for example
            // 1,700,000,000 becomes 1,700,000,000,000; otherwise it is formatted as is.
            String time = ActivityUtils.isOpenSysComment(activity) ? TimerUtils
                    .friendly_time_comment(activity, comment.create_time * 1000L) : TimerUtils
                    .friendly_time_comment(activity, comment.create_time);
            String ip_location = comment.ip_location;
            holder.timeView.setText(time);
            // Time and location go into separate views here, and the location is set as is, even
            // when it is empty.
            holder.locationView.setText(ip_location);
            BgTool.setTextColorAndIcon(activity, holder.locationIconView, R.string.text_icon_comment_location, R.color.color_999999, true);

            // The like controls are shown only when isOpenSysComment is true; INVISIBLE rather
            // than GONE keeps their space in the layout.
            if (ActivityUtils.isOpenSysComment(activity)) {
                holder.likeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.likeLayout.setVisibility(View.INVISIBLE);
            }
            // A liked comment gets the text_icon_comment_supported glyph with color_d0021b, any
            // other the text_icon_comment_support glyph with color_979797.
            BgTool.setTextColorAndIcon(activity, holder.likeIconView, CommentHelper.isCommentLiked(comment, supportMap) ? R.string.text_icon_comment_supported : R.string.text_icon_comment_support, (CommentHelper.isCommentLiked(comment, supportMap) ? R.color.color_d0021b : R.color.color_979797), true);
            // A new listener on each bind holds this comment and holder, so a recycled row likes
            // the comment it now shows.
            holder.likeLayout.setOnClickListener(new LikeClickListener(this, comment, holder));
            holder.likeCountView.setText(comment.support_count + "");
            // Tapping the body opens the comment options; after a delete, the list reloads only
            // when the host is a CommentFloorListFourActivity.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentHelper.showCommentOptions(activity, topicId, sourceId, sourceType, comment, userSupportMap, new CommentHelper.DeleteCallback() {
                        @Override
                        public void onDeleted() {
                            if (activity instanceof CommentFloorListFourActivity) {
                                ((CommentFloorListFourActivity) activity).reloadComments();
                            }
                        }
                    });
                }
            });
            FaceImage.setFaceImage(activity, holder.contentView, comment.content);

            // 内容超过五行宽度时显示全文/收起按钮
            String text = holder.contentView.getText() != null ? holder.contentView.getText().toString() : "";
            float textWidth = holder.contentView.getPaint().measureText(text);
            // The threshold is an estimate, not measured by layout: one line is taken as screen
            // width minus DIMEN_77DP, and the unwrapped text width is compared with five of those.
            // For example, a 1080 px screen with 77dp = 231 px gives 849 px per line and a 4245 px
            // limit, so text 5000 px wide gets the toggle.
            float allowMaxTextWidth = (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.DIMEN_77DP)) * 5;
            if (textWidth > allowMaxTextWidth) {
                holder.fullTextLayout.setVisibility(View.VISIBLE);
                // Removes any arrow rotation left on a recycled row before one may be applied for
                // this comment.
                holder.fullTextIcon.clearAnimation();
                if (comment.isShowAll) {
                    // A 180-to-180 rotation with fillAfter holds the arrow flipped without visible
                    // motion; pivot type 1 is RELATIVE_TO_SELF, centred at 0.5 on both axes.
                    RotateAnimation expandedArrow = new RotateAnimation(180, 180, 1, 0.5F, 1, 0.5F);
                    expandedArrow.setFillAfter(true);
                    holder.fullTextIcon.startAnimation(expandedArrow);
                }
                holder.fullTextView.setText(comment.isShowAll ? R.string.put_away : R.string.full_text);
                // Collapsed bodies are capped at 5 lines; expanded ones have no cap.
                holder.contentView.setMaxLines(comment.isShowAll ? Integer.MAX_VALUE : 5);
                holder.fullTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.contentView.clearAnimation();
                        holder.contentView.getHeight();
                        // The toggle flips isShowAll on the entity, so the state survives
                        // recycling and the bind code above re-applies it. The arrow turns 180 to
                        // 0 on collapse and 0 to 180 on expand over 350 ms, and fillAfter keeps
                        // its final angle.
                        if (comment.isShowAll) {
                            comment.isShowAll = false;
                            int lineHeight = holder.contentView.getLineHeight();
                            float rotateFrom = 180;
                            float rotateTo = 0;
                            final RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, 1, 0.5F, 1, 0.5F);
                            rotateAnimation.setDuration(350);
                            rotateAnimation.setFillAfter(true);
                            holder.fullTextIcon.startAnimation(rotateAnimation);
                            holder.fullTextView.setText(R.string.full_text);
                            holder.contentView.setMaxLines(5);
                        } else {
                            comment.isShowAll = true;
                            int lineHeight = holder.contentView.getLineHeight();
                            int lineCount = holder.contentView.getLineCount();
                            float rotateFrom = 0;
                            float rotateTo = 180;
                            final RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, 1, 0.5F, 1, 0.5F);
                            rotateAnimation.setDuration(350);
                            rotateAnimation.setFillAfter(true);
                            holder.fullTextIcon.startAnimation(rotateAnimation);
                            holder.fullTextView.setText(R.string.put_away);
                            holder.contentView.setMaxLines(Integer.MAX_VALUE);
                        }
                    }
                });
            } else {
                // Text under the five-line estimate gets no toggle.
                holder.fullTextLayout.setVisibility(View.GONE);
            }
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
                            // A release within 5 px vertically of the press counts as a tap. The
                            // popup opens at the press Y only when isOpenSysComment is false; down
                            // at 300 and up at 320 gives a diff of 20 and no popup.
                            if (yDiff < 5 && !ActivityUtils.isOpenSysComment(activity)) {
                                popupMenu.showAt(v, (int) touchY, comment);
                            }

                        default:
                            break;
                    }
                    // Consuming every event keeps the row view's own click handling from running.
                    return true;
                }
            });
        }
        return convertView;
    }

    public void setComments(List<CommentEntity> comments) {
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

    public void appendComments(List<CommentEntity> comments) {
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
        // topicId is updated on every call, but the popup is created only on the first, so it
        // keeps the first topic.
        this.topicId = topicId;
        if (popupMenu == null) {
            popupMenu = new CommentOperationPopup(activity, topicId, sourceId, sourceType);
        }
    }

    public void setUserSupportMap(HashMap<Long, Boolean> userSupportMap) {
        this.userSupportMap = userSupportMap;
        // Redraws so the reply floors receive the new map.
        notifyDataSetChanged();
    }

    public void setSupportMap(HashMap<Long, Boolean> supportMap) {
        this.supportMap = supportMap;
        // Redraws so each like icon is chosen again from the new map.
        notifyDataSetChanged();
    }

    /**
     * Package-visible so LikeClickListener can hold a holder; SupportCallback sets likeIconView
     * directly.
     */
    class CommentFloorFourHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private CommentFloorItemFourView floorView;
        private TextView commentsTagView;
        private RelativeLayout contentLayout;
        private TextView locationView;
        private TextView likeCountView;
        TextView likeIconView;
        private TextView locationIconView;
        private LinearLayout likeLayout;
        private LinearLayout fullTextLayout;
        private TextView fullTextView;
        private ImageView fullTextIcon;
    }

}
