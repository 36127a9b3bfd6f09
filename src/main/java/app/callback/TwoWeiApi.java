/*
 * Loads WeChat and Weibo content details for a content id and delivers the parsed TwoWeiEntity to
 * the callback's onLoaded. Failures go to the callback's onFailure through ApiClient.reply.
 */
package app.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import com.drabetro.cloud.entities.TwoWeiEntity;

/**
 * 两微(微信、微博)内容的请求
 */
public class TwoWeiApi {

    private static TwoWeiApi instance;

    public static TwoWeiApi getInstance() {
        if (instance == null) {
            instance = new TwoWeiApi();
        }
        return instance;
    }

    public void fetchWeixinInfo(Context context, int contentId, TwoWeiCallback callback) {
        cms().requestWeChatDetail(contentId, TwoWeiEntity.class, reply(context, callback, callback::onLoaded));
    }
}
