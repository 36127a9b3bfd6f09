/*
 * Sends a local file, or a member's thumbnail, as a signed multipart POST and reports the parsed
 * result to a listener. Each upload method adds the shared device and client query parameters and
 * copies the query parameters into a map. It signs that map with the current time through
 * RequestSigner.md5Sign, then appends sign and time and attaches the file. The response JSON
 * becomes a BaseResultEntity, and its module payload is parsed again into FileEntity or
 * ThumbEntity. Any other outcome, including errors and cancellation, ends in the listener's
 * onFailure. Progress events are forwarded as they arrive.
 */
package app.callback;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.wnnews.R;
import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;
import java.util.HashMap;

/**
 * Holds static upload methods only; each call builds its own request and keeps no state.
 */
public class MediaUploader {


    /**
     * 文件上传
     *
     * @param file_type      文件类型
     * @param file_path      文件路径
     * @param file_type_name 文件名称
     * @param file_up 是否能运用应用Id
     * @param listener       回调
     */
    public static void uploadFile(final Context context, String file_type, String file_type_name, final String file_path, boolean file_up, final FileUploadCallback listener,int module) {
        RequestParams params = new RequestParams(context.getString(R.string.cms_base_url) + "upload");

        addCommonParams(context, params);
        // The module number goes into the modules value after common:, e.g. module 3 gives
        // common:3.
        params.addQueryStringParameter("modules", "common:"+module);
        if (file_up) {
            params.addQueryStringParameter("appid", "YOUR_APP_ID");
        }
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("file_identifier", file_type_name);

        // The copy is taken before sign and time are added, so the signature covers the common
        // parameters, modules, the optional appid, file_type and file_identifier. It does not
        // cover sign itself, and time is passed to the signer separately.
        HashMap<String, String> params_copy = new HashMap<String, String>();
        for (KeyValue keyVl : params.getQueryStringParams()) {
            params_copy.put(keyVl.key, keyVl.value + "");
        }
        // One timestamp string is both signed and sent as the time parameter, so the two always
        // carry the same value.
        long time = System.currentTimeMillis();
        String signStr = RequestSigner.md5Sign(params_copy, time + "");
        params.addQueryStringParameter("sign", signStr);
        params.addQueryStringParameter("time", time + "");
        params.setMultipart(true);
        // The file travels in the multipart body rather than the query string, so it is outside
        // the signed map.
        params.addBodyParameter("file", new File(file_path));

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    // Success needs all three conditions: a true state, non-null data and a
                    // non-null common payload. Anything else falls through to onFailure below.
                    if (baseResultEntity.isState() && baseResultEntity.getData() != null && baseResultEntity.getData().getCommon() != null) {
                        FileEntity file = FastJsonTools.createJsonBean(baseResultEntity.getData().getCommon(), FileEntity.class);
                        if (listener != null) {
                            listener.onSuccess4(file);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and cancellation both reach the listener as a bare onFailure with
                // no detail.
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (listener != null) {
                    // isUploading is inverted into the listener's isDownloading argument, and
                    // file_path is passed back with every event.
                    listener.onProgress(total, current, !isUploading, file_path);
                }
            }
        });
    }

    /**
     * Follows the same flow as uploadFile, but uses the member endpoint with modules editthumb:1
     * and reads the result from the editthumb payload.
     */
    public static void uploadMemberThumb(Context context, String memberId, final String file_path, final ThumbUploadCallback listener) {
        RequestParams params = new RequestParams(context.getString(R.string.cms_base_url) + "member");

        addCommonParams(context, params);
        params.addQueryStringParameter("modules", "editthumb:1");

        long time = System.currentTimeMillis();

        HashMap<String, String> params_copy = new HashMap<String, String>();
        for (KeyValue keyVl : params.getQueryStringParams()) {
            params_copy.put(keyVl.key, keyVl.value + "");
        }
        // memberid is put into the signed map after the copy and is sent as a body parameter, not
        // a query one, yet it is still part of the signature.
        params_copy.put("memberid", memberId);
        String signStr = RequestSigner.md5Sign(params_copy, time + "");
        params.addQueryStringParameter("sign", signStr);
        params.addQueryStringParameter("time", time + "");
        params.addBodyParameter("thumb", new File(file_path));
        params.setMultipart(true);
        params.addBodyParameter("memberid", memberId);

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    if (baseResultEntity.isState() && baseResultEntity.getData() != null && baseResultEntity.getData().getEditthumb() != null) {
                        ThumbEntity data = FastJsonTools.createJsonBean(baseResultEntity.getData().getEditthumb(), ThumbEntity.class);
                        if (listener != null) {
                            listener.onSuccess5(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (listener != null) {
                    listener.onProgress(total, current, !isUploading, file_path);
                }
            }
        });

    }

    // 公共请求参数
    private static void addCommonParams(Context context, RequestParams params) {
        // Both upload methods call this before taking the signing copy, so these values are signed
        // too; device_id and ip are read from the device on every call.
        params.addQueryStringParameter("device_id", DeviceUtils.getDeviceId(context));
        params.addQueryStringParameter("siteid", "10001");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP(context));
        params.addQueryStringParameter("system_name", "2.2.0");
        params.addQueryStringParameter("type", "android");
    }

    /**
     * Listener for uploadMemberThumb; the isDownloading flag passed to onProgress is the inverse
     * of the library's upload flag.
     */
    public interface ThumbUploadCallback {
        void onSuccess5(ThumbEntity data);

        void onFailure();

        void onProgress(long total, long current, boolean isDownloading, String filePath);
    }

    /**
     * Listener for uploadFile, with the same inverted isDownloading flag in onProgress.
     */
    public interface FileUploadCallback {
        void onSuccess4(FileEntity file);

        void onFailure();

        void onProgress(long total, long current, boolean isDownloading, String filePath);
    }
}
