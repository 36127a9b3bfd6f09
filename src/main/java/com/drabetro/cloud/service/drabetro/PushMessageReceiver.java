/*
 * Receives JPush callbacks; when a notification is opened, it turns the notification's extras JSON
 * into a PushNotificationEntity and decides on a background thread how to surface it. The decision
 * uses whether the pushed item has a content id and app id, whether AppUtil reports the process
 * running and in the foreground, and whether a recent task has this package's activity on top.
 * Outcomes are opening the news detail screen through ActivityUtils, bringing the app's existing
 * activity forward, starting the launcher activity, or nothing. A cold launch for a push with a
 * nonzero modelid and content id first saves the entity as JSON through XmlUtils. The other
 * overridden callbacks just call the base class.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    public static final String TAG = "CustomJPushReceiver";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Runs when a JPush notification is tapped; notificationExtras must be JSON that
        // FastJsonTools can map onto PushNotificationEntity.
        String msg_extras = message.notificationExtras;
        String msg_title = message.notificationContent;
        PushNotificationEntity pushNotificationEntity;
        try {
            pushNotificationEntity = FastJsonTools.createJsonBean(msg_extras, PushNotificationEntity.class);
            // Both a parsed entity and a notification content string are required, and the content
            // text overwrites the entity's content field.
            if (pushNotificationEntity != null && msg_title != null) {
                pushNotificationEntity.setContent(msg_title);
                // The intent's action is the package name, which is exactly what openMessage
                // checks for. It carries the entity as a Serializable extra under
                // "pushnotification", the same key NotificationReceiver reads.
                Intent mIntent = new Intent(context.getPackageName());
                mIntent.putExtra("pushnotification", pushNotificationEntity);
                openMessage(mIntent, context);
            }
        } catch (Exception e) {
            // An exception while parsing is printed, and the tap opens nothing.
            e.printStackTrace();
        }
    }

    /**
     * These callbacks only delegate to JPushMessageReceiver; custom messages and alias, mobile
     * number and tag results get no handling of their own here.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * Works on a new thread so the callback returns at once. Its outcomes match
     * NotificationReceiver's tree, but it tests the foreground case first and the detail case
     * before the plain resume.
     */
    private void openMessage(final Intent intent, final Context context) {

        new Thread() {
            @Override
            public void run() {
                PushNotificationEntity pushNotificationEntity = (PushNotificationEntity) intent
                        .getSerializableExtra("pushnotification");
                String contentid;
                // A null content id becomes the empty string, so contentid is never null below.
                if (pushNotificationEntity.getContentid() == null) {
                    contentid = "";
                } else {
                    contentid = pushNotificationEntity.getContentid();
                }
                // A nonzero modelid together with a non-empty contentid is what every detail
                // opening and every save in this method requires.
                int modelid = pushNotificationEntity.getModelid();
                NewItem item = ActivityUtils.pushNotificationToNewItem(pushNotificationEntity);
                Bundle bundle = new Bundle();
                List<NewItem> arrayList = new ArrayList<>();
                arrayList.add(item);
                // The detail screen receives this single item at position 0 of a NewsItemEntity,
                // stored in the bundle under "entity".
                NewsItemEntity entity = new NewsItemEntity();
                entity.setPosition(0);
                entity.setLists(arrayList);
                bundle.putSerializable("entity", entity);
                // This is always true for intents from onNotifyMessageOpened, which builds the
                // intent with this action.
                if (intent.getAction().equals(context.getPackageName())) {
                    // The outer split tests the NewItem's content id and app id; only this side
                    // can open details or save the push.
                    if(!StringUtils.isEmpty(item.getContentid()) && item.getAppid() != 0) {
                        // app运行中
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // At most 20 tasks are inspected, most recent first.
                            List<ActivityManager.RunningTaskInfo> tasksInfos = activityManager.getRunningTasks(20);
                            // 程序包名为最上层
                            if (tasksInfos != null && tasksInfos.size() > 0 && AppUtil.isAppInForeground()) {
                                // In the foreground, a push without a nonzero modelid and a
                                // content id does nothing. Otherwise the received intent, its
                                // flags replaced by NEW_TASK alone, opens the detail screen via
                                // ActivityUtils.
                                if (modelid == 0 || StringUtils.isEmpty(contentid)) {
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ActivityUtils.startNewsDetailActivity(context, modelid, intent, bundle, item, false);
                                }
                            } else {
                                // 程序包名不是最上层
                                int size = tasksInfos.size();
                                int j = 0;
                                boolean found = false;
                                String topActivityName = "";
                                // The first task in recency order whose top activity belongs to
                                // this package wins, and its class name is kept to rebuild a
                                // launcher intent.
                                for (; j < size; j++) {
                                    if (context.getPackageName().equals(tasksInfos.get(j).topActivity.getPackageName())) {
                                        found = true;
                                        topActivityName = tasksInfos.get(j).topActivity.getClassName();
                                        break;
                                    }
                                }
                                if (found) {
                                    // 不是最上层，但在后台运行
                                    if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ActivityUtils.startNewsDetailActivity(context, modelid, intent, bundle, item, false);
                                    } else {
                                        // 不是最上层，但在后台运行
                                        try {
                                            // Otherwise the received intent is rewritten as a
                                            // MAIN/LAUNCHER intent for the found top activity,
                                            // keeping the push extra. REORDER_TO_FRONT brings that
                                            // instance forward instead of stacking a new one.
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setComponent(new ComponentName(context,
                                                    Class.forName(topActivityName)));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            context.startActivity(intent);
                                        } catch (ClassNotFoundException e) {
                                            // If the class name cannot be loaded, the trace is
                                            // printed and nothing starts.
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // 不是最上层，且没有本程序的任务
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getPackageName());
                                    // setFlags leaves NEW_TASK as the launch intent's only flag.
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // A push with detail data is stored as JSON in XmlUtils
                                    // storage under "pushnotification" before the launcher starts.
                                    // A failed save is printed and the launch proceeds anyway.
                                    if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                        try {
                                            // 保存推送消息
                                            XmlUtils.getInstance(context).saveKey("pushnotification",
                                                    FastJsonTools.createJsonString(pushNotificationEntity));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    context.startActivity(launchIntent);
                                }
                            }
                        } else {
                            // app未运行
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This is the same save-then-launch sequence as when no task of this
                            // package was found.
                            if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                try {
                                    // 保存推送消息
                                    XmlUtils.getInstance(context).saveKey("pushnotification",
                                            FastJsonTools.createJsonString(pushNotificationEntity));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            context.startActivity(launchIntent);
                        }
                    } else {
                        // Items without a content id or app id never reach the detail screen here;
                        // at most the app is resumed or launched.
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> tasksInfos = activityManager.getRunningTasks(20);
                            // With tasks present and the app reported in the foreground, the empty
                            // branch leaves everything unchanged.
                            if (tasksInfos != null && tasksInfos.size() > 0 && AppUtil.isAppInForeground()) {
                            } else {
                                int size = tasksInfos.size();
                                int j = 0;
                                boolean found = false;
                                String topActivityName = "";
                                for (; j < size; j++) {
                                    if (context.getPackageName().equals(tasksInfos.get(j).topActivity.getPackageName())) {
                                        found = true;
                                        topActivityName = tasksInfos.get(j).topActivity.getClassName();
                                        break;
                                    }
                                }
                                // A found task has its top activity brought forward through the
                                // reshaped received intent.
                                if (found) {
                                    try {
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.setComponent(new ComponentName(context, Class.forName(topActivityName)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With no task of this package, the launch intent starts and
                                    // nothing is saved.
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(launchIntent);
                                }
                            }
                        } else {
                            // app未运行
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage(context.getPackageName());
                            // On a cold start for an item without detail data, nothing is saved
                            // before launching.
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }
        }.start();
    }
}
