/*
 * Shows a small popup with a single reply button for one comment. showAt records the comment and
 * places the popup just above a given vertical offset. Tapping reply, if commenting was allowed
 * when the popup was built, closes the popup and starts ReplyCommentActivity for result code 500
 * with the topic, content, app id, replied comment id and nickname. Otherwise it shows a "cannot
 * comment" toast.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentOperationPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private Activity activity;

    private long topicId;

    private final String contentId;

    private final int appId;

    private Button replyButton;
    private Comment comment;

    public CommentOperationPopup(Activity activity, long topicId, String contentId, int appId) {
        super();
        this.activity = activity;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        // Read once here; a later change in permission is only seen by a newly built popup.
        canComment = ActivityUtils.isCanComment(activity);
        initPopup();
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = (Button) contentView.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);
        // Fixed height taken from the 100 px dimension, which showAt uses to place the popup above
        // the anchor point.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (activity.getResources().getDimension(R.dimen.DIMEN_100PX)));
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // or Back dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    //在指定位置上方显示弹窗
    public void showAt(View anchor, int offset, Comment comment) {
        // Stored even when the popup is already showing, so a reply always targets the latest
        // comment passed in.
        this.comment = comment;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            // The y offset subtracts the popup height so its bottom edge lands at offset; for
            // example offset 800 with height 100 puts the top at 700.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset - popupWindow.getHeight());
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private boolean canComment;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_comment_operation_reply:
                // comment must have been set by showAt, since its id and passport nickname are
                // read without null checks.
                if (canComment) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                    activity.startActivityForResult(intent, 500);
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.notcomment));
                }
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        // Safe to call when never shown or already closed; it only dismisses a visible popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
