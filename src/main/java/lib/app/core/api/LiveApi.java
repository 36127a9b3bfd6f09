/*
 * Sends a like for a live item through the shared client from ApiClient.cms(). The reply is parsed
 * as LiveCommonEntity and handed to the adapter that ApiClient.reply builds from the context, the
 * callback and the callback's onLoaded.
 */
package lib.app.core.api;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.LiveCommonInfoCallback;

import com.drabetro.cloud.entities.LiveCommonEntity;

/**
 * 直播条目的点赞
 */
public class LiveApi {

    private static LiveApi instance;

    /**
     * Created on the first call and then held in a static field for the rest of the process.
     */
    public static LiveApi getInstance() {
        if (instance == null) {
            instance = new LiveApi();
        }
        return instance;
    }

    /** isPost 时 postId 是直播内容的 id，否则是评论的 id */
    public void diggLive(Context context, String shareSiteId, String contentId, int liveId, String memberId, String postId,
                         boolean isPost, LiveCommonInfoCallback callback) {
        cms().liveDigg(shareSiteId, contentId, liveId, memberId, postId, isPost, LiveCommonEntity.class,
                reply(context, callback, callback::onLoaded));
    }
}
