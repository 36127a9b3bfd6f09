/*
 * File helpers. getBlock reads one chunk of a file at a byte offset, so a caller can walk a file
 * in fixed-size pieces. getPath turns a picked Uri into a local path, either directly for file:
 * Uris or through the MediaStore DATA column of a content query.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * 读取文件从 offset 开始的一块，最多 blockSize 字节；读不到时为 null
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // An offset at or past the end means there are no more blocks, so the method returns
            // null and a caller looping by offset stops.
            if (offset >= raf.length()) {
                return null;
            }
            // The last block is shorter: a 10000 byte file read at offset 8192 with blockSize 4096
            // gives 1808 bytes. The result never exceeds blockSize, so it fits the int cast.
            byte[] block = new byte[(int) Math.min(blockSize, raf.length() - offset)];
            raf.seek(offset);
            raf.readFully(block);
            return block;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 选取结果 Uri 对应的本地文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor. A null cursor or an empty result falls through to
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
