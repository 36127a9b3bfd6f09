/*
 * Gathers static helpers for the app version, network state, process state, assets, object files
 * and a record of read articles. The read record is one comma-joined string of content ids stored
 * under a fixed key in XmlUtils. addStringToReadedString writes to it, and the two
 * setReadedProperty methods mark items from it. Object files are written and read with Java
 * serialization in the app's files directory.
 */
package com.drabetro.ctmediacloud.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtil {

    /**
     * Key of the comma-joined id list; ids must not contain commas, since the stored text is split
     * on them when read.
     */
    private static final String READED_KEY = "readed_content_ids";

    /**
     * 版本名，如 "1.6.3"
     */
    public static String getAppCodeName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string if the package cannot be found.
            return "";
        }
    }

    public static String getLocalIP(Context context) {
        return NetworkUtil.getLocalIP(context);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // No active network gives null, which counts as unavailable.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts; mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 本应用的进程是否在运行
     */
    public static boolean getRunningProcess(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Needs an exact match with the package name, so a separate process whose name
                // adds a suffix does not count.
                if (context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 本应用的进程是否在前台（getRunningTasks 只列出本应用的任务，分不出前后台）
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for the calling process; only IMPORTANCE_FOREGROUND counts, so a visible but
        // not foreground state returns false.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static void SendMessage(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * 读取 assets 中的文本文件，读不到时为 ""
     */
    public static String getFromAssets(Context context, String fileName) {
        // try-with-resources closes the stream on both paths.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把对象序列化保存到应用文件目录下以 key 命名的文件
     */
    public static void saveDataToLocate(Context context, String key, Object data) {
        // Replaces any file of that name; data must be Serializable, otherwise the write throws an
        // exception that is printed and swallowed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 saveDataToLocate 保存的对象，没有或读不出时为 null
     */
    public static Object loadDataFromLocate(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        // A missing file returns null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 记下已读的内容 id
     */
    public static void addStringToReadedString(Context context, String contentId) {
        Set<String> ids = getReadedIds(context);
        // Set.add returns false for an id already there, so reading the same article again writes
        // nothing.
        if (ids.add(contentId)) {
            // Ids are written in HashSet order, not in the order the articles were read.
            XmlUtils.getInstance(context).saveKey(READED_KEY, String.join(",", ids));
        }
    }

    /**
     * 按已读记录设置每条新闻的 isReaded(1 已读，0 未读)
     */
    public static <L extends List<? extends NewItem>> L setReadedProperty(Context context, L items) {
        // A null list is returned as null; otherwise the list is updated in place and also
        // returned for chaining.
        if (items != null) {
            Set<String> ids = getReadedIds(context);
            for (NewItem item : items) {
                // A null contentid is not in the set, so it is marked 0.
                item.setIsReaded(ids.contains(item.getContentid()) ? 1 : 0);
            }
        }
        return items;
    }

    /**
     * Does the same marking for ImportantNews items but does not return the list.
     */
    public static void setReadedProperty1(Context context, List<ImportantNewsEntity.ImportantNews> items) {
        if (items != null) {
            Set<String> ids = getReadedIds(context);
            for (ImportantNewsEntity.ImportantNews item : items) {
                item.setIsReaded(ids.contains(item.getContentid()) ? 1 : 0);
            }
        }
    }

    private static Set<String> getReadedIds(Context context) {
        String saved = XmlUtils.getInstance(context).getKeyStringValue(READED_KEY, "");
        // Empty text is special-cased because "".split(",") gives one empty element; for example,
        // "a,b" gives {a, b}.
        return saved.isEmpty() ? new HashSet<String>() : new HashSet<>(Arrays.asList(saved.split(",")));
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded once at the end, so a UTF-8 character split across two 4096-byte
        // reads stays whole.
        return out.toString("UTF-8");
    }
}
