package com.cytero.librarys.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理
 */
public class ClearDataUtils {

    public static void clearInternalCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    public static void clearExternalCache(Context context) {
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Total size in bytes of all files under the folder (or of the file).
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Bytes as megabytes with two decimals, e.g. 8388608 gives "8.00MB".
     */
    public static String getFormatSizeMB(long size) {
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }
}
