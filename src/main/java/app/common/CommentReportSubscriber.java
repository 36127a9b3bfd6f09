/*
 * Finishes a report request started by CommentOptionListener. On success it marks the comment
 * reported, stores the map under the report cache key and thanks the user. On failure it shows the
 * server's message.
 */
package app.common;

import android.content.Context;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.ToastUtils;

class CommentReportSubscriber extends CmsSubscriber<Object> {
    final CommentOptionListener optionListener;

    CommentReportSubscriber(CommentOptionListener optionListener, Context context) {
        super(context);
        this.optionListener = optionListener;
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.show(optionListener.activity, message);
    }

    @Override
    public void onSuccess(Object result) {
        // If the listener's map was null, markCommentReported returns a new map and that map is
        // saved. The listener's final field still holds null afterwards.
        CommentHelper.saveReportCache(optionListener.activity,
                optionListener.appId, optionListener.topicId, optionListener.contentId,
                CommentHelper.markCommentReported(optionListener.comment, optionListener.reportedMap));
        ToastUtils.show(optionListener.activity, optionListener.activity.getResources()
                .getString(R.string.thank_you_for_your_report));
    }
}
