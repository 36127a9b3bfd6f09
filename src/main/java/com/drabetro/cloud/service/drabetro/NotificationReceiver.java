/*
 * Handles a broadcast carrying a PushNotificationEntity and decides, on a new thread, how to
 * surface it. It wraps the pushed item in a one-element NewsItemEntity bundle. It then branches on
 * the item's content id and app id, on whether AppUtil reports the process running and in the
 * foreground, and on whether a recent task has this package's activity on top. The result is
 * opening the detail screen through ActivityUtils, bringing the existing activity forward,
 * starting the launcher activity (first saving a push that has detail data as JSON), or nothing;
 * PushMessageReceiver.openMessage follows the same tree.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
 * 推送通知的广播接收器
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The decision runs on a fresh thread, so onReceive returns at once. The thread holds the
        // final context and intent, and some branches rewrite that same received intent and start
        // it with its push extras still attached.
        Thread thread = new Thread() {

            @Override
            public void run() {
                PushNotificationEntity pushNotificationEntity = (PushNotificationEntity) intent
                        .getSerializableExtra("pushnotification");
                String contentid;
                // A null content id becomes the empty string, so contentid is never null in the
                // checks below.
                if (pushNotificationEntity.getContentid() == null) {
                    contentid = "";
                } else {
                    contentid = pushNotificationEntity.getContentid();
                }
                // Every branch that opens the detail screen or saves the push requires modelid to
                // be nonzero and contentid to be non-empty.
                int modelid = pushNotificationEntity.getModelid();
                // ActivityUtils builds the NewItem whose content id and app id drive the outer
                // split; the same item is handed to the detail screen.
                NewItem item = ActivityUtils.pushNotificationToNewItem(pushNotificationEntity);
                Bundle bundle = new Bundle();
                List<NewItem> arrayList = new ArrayList<>();
                arrayList.add(item);
                NewsItemEntity entity = new NewsItemEntity();
                entity.setPosition(0);
                entity.setLists(arrayList);
                bundle.putSerializable("entity", entity);

                // Only an action equal to the package name is handled; any other action ends the
                // thread with nothing done.
                if (intent.getAction().equals(context.getPackageName())) {
                    // Items with a non-empty NewItem content id and a nonzero app id may open
                    // details, while the else branch at most resumes or launches the app. The
                    // inner checks use the entity's contentid and modelid instead.
                    if (!StringUtils.isEmpty(item.getContentid()) && item.getAppid() != 0) {
                        // app运行中
                        if (AppUtil.getRunningProcess(context)) {

                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // At most 20 tasks are inspected, most recent first.
                            List<ActivityManager.RunningTaskInfo> tasksInfos = activityManager.getRunningTasks(20);

                            // 程序包名不是最上层
                            if (tasksInfos.isEmpty() || !AppUtil.isAppInForeground()) {
                                // Walk the tasks in recency order and stop at the first whose top
                                // activity belongs to this package, keeping its class name. An
                                // empty list skips the loop, leaves b false and leads to a fresh
                                // launch.
                                int size = tasksInfos.size();
                                int j = 0;
                                boolean b = false;
                                String s = "";
                                for (; j < size; j++) {
                                    if (context.getPackageName().equals(tasksInfos.get(j).topActivity.getPackageName())) {
                                        b = true;
                                        s = tasksInfos.get(j).topActivity.getClassName();
                                        break;
                                    }
                                }

                                if (b) {
                                    if (modelid == 0 || StringUtils.isEmpty(contentid)) {
                                        try {
                                            // The received intent is reshaped into a MAIN/LAUNCHER
                                            // intent aimed at the found class. REORDER_TO_FRONT
                                            // brings an existing instance forward, and NEW_TASK
                                            // lets startActivity run from the receiver's context.
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setComponent(new ComponentName(context,
                                                    Class.forName(s)));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            context.startActivity(intent);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // addFlags keeps whatever flags the received intent
                                        // already had before it goes, with the one-item bundle, to
                                        // ActivityUtils for this modelid.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ActivityUtils.startNewsDetailActivity(context, modelid, intent, bundle, item, false);
                                    }
                                } else {
                                    // No task of this package was found, so the package's launch
                                    // intent is started; setFlags leaves NEW_TASK as its only
                                    // flag.
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // For a push with a nonzero modelid and a content id, the
                                    // whole entity is written as JSON under "pushnotification"
                                    // through XmlUtils before launching. A failed write is printed
                                    // and the launch still goes ahead.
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
                                // When the task list is non-empty and AppUtil reports the
                                // foreground, a push lacking modelid or contentid does nothing
                                // here.
                                if (modelid == 0 || StringUtils.isEmpty(contentid)) {
                                } else {
                                    // setFlags replaces every flag on the received intent with
                                    // NEW_TASK alone, unlike the addFlags used in the background
                                    // branch.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ActivityUtils.startNewsDetailActivity(context, modelid, intent, bundle, item, false);
                                }
                            }
                        } else {
                            // app未运行
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                        // Without a content id and app id on the NewItem, no branch below opens
                        // details or saves the push.
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> tasksInfos = activityManager.getRunningTasks(20);

                            // A non-empty list with the app reported in the foreground falls into
                            // the empty else, leaving the screen as it is.
                            if (tasksInfos.isEmpty() || !AppUtil.isAppInForeground()) {
                                int size = tasksInfos.size();
                                int j = 0;
                                boolean b = false;
                                String s = "";
                                for (; j < size; j++) {
                                    if (context.getPackageName().equals(tasksInfos.get(j).topActivity.getPackageName())) {
                                        b = true;
                                        s = tasksInfos.get(j).topActivity.getClassName();
                                        break;
                                    }
                                }
                                // When a task was found, its top activity is brought forward with
                                // the reshaped received intent; otherwise the launch intent starts
                                // without saving anything.
                                if (b) {
                                    try {
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.setComponent(new ComponentName(context, Class.forName(s)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(launchIntent);
                                }
                            } else {
                            }
                        } else {
                            // app未运行
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage(context.getPackageName());
                            // A cold start for an item with no content id or app id saves nothing
                            // before launching.
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }
        };
        thread.start();
    }
}
