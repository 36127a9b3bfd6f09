/*
 * Lets the user record or pick a video, uploads it with a thumbnail, and returns the result as
 * JSON to a handler given by the caller. selectVideo only opens VideoUploadActivity in record or
 * gallery mode. uploadVideo is a separate entry point: it sets the shared uploading flag, builds
 * the thumbnail and starts MediaUploader. Success and failure both end in sendVideoResult, which
 * clears the flag and posts a what=200 message with a videoSelect payload, so selectVideo is
 * blocked only while an upload is in flight.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import app.callback.MediaUploader;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.ToastUtils;

public class VideoSelector {
    private Handler handler;
    private Activity activity;
    /**
     * Set by uploadVideo and cleared only in sendVideoResult; while it is true, selectVideo shows
     * a toast and opens nothing.
     */
    private boolean uploading;
    /**
     * Base64 thumbnail of the current upload, empty when no frame could be taken; held in a field
     * so the success callback can read it.
     */
    private String thumb;
    public VideoSelector(Activity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
    }
    /**
     * 选择视频
     */
    public void selectVideo(){
        if(uploading){
            ToastUtils.show(activity, activity.getString(R.string.uploading_video));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(
                activity.getString(R.string.open_video),
                activity.getString(R.string.open_video_gallery),
                true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int index) {
                        Intent intent = new Intent(activity, VideoUploadActivity.class);
                        // Option index 0 means record and 1 means gallery; any other index starts
                        // the activity without the isRecord extra.
                        switch (index) {
                            case 0:
                                intent.putExtra("isRecord", true);
                                break;
                            case 1:
                                intent.putExtra("isRecord", false);
                                break;
                            default:
                                break;
                        }
                        activity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(activity, 0);
                    }
                });
    }

    public void uploadVideo(VideoUploadActivity.VideoEntity video, final ProgressBar progressBar, final int pageId){
        final VideoUploadActivity.VideoEntity finalVideo = video;
        uploading = true;

        // The frame is taken within bounds of 800 by 600 and encoded as Base64 text so it can
        // travel inside the JSON payload.
        Bitmap bitmap = AppImageUtils.getVideoBitmap(video.getPath2(), 800, 600);
        thumb = "";
        if(bitmap != null){
            thumb = AppImageUtils.bitmapToBase64(bitmap);
        }

        MediaUploader.uploadFile(activity, "video", video.getPath2(), video.getPath2(), false, new MediaUploader.FileUploadCallback() {

            @Override
            public void onSuccess4(FileEntity fileEntity) {
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setVideoDuration(finalVideo.getDuration());
                videoEntity.setVideoId(fileEntity.getVid());
                videoEntity.setVideoUrl(fileEntity.getUrl());
                videoEntity.setStatus("complete");
                videoEntity.setThumb(thumb);
                sendVideoResult(videoEntity);
            }

            @Override
            public void onFailure() {
                // A failure sends only the failed status, with no id, url, duration or thumbnail.
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setStatus("failed");
                sendVideoResult(videoEntity);
            }

            @Override
            public void onProgress(long fileSize, long uploadSize, boolean isComplete, String url) {
                // The percentage is computed in long before narrowing, so a large file size does
                // not overflow int: 512 of 2048 bytes gives 512*100/2048 = 25.
                int progress = (int) (uploadSize * 100L / fileSize);
                progressBar.setProgress(progress);
            }
        }, pageId);
    }

    private void sendVideoResult(JsSdkVideoEntity videoEntity){
        // Clearing the flag here, on both success and failure, lets selectVideo open again.
        uploading = false;
        JsSdkEntity<JsSdkVideoEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("videoSelect");
        jsSdkEntity.setData(videoEntity);
        try {
            String json = FastJsonTools.createJsonString(jsSdkEntity);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
