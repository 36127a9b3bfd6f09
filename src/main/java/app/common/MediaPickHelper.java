/*
 * Starts photo capture, gallery selection or video upload once permissions are granted. Static
 * fields carry the pending choice between the request and the permission result: pickType selects
 * images (0) or video (1), and cameraRecord and recordVideo choose capture over picking.
 * requestMediaWithPermission registers the callback that acts on those fields. hasPermissions
 * either reports that everything is granted or requests permissions with code 100. Other request
 * codes: 103 for the camera, 104 for the gallery, 101 for video upload.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaPickHelper {
    /**
     * Read in the permission callback: 0 opens the camera or gallery, 1 starts video upload, and
     * any other value launches nothing.
     */
    public static int pickType = 0;
    public static boolean cameraRecord = false;
    /**
     * A file name made from the current milliseconds, such as "<millis>.jpg", kept statically so
     * it outlives this call.
     */
    public static String cameraPhotoPath;
    public static boolean recordVideo;

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    //选择媒体
    public static void pickMedia(BaseActivity activity, ArrayList<String> selectedList, boolean isFromNewsBrokeEdit,
            NoPermissionListener listener) {
        // Passes null for the videos, so if pickType is 1 the upload screen gets a null list.
        requestMediaWithPermission(activity, selectedList, null, isFromNewsBrokeEdit, listener);
    }

    public interface NoPermissionListener {
        void noPermission(List<String> permissions);
    }

    /**
     * 选择媒体（拍照或者图库选取）
     */
    public static void openCameraOrGallery(Activity activity, ArrayList<String> selectedList, boolean camera) {
        if (camera) {
            cameraPhotoPath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(activity, 103, cameraPhotoPath);
        } else {
            ActivityUtils.startSelectImageActivity(activity, selectedList, 104);
        }
    }

    /**
     * 设置权限回调，授权后启动拍照/选取图片或视频上传
     */
    public static void requestMediaWithPermission(BaseActivity activity, ArrayList<String> selectedList,
            ArrayList<VideoUploadActivity.VideoEntity> videos, boolean isFromNewsBrokeEdit,
            NoPermissionListener listener) {
        // The static fields are read when the callback runs, not when it is registered, so they
        // must be set before the permission result arrives.
        activity.setPermissionCallback(new BaseActivity.PermissionCallback() {
            @Override
            public void noPermission(List<String> lackedPermissions) {
                // An empty list means everything was granted. The listener is then notified with
                // that empty list, even though its method is named noPermission.
                if (lackedPermissions.size() == 0) {
                    if (pickType == 0) {
                        openCameraOrGallery(activity, selectedList, cameraRecord);
                    } else if (pickType == 1) {
                        startVideoUpload(activity, videos, recordVideo, isFromNewsBrokeEdit);
                    }
                    if (listener != null) {
                        listener.noPermission(lackedPermissions);
                    }
                } else {
                    // Shows the camera-permission dialog only when the system will not show a
                    // rationale for the first missing permission. The negative button does
                    // nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, lackedPermissions.get(0))) {
                        ActivityUtils.showPermDialog(activity, R.string.camera_perm_dialog_msg,
                                new DialogUtils.OnAlertDialogListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog, View view) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClick(Dialog dialog, View view) {
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 动态申请权限，启动拍照或选取图片
     */
    public static void requestCameraPick(Activity activity, ArrayList<String> selectedList, boolean camera) {
        cameraRecord = camera;
        // Only CAMERA is checked, even when camera is false and the gallery will be opened.
        if (hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            openCameraOrGallery(activity, selectedList, camera);
        }
    }

    public static boolean hasPermissions(Activity activity, String[] perms) {
        // Before Android M, permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            List<String> lackedPerms = new ArrayList();
            for (String perm : perms) {
                //未被授权的权限
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    lackedPerms.add(perm);
                }
            }
            if (lackedPerms.size() > 0) {
                // Requests the whole perms array, not only the missing ones, and returns false so
                // the caller waits for the permission callback.
                ActivityCompat
                        .requestPermissions(activity, perms, 100);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 启动视频上传页面
     */
    public static void startVideoUpload(Activity activity, ArrayList<VideoUploadActivity.VideoEntity> selectedList,
            boolean record, boolean isFromNewsBrokeEdit) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        intent.putExtra("isRecord", record);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        intent.putParcelableArrayListExtra("list", selectedList);
        // The upload screen is given a fixed videoCount of 3, and a transition animation is
        // applied after launch.
        intent.putExtra("videoCount", 3);
        activity.startActivityForResult(intent, 101);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }
}
