/*
 * Does its work through other screens. afterViewInit starts the camera or gallery,
 * onActivityResult collects the paths, and sendResult posts one bridge message and closes. Only
 * the camera path checks permissions, and the permission callback either opens the picker or ends
 * with the cancel reply.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cytero.librarys.utils.MediaUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.wnnews.R;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.CloudJsBridge;

/**
 * 网页选图：按 "isCamera" 拍一张或从图库选至多 "max" 张，把图片路径交给网页的 JS 桥(202 上传)；
 * 取消或没有权限时回复 photoSelect 的 cancel
 */
public class PicUploadActivity extends BaseActivity {
    private boolean camera;
    /**
     * File name for the camera shot, set before the camera starts and joined to IMAGE_FLODER_PATH
     * when the result comes back.
     */
    private String photoName;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_pic_upload;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        camera = getIntent().getBooleanExtra("isCamera", false);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> permissions) {
                // An empty list opens the picker; any listed permission ends the flow with the
                // cancel reply.
                if (permissions.isEmpty()) {
                    openPicker();
                } else {
                    sendResult(null);
                }
            }
        });
        // The gallery path skips the permission check. The camera opens at once only when
        // checkPerms returns true for camera and storage; otherwise the callback above decides.
        if (!camera || checkPerms(new String[]{CAMERA_PERM, STORAGE_PERM})) {
            openPicker();
        }
    }

    private void openPicker() {
        if (camera) {
            // Named from the current millisecond time plus .jpg.
            photoName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, photoName);
        } else {
            // The gallery limit comes from the max extra, 9 when absent.
            startActivityForResult(new Intent(this, PicGalleryActivity.class).putExtra("max", getIntent().getIntExtra("max", 9)), 104);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = null;
        if (resultCode == RESULT_OK && requestCode == 103) {
            String path = AppConfig.IMAGE_FLODER_PATH + photoName;
            MediaUtils.afterCamera(this, path);
            photos = new ArrayList<>();
            photos.add(path);
        } else if (resultCode == RESULT_OK && requestCode == 104 && data != null) {
            photos = data.getStringArrayListExtra("selectPhotos");
        }
        // Every return reaches sendResult, including a cancelled one or an unknown request code,
        // so the page always gets an answer.
        sendResult(photos);
    }

    private void sendResult(ArrayList<String> photos) {
        Message message = CloudJsBridge.messageHandler.obtainMessage();
        // Null and empty lists both take the cancel branch.
        if (photos != null && !photos.isEmpty()) {
            message.what = 202;
            message.obj = photos;
        } else {
            JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<>();
            entity.setMethod("photoSelect");
            JsSdkPictureEntity picture = new JsSdkPictureEntity();
            picture.setStatus("cancel");
            entity.setData(picture);
            message.what = 200;
            message.obj = FastJsonTools.createJsonString(entity);
        }
        CloudJsBridge.messageHandler.sendMessage(message);
        finishActi(this, -1);
    }

    @Override
    public void onClick(View v) {
    }
}
