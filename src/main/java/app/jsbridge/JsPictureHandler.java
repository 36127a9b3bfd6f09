/*
 * Lets a web page pick, preview and upload photos through the JavaScript bridge. pickPhoto asks
 * for camera or gallery and opens PicUploadActivity. uploadImages sends each chosen path through
 * MediaUploader, and once every callback has reported, sendUploadResult posts one photoSelect JSON
 * reply to the Handler as message code 200. The uploading flag ties these steps together: it
 * blocks new picks from the start of an upload until the reply is built. imageList, pendingCount
 * and the cached location are shared between uploadImages and its callbacks.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import app.callback.MediaUploader;

import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

public class JsPictureHandler {
    private Activity activity;
    private Handler handler;
    private List<JsSdkPictureEntity.Imgs> imageList;
    /**
     * True from the start of uploadImages until sendUploadResult runs; pickPhoto refuses to start
     * while it is set.
     */
    private boolean uploading;
    /**
     * Callbacks not yet reported for the current batch; the reply goes out when this reaches zero.
     */
    private int pendingCount;
    /**
     * Filled by the first successful upload that finds a location, then reused for later images,
     * including those in later batches.
     */
    private JsSdkLocationEntity.JSLocation location;

    public JsPictureHandler(Activity activity, Handler mHandler) {
        this.activity = activity;
        this.handler = mHandler;
    }

    public void pickPhoto(final int max) {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_image));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                Intent intent = new Intent(activity, PicUploadActivity.class);
                // Option 0 is the camera and option 1 the gallery; any other value leaves isCamera
                // unset.
                switch (which) {
                    case 0:
                        intent.putExtra("isCamera", true);
                        break;
                    case 1:
                        intent.putExtra("isCamera", false);
                        break;
                }
                intent.putExtra("max", max);
                activity.startActivity(intent);
                AnimationUtil.setAcitiityAnimation(activity, 0);
            }
        });
    }

    /**
     * 预览图片
     */
    public void openPhotoPreview(ArrayList<String> lists, int index, int left, int top, int width, int height, int distance) {
        // The index and the position, size and distance values from the page are passed through
        // unchanged as extras.
        Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", lists);
        intent.putExtra("index", index);
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("distance", distance);
        activity.startActivity(intent);
    }

    public void uploadImages(List<String> imageList, ProgressBar pb, int maxCount) {
        uploading = true;
        // The result list is replaced for each batch, while the parameter of the same name holds
        // the local paths to upload.
        this.imageList = new ArrayList<>();
        pendingCount = imageList.size();
        // An empty batch answers failed at once, which also clears the uploading flag.
        if (pendingCount == 0) sendUploadResult(false);
        for (final String src : imageList) {
            MediaUploader.uploadFile(activity, "image", src, src, false, new MediaUploader.FileUploadCallback() {
                @Override
                public void onSuccess4(FileEntity data) {
                    pendingCount--;
                    JsSdkPictureEntity.Imgs jsImgs = new JsSdkPictureEntity.Imgs();
                    jsImgs.setCreateAt(System.currentTimeMillis());
                    jsImgs.setSize(FileUtlis.getFileOrFilesSize(data.getFile_identifier(), 2));
                    jsImgs.setUrl(data.getUrl());
                    // LocationUtils is asked only while no location is cached. If it has none,
                    // this image goes out without a location and the next success tries again.
                    if (location == null) {
                        TencentLocation loc = LocationUtils.getInstance().getLocation();
                        if (loc == null) {
                            jsImgs.setLocation(null);
                        } else {
                            location = new JsSdkLocationEntity.JSLocation();
                            location.setLatitude(loc.getLatitude());
                            location.setLongitude(loc.getLongitude());
                            location.setCountry(loc.getNation());
                            location.setArea(loc.getDistrict());
                            location.setCity(loc.getCity());
                            location.setAddress(loc.getNation() + loc.getProvince() + loc.getCity() + loc.getDistrict() + loc.getTown() + loc.getVillage() + loc.getStreet() + loc.getStreetNo());
                            jsImgs.setLocation(location);
                        }
                    } else {
                        jsImgs.setLocation(location);
                    }
                    JsPictureHandler.this.imageList.add(jsImgs);
                    // Results are added in callback order, not input order. Example: with three
                    // paths and one failure, two entries remain when the count hits zero, so the
                    // status is complete. If all three fail, it is failed.
                    if (pendingCount == 0) sendUploadResult(!JsPictureHandler.this.imageList.isEmpty());
                }

                @Override
                public void onFailure() {
                    pendingCount--;
                    if (pendingCount == 0) sendUploadResult(!JsPictureHandler.this.imageList.isEmpty());
                }

                @Override
                public void onProgress(long current, long total, boolean isFinish, String fileName) {
                    // Inside the callback, imageList is the parameter of paths, so progress is
                    // finished uploads over batch size: 2 of 4 done gives 50.
                    pb.setProgress(JsPictureHandler.this.imageList.size() * 100 / imageList.size());
                }
            }, maxCount);
        }
    }

    /**
     * Clears uploading first, so the page can pick again even when the reply cannot be serialized.
     */
    private void sendUploadResult(boolean success) {
        uploading = false;
        JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<>();
        entity.setMethod("photoSelect");
        JsSdkPictureEntity jsSdkPictureEntity = new JsSdkPictureEntity();
        // Only a successful batch carries the image list; a failed one carries just the status.
        if (success) {
            jsSdkPictureEntity.setStatus("complete");
            jsSdkPictureEntity.setImgs(imageList);
        } else {
            jsSdkPictureEntity.setStatus("failed");
        }
        entity.setData(jsSdkPictureEntity);
        try {
            String json = FastJsonTools.createJsonString(entity);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
