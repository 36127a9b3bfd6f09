package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageLoaderUtil {

    /**
     * Saves the bitmap as PNG to the image folder under name + ".png" (name may hold a subfolder).
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(FileUtlis.sd_card + FileUtlis.localFildPathImage + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Adds the bitmap to the system gallery; throws when the gallery refuses it.
     */
    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        if (uri == null) {
            throw new IllegalStateException("image not saved");
        }
    }
}
