/*
 * Handles the option picked in the comment dialog. 0 deletes the comment on the server, calling
 * the DeleteCallback on success and showing the error on failure. 1 reports the comment unless it
 * is already marked, with CommentReportSubscriber reading this object's fields to finish the
 * report. 2 opens the reply screen. Other values do nothing.
 */
package app.common;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.HashMap;

final class CommentOptionListener implements DialogUtils.OnAlertDialogOptionListener {
    final Activity activity;
    final Comment comment;
    final CommentHelper.DeleteCallback deleteCallback;
    /**
     * A raw map that may be null. It is only read here and is handed to markCommentReported after
     * a report succeeds.
     */
    final HashMap reportedMap;
    final int appId;
    final long topicId;
    final String contentId;

    CommentOptionListener(Activity activity, Comment comment,
            CommentHelper.DeleteCallback deleteCallback, HashMap reportedMap, int appId, long topicId,
            String contentId) {
        this.activity = activity;
        this.comment = comment;
        this.deleteCallback = deleteCallback;
        this.reportedMap = reportedMap;
        this.appId = appId;
        this.topicId = topicId;
        this.contentId = contentId;
    }

    @Override
    public void onClickOption(int option) {
        switch (option) {
            case 0:
                CTMediaCloudRequest.getInstance()
                        .requestDeleteComment(AccountUtils.getMemberId(activity), comment.comment_id + "",
                                new CmsSubscriber<Object>(activity) {
                                    @Override
                                    public void onFailure(String message) {
                                        ToastUtils.show(activity, message);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (deleteCallback != null) {
                                            deleteCallback.onDeleted();
                                        }
                                    }
                                });
                break;
            case 1:
                // A local check only: if the map already marks this comment, a toast is shown and
                // no request is sent.
                if (CommentHelper.isCommentReported(comment, reportedMap)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.reported_comment));
                    break;
                }
                CTMediaCloudRequest.getInstance()
                        .requestCommentReport(AccountUtils.getMemberId(activity), comment.comment_id,
                                new CommentReportSubscriber(this, activity));
                break;
            case 2:
                CommentHelper.startReplyComment(activity, topicId, contentId, appId, comment);
                break;
            default:
                break;
        }
    }
}
