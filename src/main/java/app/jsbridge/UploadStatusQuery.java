/*
 * Asks the server, through ApiClient, for the status of an upload identified by a tag, and returns
 * the answer as JSON. queryUploadStatus starts the asynchronous request, and each outcome ends in
 * sendQueryResult. That method wraps the data under the method name transStatusQuery and posts the
 * JSON string as a what=200 message to the handler given at construction.
 */
package app.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.callback.UploadQueryCallback;
import app.callback.ApiClient;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkUploadQueryEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

public class UploadStatusQuery {
    private Handler handler;
    private Activity activity;
    public UploadStatusQuery(Activity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
    }

    public void queryUploadStatus(final String uploadTag){
        ApiClient.getInstance().fetchUploadQuery(activity, uploadTag, new UploadQueryCallback() {
            @Override
            public void onLoaded(UploadQueryEntity entity) {
                // A loaded entity becomes id = the original uploadTag plus its state. A null
                // entity and onFailure both send null data, so the receiver cannot tell an empty
                // answer from a failed request.
                if(entity != null){
                    JsSdkUploadQueryEntity queryEntity = new JsSdkUploadQueryEntity();
                    queryEntity.setId(uploadTag);
                    queryEntity.setStatus(entity.getState());
                    sendQueryResult(queryEntity);
                }
                else{
                    sendQueryResult((JsSdkUploadQueryEntity)null);
                }
            }

            @Override
            public void onFailure(String error) {
                sendQueryResult((JsSdkUploadQueryEntity)null);
            }
        });
    }

    private void sendQueryResult(JsSdkUploadQueryEntity queryEntity){
        JsSdkEntity<JsSdkUploadQueryEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("transStatusQuery");
        jsSdkEntity.setData(queryEntity);
        // If serialization throws, the error is printed and no message is posted, so the caller
        // gets no reply.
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
