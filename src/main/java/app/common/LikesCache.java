/*
 * Persists and reloads per-item UI state (like maps, single like flags and played audio ids)
 * through AppUtil local storage, keeping the disk work off the calling thread. Every method starts
 * its own HandlerThread, posts one message to it, builds a storage key from its arguments, does
 * one save or load, and then quits the thread. Keys start with "all_media_live_" and include
 * newsName only when it is non-empty. The position parts and a suffix follow: the id, "_single" or
 * "_audio". Loads answer on the caller's Handler with what 101, 102 or 103.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LikesCache {

    /**
     * Delivers what 101 to handler with the loaded object in obj, which may be null. The message
     * is handled on the handler's own looper.
     */
    public static void readLikesCache(final Context context, final String newsName, final String position, final String secondPosition, final int id, final Handler handler) {
        HandlerThread handlerThread = new HandlerThread("read_likes_cache");
        handlerThread.start();
        // Built on the worker's looper, so handleMessage runs on the worker thread and not on the
        // caller's.
        final Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readPath;
                if (StringUtils.isEmpty(newsName)) {
                    // Example: an empty newsName with position "2", secondPosition "0" and id 7
                    // gives "all_media_live_2_0_7"; with newsName "news" the key becomes
                    // "all_media_live_news_2_0_7".
                    readPath = "all_media_live_" + position + "_" + secondPosition + "_" + id;
                } else {
                    readPath = "all_media_live_" + newsName + "_" + position + "_" + secondPosition + "_" + id;
                }
                Message msg1 = Message.obtain();
                msg1.what = 101;
                msg1.obj = AppUtil.loadDataFromLocate(context, readPath);
                handler.sendMessage(msg1);
                // Quitting after the single message means each call leaves no thread running.
                handlerThread.quit();
            }
        };
        // The empty message only triggers the work; its what value is not read.
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Must get the same newsName, position, secondPosition and id as readLikesCache for a later
     * read to find the map. Each call runs on a separate thread, so a read started right after a
     * save is not ordered after it.
     */
    public static void saveLikesCache(final Context context, final String newsName, final String positon, final String secondPosition, final int id, final HashMap<Integer, Boolean> map) {
        HandlerThread handlerThread = new HandlerThread("save_likes_cache");
        handlerThread.start();
        Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String storePath;
                if (StringUtils.isEmpty(newsName)) {
                    storePath = "all_media_live_" + positon + "_" + secondPosition + "_" + id;
                } else {
                    storePath = "all_media_live_" + newsName + "_" + positon + "_" + secondPosition + "_" + id;
                }
                // The map reference captured at call time is written when the worker runs, not
                // when the method returns.
                AppUtil.saveDataToLocate(context, storePath, map);
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Uses the same key scheme as readLikesCache, with "_single" in place of the id.
     */
    public static void readSingleLikesCache(final Context context, final String newsName, final String position, final String secondPosition, final Handler handler) {
        HandlerThread handlerThread = new HandlerThread("read_likes_cache_single");
        handlerThread.start();
        final Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readPath;
                if (StringUtils.isEmpty(newsName)) {
                    readPath = "all_media_live_" + position + "_" + secondPosition + "_single";
                } else {
                    readPath = "all_media_live_" + newsName + "_" + position + "_" + secondPosition + "_single";
                }
                Message msg1 = Message.obtain();
                msg1.what = 102;
                msg1.obj = AppUtil.loadDataFromLocate(context, readPath);
                // Unlike readLikesCache, nothing is sent when no value is stored, so the handler
                // cannot rely on receiving what 102.
                if (msg1.obj != null) {
                    handler.sendMessage(msg1);
                }
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Writes one boolean under the "_single" key that readSingleLikesCache loads.
     */
    public static void saveSingleLikesCache(final Context context, final String newsName, final String positon, final String secondPosition, final boolean isLikes) {
        HandlerThread handlerThread = new HandlerThread("save_likes_cache_single");
        handlerThread.start();
        Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String storePath;
                if (StringUtils.isEmpty(newsName)) {
                    storePath = "all_media_live_" + positon + "_" + secondPosition + "_single";
                } else {
                    storePath = "all_media_live_" + newsName + "_" + positon + "_" + secondPosition + "_single";
                }
                AppUtil.saveDataToLocate(context, storePath, isLikes);
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }

    /**
     * This key has no secondPosition or id: newsName "news" and position "3" give
     * "all_media_live_news_3_audio". What 103 is always delivered, and obj may be null.
     */
    public static void readAudioPlayedCache(final Context context, final String newsName, final String position, final Handler handler) {
        HandlerThread handlerThread = new HandlerThread("read_audio_played_cache");
        handlerThread.start();
        final Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readPath;
                if (StringUtils.isEmpty(newsName)) {
                    readPath = "all_media_live_" + position + "_audio";
                } else {
                    readPath = "all_media_live_" + newsName + "_" + position + "_audio";
                }
                Message msg1 = Message.obtain();
                msg1.what = 103;
                msg1.obj = AppUtil.loadDataFromLocate(context, readPath);
                handler.sendMessage(msg1);
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Stores the ids list under the "_audio" key that readAudioPlayedCache reads.
     */
    public static void saveAudioPlayedCache(final Context context, final String newsName, final String positon, final ArrayList<String> ids) {
        HandlerThread handlerThread = new HandlerThread("save_likes_cache");
        handlerThread.start();
        Handler workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String storePath;
                if (StringUtils.isEmpty(newsName)) {
                    storePath = "all_media_live_" + positon + "_audio";
                } else {
                    storePath = "all_media_live_" + newsName + "_" + positon + "_audio";
                }
                AppUtil.saveDataToLocate(context, storePath, ids);
                handlerThread.quit();
            }
        };
        workHandler.sendEmptyMessage(0);
    }
}
