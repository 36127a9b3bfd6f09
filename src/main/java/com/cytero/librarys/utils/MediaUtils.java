/*
 * Prepares camera shots for display and upload. startCamera has the camera app write into the
 * shared image folder, and afterCamera rewrites a turned shot upright and asks the media scanner
 * to index it. saveTransformImage points upload entries at upright copies in a bak subfolder,
 * which deleteBakFile clears. readDegree and saveRotated do the shared work of reading the EXIF
 * angle and redrawing the bitmap.
 */
package com.cytero.librarys.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera shots and the rotation camera files carry in their EXIF data.
 */
public class MediaUtils {

    private static String imageFolder() {
        return FileUtlis.sd_card + FileUtlis.localFildPathImage;
    }

    /**
     * Opens the camera to shoot into the image folder under fileName.
     */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        File file = new File(imageFolder() + fileName);
        // Makes the image folder, and any subfolder in fileName, before the camera app writes
        // there.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, getUriForFile throws unless a FileProvider with authority package
        // name + ".fileprovider" covers this folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtlis.getSupportFileUri(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Turns the shot upright in place and tells the gallery about it.
     */
    public static void afterCamera(Activity activity, String path) {
        try {
            // A failed EXIF read is only printed; the scan broadcast below is still sent.
            int degree = readDegree(path);
            if (degree != 0) {
                saveRotated(path, path, degree);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Each image that is stored turned is written upright to the backup folder, and its path
     * pointed there; deleteBakFile removes them.
     */
    public static void saveTransformImage(List<UploadFileEntity> files) throws IOException {
        for (int i = 0; files != null && i < files.size(); i++) {
            String path = files.get(i).getPath();
            // An IOException from any file ends the loop, and entries handled before it keep their
            // new paths.
            int degree = readDegree(path);
            if (degree != 0) {
                // Millis plus the index keeps names apart within one call, e.g. "<millis>_2.jpg"
                // for index 2.
                String bak = imageFolder() + "bak/" + System.currentTimeMillis() + "_" + i + ".jpg";
                new File(bak).getParentFile().mkdirs();
                saveRotated(path, bak, degree);
                files.get(i).setPath(bak);
            }
        }
    }

    public static void deleteBakFile() {
        ClearDataUtils.deleteDir(new File(imageFolder() + "bak"));
    }

    private static int readDegree(String path) throws IOException {
        // Mirrored and transposed orientations give 0, as a missing tag does, so such images are
        // left as they are.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static void saveRotated(String from, String to, int degree) throws IOException {
        // The whole file is decoded before the output stream opens, so from and to may be the same
        // path.
        Bitmap bitmap = BitmapFactory.decodeFile(from);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(to)) {
            // compress writes no EXIF orientation, so readDegree on the result gives 0 and the
            // image is not turned twice.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
