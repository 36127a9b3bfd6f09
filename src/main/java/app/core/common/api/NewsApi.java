/*
 * Sends requests for news content details, lists, related items, likes, statistics, reports and
 * registration through the shared CTMediaCloudRequest. Results reach the callback through
 * ApiClient.reply. Detail requests return a cancel object so a page can stop loading when it
 * closes. List, like and statistics requests return nothing.
 */
package app.core.common.api;

import static app.callback.ApiClient.client;
import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.handle;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.AccountCallback;
import app.callback.AdCallback;
import app.callback.BrokeItemCallback;
import app.callback.DetailAdCallback;
import app.callback.NewsBrokeItemCallback;
import app.callback.NewsDetailCallback;
import app.callback.ReadmeNewsItemCallback;
import app.callback.RecommendNewsItemCallback;
import app.callback.SimpleCallback;
import app.callback.VerificationCodeCallback;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

/**
 * 新闻内容(文章、视频、外链、专题、直播详情)、列表、点赞、统计，以及注册的请求
 */
public class NewsApi {

    private static NewsApi instance;

    public static NewsApi getInstance() {
        if (instance == null) {
            instance = new NewsApi();
        }
        return instance;
    }

    public void searchPolitics(Context context, String keyword, int page, NewsBrokeItemCallback callback) {
        // The first argument is fixed at 15 here, so callers choose only the page and the keyword.
        cms().requestConsultSearchList(15, page, keyword, NewsBrokeItemEntity.class, reply(context, callback, callback::onLoaded));
    }

    /** 不经图片验证，只凭手机号要短信验证码 */
    public void fetchCaptcha(Context context, String phone, VerificationCodeCallback callback) {
        cms().requestMemberCaptcha(phone, null, VerificationCodeEntity.class, reply(context, callback, callback::onLoaded));
    }

    public void regist(Context context, String phone, String password, String code, AccountCallback callback) {
        // Registration uses the phone number and the SMS code from fetchCaptcha. On success the
        // callback's onSuccess receives an AccountEntity, the same type login returns.
        cms().memberRegist(phone, password, code, AccountEntity.class, reply(context, callback, callback::onSuccess));
    }

    public AsyncHttpClient fetchVideoContent(Context context, String contentId, String siteId, NewsDetailCallback callback) {
        return client(cms().requestVideoContentData(contentId, siteId, NewsDetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public void fetchPlayerSetting(Context context, AdCallback callback) {
        // Parses the reply into AdEntity and hands it to the callback's onLoaded.
        cms().requestAd(AdEntity.class, reply(context, callback, callback::onLoaded));
    }

    public RequestHandle fetchContentList(Context context, String menuId, String contentId, int page, ReadmeNewsItemCallback callback) {
        // menuId and contentId are both Strings here, unlike CloudApi.fetchReadmeMenu, which takes
        // an int menuId.
        return handle(cms().requestReadmeContentList(menuId, contentId, page, ReadmeNewsItemEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public AsyncHttpClient fetchArticle(Context context, String contentId, String siteId, NewsDetailCallback callback) {
        return client(cms().requestArticleContentData(contentId, siteId, NewsDetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public void fetchRelatedList(Context context, String contentId, int appId, RecommendNewsItemCallback callback) {
        cms().requestRecommendNews(contentId, appId, RecommendNewsItemEntity.class, reply(context, callback, callback::onSuccess));
    }

    public void fetchPosterPage(Context context, String contentId, int appId, DetailAdCallback callback) {
        // contentId and appId are passed through unchanged to the ad request.
        cms().requestADNews(contentId, appId, DetailAdEntity.class, reply(context, callback, callback::onLoaded));
    }

    public RequestHandle fetchLinkContent(Context context, String contentId, String siteId, NewsDetailCallback callback) {
        return handle(cms().requestLinkContentData(contentId, siteId, NewsDetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public RequestHandle fetchSpecial(Context context, String contentId, String siteId, String memberId, NewsDetailCallback callback) {
        return handle(cms().requestSpecialContentData(contentId, siteId, memberId, NewsDetailEntity.class,
                reply(context, callback, callback::onSuccess)));
    }

    public RequestHandle fetchLive(Context context, String contentId, NewsDetailCallback callback) {
        // The second SDK argument is always null here. Only contentId selects the live detail.
        return handle(cms().requestLiveVideoDetail(contentId, null, NewsDetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    /** 统计只发给统计地址，SDK 的统计请求固定带 aid，appId 不随请求发送 */
    public void sendStatistics(Context context, String contentId, int appId, String action) {
        // Fire-and-forget: no subscriber is passed, so neither success nor failure reaches the
        // caller.
        cms().requestTj(contentId, action);
    }

    public void digg(Context context, String contentId, String siteId, String memberId, SimpleCallback callback) {
        // The success handler is null, so a successful like is dropped. Only failures reach the
        // callback's onFailure. siteId and memberId are not sent.
        cms().requestDigg(contentId, reply(context, callback, null));
    }

    /** mine 取该会员的爆料，否则取某个分类(brandId)的爆料 */
    public void fetchReportList(Context context, int page, int pageSize, String brandId, String memberId, boolean mine,
                                BrokeItemCallback callback) {
        // Chooses the endpoint by mine. memberId is used only on the mine path and brandId only on
        // the other. Both parse into BrokeItemEntity and go to the same callback.
        if (mine) {
            cms().requestMyBrokeListData(page, pageSize, memberId, BrokeItemEntity.class, reply(context, callback, callback::onLoaded));
        } else {
            cms().requestBrokeListData(page, pageSize, brandId, BrokeItemEntity.class, reply(context, callback, callback::onLoaded));
        }
    }
}
