/*
 * Handles a tap on a comment's like button. A comment not yet liked in the adapter's supportMap
 * sends a support request whose result goes to SupportCallback; a liked one only shows the
 * zan_over toast.
 */
package com.drabetro.cloud.adapters;

import android.view.View;

import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.ToastUtils;

import app.common.CommentHelper;

class LikeClickListener implements View.OnClickListener {
    final CommentFloorFourAdapter adapter;
    final CommentEntity comment;
    final CommentFloorFourAdapter.CommentFloorFourHolder holder;

    LikeClickListener(CommentFloorFourAdapter adapter, CommentEntity comment, CommentFloorFourAdapter.CommentFloorFourHolder holder) {
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Liked state comes from the adapter's current supportMap, so a comment already marked
        // there never triggers a second request.
        if (!CommentHelper.isCommentLiked(this.comment, this.adapter.supportMap)) {
            CTMediaCloudRequest.getInstance().requestCommentSupport(this.comment.comment_id, new SupportCallback(this, adapter.activity));
        } else {
            ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.zan_over));
        }
    }
}
