package com.cytero.librarys.utils;

import java.io.File;

public class WebViewTool {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        ClearDataUtils.deleteDir(file);
    }
}
