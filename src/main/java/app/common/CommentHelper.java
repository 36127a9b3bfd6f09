/*
 * Sends comment operations to one of two backends, chosen by ActivityUtils flags: the system
 * comment service through CTMediaCloudRequest, or the Cyan SDK. Results reach callers through the
 * listener interfaces declared here or through a CyanRequestListener. Liked and reported flags are
 * kept per comment id in maps and stored through AppUtil under keys from buildCacheKey, each read
 * or write running on its own one-shot HandlerThread. Reads post their result to a caller Handler
 * with what 101 for likes or 102 for reports. Cyan calls need a login, which checkCyanLogin starts
 * when it is missing.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentHelper {
    /**
     * onSuccess3 gets the isTopicLoad flag back, so the caller can tell a first topic load from a
     * later page request.
     */
    public interface TopicCommentsListener {
        void onSuccess3(boolean isTopicLoad, TopicLoadResp resp);
        void onFailure3(String error_msg);
    }

    public interface DeleteCallback {
        void onDeleted();
    }

    /**
     * On the Cyan path the request runs only when checkCyanLogin returns true. Otherwise login is
     * started with call, and listener hears nothing from this call. memberId is used only on the
     * system path.
     */
    public static void getUserComments2(Context context, String memberId, int page, int pageSize,
            final UserCommentsListener listener, CallBack call) {
        if (ActivityUtils.isOpenChangYan(context)) {
            if (checkCyanLogin(context, call)) {
                try {
                    CyanSdk.getInstance(context).getUserComments(page, pageSize, new CyanRequestListener<UserCommentResp>() {

                        @Override
                        public void onRequestSucceeded(UserCommentResp welcome) {
                            if (listener != null) {
                                listener.onSuccess2(welcome);
                            }
                        }

                        @Override
                        public void onRequestFailed(CyanException error) {
                            if (listener != null) {
                                listener.onFailure2(error.error_msg);
                            }
                        }
                    });

                } catch (CyanException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure2(e.error_msg);
                    }
                }
            }
        } else {
            CTMediaCloudRequest.getInstance().requestMyComments(memberId, page, pageSize,
                    UserCommentResp.class,
                    new CmsSubscriber<UserCommentResp>(context) {
                        @Override
                        public void onSuccess(UserCommentResp result) {
                            if (listener != null) {
                                listener.onSuccess2(result);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFailure2(message);
                            }
                        }
                    });
        }
    }

    public interface UserCommentsListener {
        void onSuccess2(UserCommentResp resp);

        void onFailure2(String error_msg);
    }

    /**
     * A null map or a missing entry counts as not liked. The null check also keeps a missing
     * Boolean from being unboxed.
     */
    public static boolean isCommentLiked(Comment comment, HashMap<Long, Boolean> likedMap) {
        if (likedMap == null) {
            return false;
        }
        return likedMap.get(comment.comment_id) != null && likedMap.get(comment.comment_id);
    }

    public static boolean isCommentReported(Comment comment, HashMap<Long, Boolean> reportedMap) {
        if (reportedMap == null) {
            return false;
        }
        return reportedMap.get(comment.comment_id) != null && reportedMap.get(comment.comment_id);
    }

    /**
     * A new map is created when likedMap is null, so callers must keep the returned map rather
     * than the reference they passed in.
     */
    public static HashMap<Long, Boolean> markCommentLiked(Comment comment, HashMap<Long, Boolean> likedMap) {
        if (likedMap == null)
            likedMap = new HashMap<>();
        likedMap.put(comment.comment_id, true);
        return likedMap;
    }

    public static HashMap<Long, Boolean> markCommentReported(Comment comment, HashMap<Long, Boolean> reportedMap) {
        if (reportedMap == null)
            reportedMap = new HashMap<>();
        reportedMap.put(comment.comment_id, true);
        return reportedMap;
    }

    /**
     * A synchronous CyanException is passed to listener.onRequestFailed, so callers see a single
     * failure path; listener must therefore be non-null.
     */
    private static void submitCyanComment(Context context, long topicId, String content, long replyId,
            CyanRequestListener<SubmitResp> listener) {
        try {
            CyanSdk.getInstance(context).submitComment(topicId, content, replyId, null, 42, 0, "metadata",
                    listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    /**
     * System comments win when both backends are enabled. With Cyan, isTopicLoad picks loadTopic
     * by source id, while later pages use getTopicComments by topicId and page. When neither
     * backend is enabled, onFailure3 is called with an empty message.
     */
    public static void getTopicComments2(Context context, final boolean isTopicLoad, long topicId, String contentid, int page,
            int pageSize, int sourceType, final TopicCommentsListener listener) {
        if (ActivityUtils.isOpenSysComment(context)) {
            CTMediaCloudRequest.getInstance().requestTopicComments(contentid, page, pageSize,
                    ActivityUtils.getModuleAppId(sourceType), TopicLoadResp.class,
                    new CmsSubscriber<TopicLoadResp>(context) {
                        @Override
                        public void onSuccess(TopicLoadResp data) {
                            if (listener != null) {
                                listener.onSuccess3(isTopicLoad, data);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFailure3(message);
                            }
                        }
                    });
        } else if (ActivityUtils.isOpenChangYan(context)) {
            // Source type 210 prefixes the id. For example, content "abc" becomes "reportid:abc";
            // any other type uses "abc" as is.
            String sourceId = sourceType == 210 ? "reportid:" + contentid : contentid;
            if (isTopicLoad) {
                CyanSdk.getInstance(context)
                        .loadTopic(sourceId, "", "", null, pageSize, pageSize, null, "", 0, 0,
                                new CyanRequestListener<TopicLoadResp>() {
                                    @Override
                                    public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                                        if (listener != null) {
                                            listener.onSuccess3(isTopicLoad, topicLoadResp);
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException error) {
                                        if (listener != null) {
                                            listener.onFailure3(error.error_msg);
                                        }
                                    }
                                });
            } else {
                CyanSdk.getInstance(context)
                        .getTopicComments(topicId, pageSize, page, null, "", 0, 0,
                                new CyanRequestListener<TopicCommentsResp>() {
                                    @Override
                                    public void onRequestSucceeded(TopicCommentsResp topicCommentsResp) {
                                        // Adapts TopicCommentsResp into a TopicLoadResp so the
                                        // listener always gets one type. It copies the comments
                                        // into a new list, along with the comment sum and the
                                        // topic id.
                                        TopicLoadResp data = new TopicLoadResp();
                                        data.comments = new ArrayList<>(topicCommentsResp.comments);
                                        data.cmt_sum = topicCommentsResp.cmt_sum;
                                        data.topic_id = topicCommentsResp.topic_id;
                                        if (listener != null) {
                                            listener.onSuccess3(isTopicLoad, data);
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException error) {
                                        if (listener != null) {
                                            listener.onFailure3(error.error_msg);
                                        }
                                    }
                                });
            }

        } else {
            if (listener != null) {
                listener.onFailure3("");
            }
        }
    }

    /**
     * Because && binds tighter than ||, this returns false when Cyan is enabled but has no access
     * token, and also whenever Cyan account info is null, whatever the Cyan flag. In both cases
     * levelTwo is handed to loginCyanSDK and the caller must not proceed.
     */
    public static boolean checkCyanLogin(Context context, CallBack levelTwo) {
        if ((ActivityUtils.isOpenChangYan(context)
                && CyanSdk.getInstance(context).getAccessToken() == null)
                || CyanSdk.getInstance(context).getAccountInfo() == null) {
            ActivityUtils.loginCyanSDK(context, levelTwo);
            return false;
        }
        return true;
    }

    /**
     * Reset to 0 when a Cyan login started by sendComment2 succeeds.
     */
    public static int loginState = 0;

    /**
     * System path: when login is required and the member is not logged in, the login screen opens
     * and call is never invoked. Cyan path: the comment is submitted at once if logged in, or else
     * from the login success callback. When neither backend is enabled, nothing happens.
     */
    public static void sendComment2(final Activity context, final long topicId,
            final String content, final long replyId, final String articleId, final int appId, final String memberId,
            final CyanRequestListener<SubmitResp> call) {
        if (ActivityUtils.isOpenSysComment(context)) {//启用系统评论时
            if (ActivityUtils.isLoginToSysComment(context) && !AccountUtils.isLogin(context)) {
                ActivityUtils.startLoginActivity(context, LoginType.REPLYCOMMENT);
            } else {
                CTMediaCloudRequest.getInstance().sendComment(articleId, appId, replyId, memberId, content, String.class,
                        new CmsSubscriber<String>(context) {
                            @Override
                            public void onSuccess(String result) {
                                // The system service returns a String rather than a SubmitResp, so
                                // the listener receives null and must tolerate it.
                                call.onRequestSucceeded(null);
                            }

                            @Override
                            public void onFailure(String message) {
                                // The service's failure message is wrapped in a new CyanException,
                                // so both backends report errors the same way.
                                CyanException exception = new CyanException();
                                exception.error_msg = message;
                                call.onRequestFailed(exception);
                            }
                        });
            }
        } else if (ActivityUtils.isOpenChangYan(context)) {//启用畅言评论时
            if (checkCyanLogin(context, new CallBack() {
                @Override
                public void success() {
                    loginState = 0;
                    submitCyanComment(context, topicId, content, replyId, call);
                }

                @Override
                public void error(CyanException error) {
                    call.onRequestFailed(error);
                }
            }))
                submitCyanComment(context, topicId, content, replyId, call);
        }
    }

    /**
     * Starts a dedicated thread and posts one empty message, so the load runs off the caller's
     * thread. The result reaches parent with what 102, but only when something was stored.
     */
    public static void readReportCache(final Context context, final int appId, final long topicId,
            final String contentid, final Handler parent) {
        final HandlerThread thread = new HandlerThread("read_comment_reports_cache");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message = Message.obtain();
                message.what = 102;
                // Passing false for isLikes gives the key ending in "_report", the same key
                // saveReportCache writes.
                message.obj = AppUtil.loadDataFromLocate(context, buildCacheKey(appId, topicId, contentid, false));
                if (message.obj != null) {
                    parent.sendMessage(message);
                }
                // The thread serves a single message and then ends, so every call creates and
                // disposes of its own thread.
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    public static void saveReportCache(final Context context, final int appId, final long topicId,
            final String contentid, final HashMap<Long, Boolean> reports) {
        final HandlerThread thread = new HandlerThread("save_comment_reports_cache");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The map is written as it stands when this runs on the background thread, so
                // changes made to it after the call but before this point are saved too.
                AppUtil.saveDataToLocate(context, buildCacheKey(appId, topicId, contentid, false), reports);
                thread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Request code 500 identifies the result when the reply screen returns. comment.passport must
     * be non-null, since the reply nickname is read from it.
     */
    public static void startReplyComment(Activity activity, long topicId, String articleId, int appId, Comment comment) {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick",
                comment.passport.nickname);
        intent.putExtra("content_id", articleId);
        intent.putExtra("app_id", appId);
        activity.startActivityForResult(intent, 500);
    }

    public static void showCommentOptions(Activity activity, long topicId, String articleId, int appId,
            Comment comment, HashMap<Long, Boolean> reportedMap, DeleteCallback deleteCallback) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            // Turns the author's user id into a string and compares it with the current member id,
            // so the dialog knows whether the comment is the member's own.
            boolean mine = (comment.passport.user_id +
                                    "").equals(AccountUtils.getMemberId(activity));
            DialogUtils.getInstance(activity).createReportOrCommentDialog(mine,
                    new CommentOptionListener(activity, comment, deleteCallback, reportedMap, appId, topicId,
                            articleId));
        } else {
            CommentHelper.startReplyComment(activity, topicId, articleId, appId, comment);
        }
    }

    public static void readLikeCache(Context context, int appId, long topicId, final String contentid,
            final Handler parent) {
        final HandlerThread thread = new HandlerThread("read_comment_likes_cache");
        thread.start();
        final Context finalContext = context;
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message = Message.obtain();
                // Likes use what 101, so a parent Handler that gets both caches can tell them
                // apart.
                message.what = 101;
                message.obj = AppUtil.loadDataFromLocate(finalContext, buildCacheKey(appId, topicId, contentid, true));
                if (message.obj != null) {
                    parent.sendMessage(message);
                }
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    public static void saveLikeCache(Context context, int appId, long topicId, final String contentid,
            final HashMap<Long, Boolean> likes) {
        final HandlerThread thread = new HandlerThread("save_comment_likes_cache");
        thread.start();
        final Context finalContext = context;
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(finalContext, buildCacheKey(appId, topicId, contentid, true), likes);
                thread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * A non-empty content id takes priority over the topic id. For example, appId 7, content "abc"
     * and likes give "comment_7_abc_like"; an empty content id with topic 99 and reports gives
     * "comment_7_99_report".
     */
    public static String buildCacheKey(int appId, long topicId, String contentid, boolean isLikes) {
        String type = "report";
        if (isLikes)
            type = "like";
        return StringUtils.isEmpty(contentid) ?
                "comment_" + appId + "_" + topicId + "_" + type :
                "comment_" + appId + "_" + contentid + "_" + type;
    }
}
