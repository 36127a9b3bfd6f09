/*
 * Starts audio recording in a separate activity and uploads recorded files, reporting the result
 * to the page as an "audioRecord" reply. uploadAudio is reached through the bridge's 203 message
 * and sets uploading, which blocks new recordings until the upload callback reports success or
 * failure. Upload progress goes straight to the bridge's bar as a percentage.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import app.callback.MediaUploader;

import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.ToastUtils;

/**
 * JS SDK 音频录制
 */
public class JsAudioRecordHandler {
    private Activity activity;
    private Handler handler;
    private boolean uploading;

    public JsAudioRecordHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 功能：开始语音录制
     */
    public void startRecording() {
        // While an upload is running, only a toast is shown and no recorder opens.
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_audio));
            return;
        }
        Intent intent = new Intent(activity, AudioRecordActivity.class);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void uploadAudio(String filePath, final int duration, final ProgressBar progressBar, int apiVersion) {
        // Cleared in both the success and the failure callback.
        uploading = true;
        MediaUploader.uploadFile(activity, "sound", filePath, filePath, false, new
                MediaUploader.FileUploadCallback() {
                    @Override
                    public void onSuccess4(FileEntity entity) {
                        uploading = false;
                        JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                        // The duration comes from arg1 of the 203 message, not from the upload
                        // result.
                        audioEntity.setAudioDuration(duration);
                        audioEntity.setAudioId(entity.getVid());
                        audioEntity.setAudioUrl(entity.getUrl());
                        audioEntity.setStatus("complete");
                        sendAudioResult(audioEntity);
                    }


                    @Override
                    public void onFailure() {
                        uploading = false;
                        JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                        // A failed upload reports only the status, with no id, URL or duration.
                        audioEntity.setStatus("failed");
                        sendAudioResult(audioEntity);
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isUploading, String urlPath) {
                        // Percent of bytes sent, computed in long before the cast: 512 of 2048
                        // bytes gives 25.
                        progressBar.setProgress((int) (100 * current / total));
                    }
                }, apiVersion);
    }

    /**
     * Sent as code 200, which also makes the bridge remove the progress bar.
     */
    private void sendAudioResult(JsSdkAudioEntity audioEntity) {
        JsSdkEntity result = new JsSdkEntity<>();
        result.setMethod("audioRecord");
        result.setData(audioEntity);
        try {
            String content = FastJsonTools.createJsonString(result);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = content;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
