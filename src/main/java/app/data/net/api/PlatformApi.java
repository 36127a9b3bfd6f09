/*
 * Handles public-account requests: categories, lists, subscribe and unsubscribe, subscribed
 * accounts, Q&A lists and deletion, and account pages. All go through the shared
 * CTMediaCloudRequest, with callbacks wired by ApiClient.reply. List and page requests return a
 * RequestHandle whose cancel stops the SDK request. Subscribe and unsubscribe return nothing.
 */
package app.data.net.api;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.handle;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.PlatformAskBarCallback;
import app.callback.PlatformCommonCallback;
import app.callback.PlatformCommonInfoCallback;
import app.callback.PlatformCommonSettingCallback;
import app.callback.PlatformListCallback;
import app.callback.PlatformListItemCallback;
import app.callback.PlatformMainCallback;
import app.callback.PlatformTypeListCallback;

import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.loopj.android.http.RequestHandle;

/**
 * 公众号：分类、列表、订阅、主页和问答
 */
public class PlatformApi {

    private static PlatformApi instance;

    public static PlatformApi getInstance() {
        if (instance == null) {
            instance = new PlatformApi();
        }
        return instance;
    }

    /** 分类列表的请求不带参数 */
    public RequestHandle loadPlatformTypes(Context context, String parentId, PlatformTypeListCallback callback) {
        // parentId is accepted but not sent.
        return handle(cms().requestOAAreaList(PlatformTypeListEntity.class, reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle loadPlatformList(Context context, String memberId, int page, int pageSize, String areaId, String recommend,
                                          String keyword, PlatformListItemCallback callback) {
        // memberId, page, pageSize, areaId, recommend and keyword are passed in this order without
        // checks. Null or empty values reach the SDK as given.
        return handle(cms().requestOASubscribeList(memberId, page, pageSize, areaId, recommend, keyword, PlatformListEntity.class,
                reply(context, callback, callback::onLoaded)));
    }

    public void subscribePlatform(Context context, String memberId, String accountId, PlatformCommonCallback callback) {
        // Same request as ApiClient.subscribePlatform but returns no cancel object.
        cms().subscribeOA(memberId, accountId, PlatformCommon.class, reply(context, callback, callback::onLoaded));
    }

    public void cancelSubscribePlatform(Context context, String memberId, String accountId, PlatformCommonInfoCallback callback) {
        // An alias. It sends exactly the same request as unsubscribePlatform.
        unsubscribePlatform(context, memberId, accountId, callback);
    }

    public void unsubscribePlatform(Context context, String memberId, String accountId, PlatformCommonInfoCallback callback) {
        cms().unsubscribeOA(memberId, accountId, PlatformCommon.class, reply(context, callback, callback::onLoaded));
    }

    public RequestHandle fetchSubscribedPlatforms(Context context, String memberId, int page, int pageSize, String keyword,
                                                  PlatformListCallback callback) {
        // keyword narrows the member's subscribed list. It goes through as given, as does null.
        return handle(cms().requestOAMySubscribe(memberId, page, pageSize, keyword, PlatformListEntity.class,
                reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle fetchFaqList(Context context, String accountId, String memberId, int flag, int page, int pageSize,
                                      PlatformAskBarCallback callback) {
        // flag, page and pageSize are passed through as given. The parsed Q&A list reaches the
        // callback's onSuccess, not onLoaded.
        return handle(cms().requestOAFaqList(accountId, memberId, flag, page, pageSize, PlatformAskBarEntity.class,
                reply(context, callback, callback::onSuccess)));
    }

    public RequestHandle deleteFaq(Context context, String memberId, String faqId, PlatformCommonSettingCallback callback) {
        // Parses the reply into PlatformCommon, the type the subscribe requests also use.
        return handle(cms().deleteOAFaq(memberId, faqId, PlatformCommon.class, reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle fetchPlatformAccount(Context context, String memberId, int page, int pageSize, String accountId,
                                              String categoryId, PlatformMainCallback callback) {
        // Same request as ApiClient.fetchPlatformAccount. It returns a RequestHandle instead of an
        // AsyncHttpClient.
        return handle(cms().requestOAPersonalPage(memberId, page, pageSize, accountId, categoryId, PlatformMainEntity.class,
                reply(context, callback, callback::onLoaded)));
    }
}
