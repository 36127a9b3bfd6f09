/*
 * Loads and saves one ConsultStartDataEntity under a fixed storage key, each on its own one-shot
 * HandlerThread. Loads deliver the result to the caller's Handler with what 1024.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.ctmediacloud.util.AppUtil;

public class ConsultCache {
    public static void loadConsultStartData(final Context context, final Handler handler) {
        final HandlerThread thread = new HandlerThread("consult_start_data_cache");
        thread.start();
        Handler loader = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message = Message.obtain();
                message.what = 1024;
                message.obj = AppUtil.loadDataFromLocate(context, "CONSULT_START_DATA_CACHE_PATH");
                // Unlike the comment caches, the message is sent even when nothing was stored, so
                // the receiver must handle a null obj.
                handler.sendMessage(message);
                thread.quit();
            }
        };
        loader.sendEmptyMessage(0);
    }

    public static void saveConsultStartData(final Context context, final ConsultStartDataEntity detail) {
        final HandlerThread thread = new HandlerThread("save_likes_cache");
        thread.start();
        Handler saver = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Uses the same key as the load, so a save followed by a load returns this entity.
                AppUtil.saveDataToLocate(context, "CONSULT_START_DATA_CACHE_PATH", detail);
                thread.quit();
            }
        };
        saver.sendEmptyMessage(0);
    }
}
