/*
 * Loads audio content details and Weibo video addresses through the shared CTMediaCloudRequest,
 * using ApiClient.reply for callbacks. Only the audio request returns a cancel object.
 */
package app.cloud.lib.api;

import static app.callback.ApiClient.client;
import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.NewsDetailCallback;
import app.callback.WeiboVideoCallback;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 音频详情和微博视频地址的请求
 */
public class ContentApi {

    private static ContentApi instance;

    public static ContentApi getInstance() {
        if (instance == null) {
            instance = new ContentApi();
        }
        return instance;
    }

    public AsyncHttpClient fetchAudioContent(Context context, String contentId, String siteId, NewsDetailCallback callback) {
        // Parses into the same NewsDetailEntity as the article and video requests in NewsApi, so
        // one detail callback type serves all of them.
        return client(cms().requestAudioContentData(contentId, siteId, NewsDetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public void fetchWeiboVideo(Context context, String contentId, WeiboVideoCallback callback) {
        // Returns nothing, so a page cannot cancel this request once it has started.
        cms().requestWeiBoVideoUrl(contentId, WeiboVideoEntity.class, reply(context, callback, callback::onLoaded));
    }
}
