/*
 * Saves the list of read item ids on a one-shot background thread and checks whether an id is in
 * such a list.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.ctmediacloud.util.AppUtil;

import java.util.List;

public class ReadIdCache {

    public static void saveReadIds(Context context, List<String> readIds, int loadTime) {
        HandlerThread handlerThread = new HandlerThread("save_read");
        handlerThread.start();
        final Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each loadTime gets its own key; for example, loadTime 3 stores under
                // "readme_readid_list_3".
                String storePath = "readme_readid_list_" + loadTime;
                AppUtil.saveDataToLocate(context, storePath, readIds);
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }

    public static boolean isIdRead(String id, List<String> readIds) {
        // A null list means nothing has been read; matching uses the list's contains.
        return readIds != null && readIds.contains(id);
    }
}
