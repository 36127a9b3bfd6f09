/*
 * Asks the shared client from ApiClient.cms() for the service page's data. The reply is parsed as
 * ServiceRecommendEntity and delivered through ApiClient.reply to the callback's onLoaded.
 */
package lib.app.core.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.ServiceRecommendCallback;

import com.drabetro.cloud.entities.ServiceRecommendEntity;

/**
 * 服务页的推荐和服务分类
 */
public class ServiceApi {

    private static ServiceApi instance;

    /**
     * Created on the first call and shared after that.
     */
    public static ServiceApi getInstance() {
        if (instance == null) {
            instance = new ServiceApi();
        }
        return instance;
    }

    public void requestServiceRecommend(Context context, ServiceRecommendCallback callback) {
        cms().requestServiceData(ServiceRecommendEntity.class, reply(context, callback, callback::onLoaded));
    }
}
