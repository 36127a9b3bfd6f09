/*
 * Loads one points-mall ad detail by flashId through the shared CTMediaCloudRequest and hands the
 * parsed entity to the callback's onSuccess.
 */
package app.data.net.api;

import static app.callback.ApiClient.client;
import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.IntegralAdvDetailCallback;

import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 积分商城广告详情的请求
 */
public class DataApi {

    private static DataApi instance;

    public static DataApi getInstance() {
        if (instance == null) {
            instance = new DataApi();
        }
        return instance;
    }

    public AsyncHttpClient fetchAdvDetail(Context context, String flashId, IntegralAdvDetailCallback callback) {
        // Returns an AsyncHttpClient whose cancelRequests or cancelAllRequests stops this SDK
        // request.
        return client(cms().requestIntegarlAdvDetail(flashId, IntegarlAdvDetailEntityData.class, reply(context, callback, callback::onSuccess)));
    }
}
