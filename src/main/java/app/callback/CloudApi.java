/*
 * Sends content requests for report details, politics consulting, the public-account home page,
 * reading menus and live-related items. Each goes through the shared CTMediaCloudRequest, with a
 * subscriber from ApiClient.reply. Most methods return a cancel object built from the SDK's
 * OpenCmsClient. RequestHandle results cancel with cancel(true); AsyncHttpClient results cancel
 * with cancelRequests or cancelAllRequests. The object type is the only difference.
 */
package app.callback;

import static app.callback.ApiClient.client;
import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.handle;
import static app.callback.ApiClient.reply;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.BrokeDetailItem;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

/**
 * 爆料详情、问政、公众号列表、读报栏目和直播相关内容的请求
 */
public class CloudApi {

    private static CloudApi instance;

    public static CloudApi getInstance() {
        if (instance == null) {
            instance = new CloudApi();
        }
        return instance;
    }

    public RequestHandle requestBrokeDetail(Context context, String reportId, BrokeDetailCallback callback) {
        return handle(cms().requestBrokeItemDetail(reportId, BrokeDetailItem.class, reply(context, callback, callback::onLoaded)));
    }

    /** 问政地区是一个列表，从应答的 data.area 解析 */
    public AsyncHttpClient fetchAreaList(Context context, final MenuChildListCallback callback) {
        // Requests the raw String and parses it twice. First the whole body becomes a
        // BaseResultEntity, then its data.area value is read as a JSON array of MenuChildEntity.
        // For example, data.area of [{…},{…}] gives the callback a two-element list. The callback
        // receives a list rather than a single entity.
        return client(cms().requestConsultMainAreaList(String.class, reply(context, callback, s -> callback.onLoaded(
                JSON.parseArray(FastJsonTools.createJsonBean(s, BaseResultEntity.class).getData().area, MenuChildEntity.class)))));
    }

    public AsyncHttpClient fetchConsultStart(Context context, ConsultStartCallback callback) {
        return client(cms().requestConsultStartData(ConsultStartDataEntity.class, reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle fetchPlatformList(Context context, String memberId, int page, int pageSize, PlatformCallback callback) {
        return handle(cms().requestOAHomePage(memberId, page, pageSize, PlatformEntity.class, reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle fetchReadmeMenu(Context context, int menuId, ReadmeCallback callback) {
        // This callback is invoked through onSuccess, not onLoaded, when the entity arrives.
        return handle(cms().requestReadmeList(menuId, ReadmeEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public RequestHandle fetchLiveRelated(Context context, int liveId, String shareSiteId, int page, LiveCommonCallback callback) {
        // Same request as ApiClient.fetchLiveNews, so either class can serve a live page.
        return handle(cms().requestLiveRelatedContent(liveId, shareSiteId, page, LiveCommonEntity.class, reply(context, callback, callback::onLoaded)));
    }
}
