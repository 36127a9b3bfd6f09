/*
 * Subclass that replaces the floor tap action. Its nine-argument bindComments stores the activity,
 * topic id, source id, source type and user support map, then delegates to the base binding.
 * onFloorClick passes these with the tapped comment to CommentHelper.showCommentOptions instead of
 * the popup. Because onFloorClick reads the stored fields, the nine-argument bindComments has to
 * run first; otherwise they are still null or zero.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.HashMap;
import java.util.List;

import app.common.CommentHelper;

/**
 * Comment floors of the fourth detail style: a tap on a floor opens the comment options (reply,
 * like, report, delete) for that reply.
 */
public class CommentFloorItemFourView extends CommentFloorItemView {
    private Activity activity;
    private long topicId;
    private String sourceId;
    private int sourceType;
    private HashMap<Long, Boolean> userSupportMap;

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindComments(Activity activity, List<Comment> comments, int count, boolean expanded, CommentOperationPopup popupMenu,
                             long topicId, String sourceId, int sourceType, HashMap<Long, Boolean> userSupportMap) {
        this.activity = activity;
        this.topicId = topicId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.userSupportMap = userSupportMap;
        bindComments(activity, comments, count, expanded, popupMenu);
    }

    @Override
    protected void onFloorClick(View view, Comment comment) {
        // The delete callback is empty, so the floors are not rebuilt here after a deletion.
        CommentHelper.showCommentOptions(activity, topicId, sourceId, sourceType, comment, userSupportMap, new CommentHelper.DeleteCallback() {
            @Override
            public void onDeleted() {
            }
        });
    }
}
