/*
 * Receives the result of a comment support request started by LikeClickListener. On success it
 * marks the row's icon liked, increments the comment's support_count, redraws the list, shows a
 * toast and stores the like through CommentHelper. On failure it only shows the returned message.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import app.common.CommentHelper;

class SupportCallback extends CmsSubscriber {
    final LikeClickListener likeListener;

    SupportCallback(LikeClickListener listener, Context context) {
        super(context);
        this.likeListener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // The icon is set on the holder captured at click time, before notifyDataSetChanged
        // rebinds the rows.
        BgTool.setTextColorAndIcon(likeListener.adapter.activity, likeListener.holder.likeIconView, R.string.text_icon_comment_supported, R.color.color_d0021b, true);
        likeListener.comment.support_count++;
        likeListener.adapter.notifyDataSetChanged();
        ToastUtils.show(likeListener.adapter.activity, likeListener.adapter.activity.getResources().getString(R.string.zan_success));
        // saveLikeCache stores what markCommentLiked returns, keyed by the adapter's sourceType,
        // topicId and sourceId; a CommentFloorListFourActivity host then reloads its comments.
        CommentHelper.saveLikeCache(likeListener.adapter.activity, likeListener.adapter.sourceType, likeListener.adapter.topicId, likeListener.adapter.sourceId, CommentHelper.markCommentLiked(likeListener.comment, likeListener.adapter.supportMap));
        if (likeListener.adapter.activity instanceof CommentFloorListFourActivity) {
            ((CommentFloorListFourActivity) likeListener.adapter.activity).reloadComments();
        }
    }

    @Override
    public void onFailure(String message) {
        // On failure, support_count and the icon stay as they were.
        ToastUtils.show(likeListener.adapter.activity, message);
    }
}
