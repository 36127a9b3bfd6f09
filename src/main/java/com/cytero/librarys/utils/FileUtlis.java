package com.cytero.librarys.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.drabetro.ctmediacloud.util.AppUtil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtlis {

    public static String sd_card = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String localFildPathImage = "/drabetro/image/";
    public static String localFildPathAudio = "/drabetro/audio/";

    /**
     * Creates the image and audio folders.
     */
    public static void initFile(Context context) {
        new File(sd_card + localFildPathImage).mkdirs();
        new File(sd_card + localFildPathAudio).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /**
     * Size of a file or folder in the unit sizeType: 1 B, 2 KB, 3 MB, 4 GB.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = ClearDataUtils.getFolderSize(new File(path));
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    /**
     * A content URI through the FileProvider from Android N on, a file URI before.
     */
    public static Uri getSupportFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Writes the object to the app's files under the key, as AppUtil does.
     */
    public static void saveDataToLocate(Context context, String key, Object data) {
        AppUtil.saveDataToLocate(context, key, data);
    }

    /**
     * The object saved under the key, or null when there is none.
     */
    public static Object loadDataFromLocate(Context context, String key) {
        return AppUtil.loadDataFromLocate(context, key);
    }
}
