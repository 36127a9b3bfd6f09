/*
 * Shares a link with a title, text and image to one of several platforms through ShareSDK, and
 * reports the result as a short-lived notification. share picks a platform method by numeric code.
 * That method fills Platform.ShareParams and hands off to doShare, which sets the image, attaches
 * a PlatformActionListener and starts the share. The listener callbacks do no UI work; they post
 * what=1 messages to shareHandler, which picks a string resource and calls showNotification.
 * showNotification posts under one fixed notification id and schedules a what=2 message on the
 * same handler to cancel it later.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.wnnews.R;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.mob.tools.utils.ResHelper;

import app.utils.NotificationUtils;

import java.util.HashMap;

/**
 * The activity supplies the context for resource lookups, the notification service and the share
 * UI. shareHandler is created with the instance and so is bound to the looper of the constructing
 * thread, so a ShareManager must be built on a thread that has a Looper.
 */
@SuppressLint("HandlerLeak")
public class ShareManager {
    private Activity activity;

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Message protocol shared with doShare and showNotification: what=1 is a share result, with
     * arg1 1 for success, 2 for failure (obj is the Throwable) or 3 for cancel, and arg2 the
     * platform action. what=2 removes a notification, with obj the NotificationManager and arg1
     * the notification id. Any other what is ignored.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    switch (msg.arg1) {
                        case 1: {
                            // 成功
                            int resId = ResHelper.getStringRes(activity, "share_completed");
                            if (resId > 0) {
                                showNotification(2000, activity.getString(resId));
                            }
                        }
                        break;
                        case 2: {
                            // 失败
                            String msgStr = msg.obj.getClass().getSimpleName();
                            if ("WechatClientNotExistException"
                                    .equals(msgStr)
                                    || "WechatTimelineNotSupportedException"
                                    .equals(msgStr)
                                    || "WechatFavoriteNotSupportedException"
                                    .equals(msgStr)) {
                                int resId = ResHelper
                                        .getStringRes(activity, "wechat_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                // Each recognised missing-client case returns here, so the generic
                                // failure text below is not shown as well.
                                return;
                            }
                            if ("GooglePlusClientNotExistException"
                                    .equals(msgStr)) {
                                int resId = ResHelper
                                        .getStringRes(activity,
                                                "google_plus_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }

                            if ("QQClientNotExistException".equals(msgStr)) {
                                int resId = ResHelper.getStringRes(activity,
                                        "qq_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }
                            if ("YixinClientNotExistException".equals(msgStr)
                                    || "YixinTimelineNotSupportedException"
                                    .equals(msgStr)) {
                                int resId = ResHelper.getStringRes(activity,
                                        "yixin_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }
                            if ("KakaoTalkClientNotExistException"
                                    .equals(msgStr)) {
                                int resId = ResHelper
                                        .getStringRes(activity,
                                                "kakaotalk_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }
                            if ("KakaoStoryClientNotExistException"
                                    .equals(msgStr)) {
                                int resId = ResHelper.getStringRes(
                                        activity,
                                        "kakaostory_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }
                            if ("WhatsAppClientNotExistException".equals(msgStr)) {
                                int resId = ResHelper.getStringRes(
                                        activity,
                                        "whatsapp_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                                return;
                            }

                            int resId = ResHelper.getStringRes(activity, "share_failed");
                            if (resId > 0) {
                                showNotification(2000, activity.getString(resId));
                            }
                            break;
                        }
                        case 3: {
                            // 取消
                                int resId = ResHelper.getStringRes(activity,
                                        "share_canceled");
                                if (resId > 0) {
                                    showNotification(2000, activity.getString(resId));
                                }
                        }
                        break;
                    }
                }
                break;
                case 2: {
                    // 移除通知
                    NotificationManager nm = (NotificationManager) msg.obj;
                    if (nm != null) {
                        nm.cancel(msg.arg1);
                    }
                }
                break;
            }
        }
    };


    private void shareToSinaWeibo(String url, String imageUrl, String title, String content) {
        doShare(ShareSDK.getPlatform(SinaWeibo.NAME), new Platform.ShareParams(), url, imageUrl, title, content);
    }

    private void shareToWechat(String url, String imageUrl, String title, String content) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParam = new Platform.ShareParams();
        // Only the two Wechat routes set SHARE_WEBPAGE, so the content is shared as a web page at
        // url; the other routes keep the share type of a fresh ShareParams.
        shareParam.setShareType(Platform.SHARE_WEBPAGE);
        doShare(wechat, shareParam, url, imageUrl, title, content);
    }

    private void shareToWechatMoments(String url, String imageUrl, String title, String content) {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams shareParam = new Platform.ShareParams();
        shareParam.setShareType(Platform.SHARE_WEBPAGE);
        doShare(wechatMoments, shareParam, url, imageUrl, title, content);
    }

    private void shareToQQ(String url, String imageUrl, String title, String content) {
        doShare(ShareSDK.getPlatform(QQ.NAME), new Platform.ShareParams(), url, imageUrl, title, content);
    }

    private void shareToQZone(String url, String imageUrl, String title, String content) {
        doShare(ShareSDK.getPlatform(QZone.NAME), new Platform.ShareParams(), url, imageUrl, title, content);
    }

    /**
     * Dispatches on the platform code: 1 SinaWeibo, 6 QZone, 22 Wechat, 23 WechatMoments, 24 QQ.
     * Any other code, including 0 or a negative, goes to ShareSDKUtils.showShare with the same
     * data, whose parameter order (content, url, imageUrl, title) differs from this method's.
     */
    public void share(int shareType, String url, String imageUrl, String title, String content) {
        switch (shareType) {
            case 1:
                shareToSinaWeibo(url, imageUrl, title, content);
                break;
            case 6:
                shareToQZone(url, imageUrl, title, content);
                break;
            case 22:
                shareToWechat(url, imageUrl, title, content);
                break;
            case 23:
                shareToWechatMoments(url, imageUrl, title, content);
                break;
            case 24:
                shareToQQ(url, imageUrl, title, content);
                break;
            default:
                ShareSDKUtils.showShare(activity, true,
                        null, content, url, imageUrl, title);
                break;
        }
    }

    // 通知栏弹出显示提示信息
    private void showNotification(long cancelTime, String text) {
        // Every caller here passes 2000, so each message stays up for two seconds. Any exception
        // while building or posting is printed and swallowed, and the share result then goes
        // unannounced.
        try {
            Context app = activity.getApplicationContext();
            // The builder and NotificationUtils.createNotificationChannel get the same channel id
            // string, and the channel call runs before notify.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "notification_drabetro");
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationUtils.createNotificationChannel(nm, "notification_drabetro");
            // Cancelling the earlier notification under the same id first keeps at most one share
            // message visible.
            nm.cancel(165191050);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(app.getString(com.drabetro.wnnews.R.string.app_name));
            builder.setContentText(text);
            builder.setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), 0));
            Notification notification = builder.build();
            // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL, so
            // tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(165191050, notification);


            // A cancelTime of 0 or less leaves the notification up until the user dismisses it.
            // Otherwise a what=2 message carrying the manager and the id reaches shareHandler
            // after cancelTime milliseconds.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = nm;
                msg.arg1 = 165191050;
                shareHandler.sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null platform returns without sharing and without any notification. title and content
     * become the title and text, and url serves both as the title link and as the shared url.
     */
    private void doShare(Platform platform, Platform.ShareParams shareParam,
                         String url, String imageUrl, String title, String content) {

        if (platform == null)
            return;
        shareParam.setTitle(title);
        shareParam.setText(content);
        shareParam.setTitleUrl(url);
        if (TextUtils.isEmpty(imageUrl)) {
            String imagePath = ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity);
            shareParam.setImagePath(imagePath);
        } else {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                shareParam.setImageUrl(imageUrl);
            } else {
                String imagePath = ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity);
                shareParam.setImagePath(imagePath);
            }
        }

        shareParam.setUrl(url);

        // The listener is attached before platform.share, so every callback has somewhere to go.
        // Each callback only posts a what=1 message, leaving the notification work to
        // shareHandler's thread.
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = t;
                shareHandler.sendMessage(msg);

                // Also logs the failure through ShareSDK.logDemoEvent with code 4 for this
                // platform.
                ShareSDK.logDemoEvent(4, platform);
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> arg2) {
                // A successful share also calls ActivityUtils.getIntegarl with the SYS_SHARE key
                // before the result is posted.
                ActivityUtils.getIntegarl(activity, "SYS_SHARE");
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                shareHandler.sendMessage(msg);
            }

            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                shareHandler.sendMessage(msg);
            }
        });

        // 执行图文分享
        platform.share(shareParam);
    }
}
