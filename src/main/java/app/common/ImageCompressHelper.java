/*
 * Compresses images chosen for upload on an IO thread and points each UploadFileEntity at its
 * compressed copy under AppConfig.IMAGE_FLODER_PATH + "Compress/". compressImagesAsync runs
 * MediaUtils.saveTransformImage, then compressImages, then MediaUtils.deleteBakFile, and reports
 * back by sending `what` to the caller's Handler. deleteCompressCache later removes the whole
 * Compress folder on a new thread.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.WebViewTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ImageCompressHelper {

    public static void compressImagesAsync(final Context context, final List<UploadFileEntity> files, final int what, final Handler handler) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // The steps run in this order; if one throws, the remaining steps are skipped
                    // and the exception is dropped.
                    MediaUtils.saveTransformImage(files);
                    compressImages(context, files);
                    MediaUtils.deleteBakFile();
                } catch (Exception e) {
                } finally {
                    // Sent from finally, so the caller is notified whether or not compression
                    // succeeded and must judge the result from the entities' paths.
                    handler.sendEmptyMessage(what);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .subscribe();
    }

    public static void compressImages(Context context, List<UploadFileEntity> files) throws IOException {
        // A null list is treated as empty; the entries are rewritten in place.
        for (int i = 0; files != null && i < files.size(); i++) {
            String bitmapPath = files.get(i).getPath();
            File temp = new File(AppConfig.IMAGE_FLODER_PATH + "Compress/");
            if (!temp.exists()) {
                temp.mkdirs();
            }
            // The current time in milliseconds becomes the name of the compressed file.
            String imageFile = System.currentTimeMillis() + "";
            StringBuffer sb = new StringBuffer(AppConfig.IMAGE_FLODER_PATH).append("Compress/").append(imageFile).append(".png");
            Bitmap bitmap = AppImageUtils.compressBitmap(bitmapPath);
            ImageLoaderUtil.saveBitmapToFile(context, bitmap, "Compress/" + imageFile);
            // The entity now points at the .png path under Compress/ instead of its source image.
            files.get(i).setPath(sb.toString());
        }
    }

    public static void deleteCompressCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer(AppConfig.IMAGE_FLODER_PATH).append("Compress");
                WebViewTool.deleteFile(new File(sb.toString()));
            }
        }).start();
    }

    public static boolean isFileLargerThan(String path, long i) {
        try {
            File file = new File(path);
            // i is a limit in MiB: for i = 2 the threshold is 2 * 1024 * 1024 = 2097152 bytes, and
            // a file of exactly that size already returns true.
            boolean result = FileUtlis.getFileSize(file) < i * 1024 * 1024;
            return !result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
