/*
 * Starts CMS requests for pages and delivers each parsed entity to a callback from app.callback,
 * through the shared singleton CTMediaCloudRequest. The static helpers reply, client, handle and
 * cms are also used by the other *Api classes through static imports. Every request method follows
 * the same pattern. It calls one CTMediaCloudRequest method with the entity class to parse into.
 * It passes a subscriber built by reply. When the page needs to cancel, it wraps the returned
 * OpenCmsClient with client or handle, so a cancel on the loopj object reaches the SDK request.
 */
package app.callback;

import android.content.Context;

import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.CityNameList;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformNewsEntity;
import com.drabetro.cloud.entities.PlatformQADetailEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

/**
 * 页面的请求入口：经 CTMediaCloudRequest 发出，解析好的实体交给 app.callback 的回调。
 * 这里也放各 *Api 共用的回调转接和请求句柄(页面按 loopj 的句柄取消请求)。
 */
public class ApiClient {

    /**
     * Created lazily by getInstance. The class has no other fields, so any instance behaves the
     * same.
     */
    private static ApiClient instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The success half of reply. It receives the entity already parsed by the SDK, or the raw
     * String when String.class was requested.
     */
    public interface Success<T> {
        void on(T data);
    }

    /** 成功交给 success，失败把提示文字交给回调的 onFailure；回调可为 null */
    public static <T> CmsSubscriber<T> reply(Context context, final ResultCallback callback, final Success<T> success) {
        // The context goes to the CmsSubscriber constructor. Each request gets its own subscriber,
        // so success and callback are captured per call.
        return new CmsSubscriber<T>(context) {
            @Override
            public void onSuccess(T t) {
                // Passing null for success drops the response. digg does this because it only
                // wants to hear about failures.
                if (success != null) success.on(t);
            }

            @Override
            public void onFailure(String message) {
                // A null callback silently ignores failures. Callers that pass callback::onLoaded
                // still need a non-null callback, because Java evaluates a method reference's
                // receiver at once and throws on null.
                if (callback != null) callback.onFailure(message);
            }
        };
    }

    /**
     * Lets pages that keep an AsyncHttpClient cancel an SDK request. Both overrides ignore their
     * context and mayInterruptIfRunning arguments and only call request.cancelRequests().
     */
    public static AsyncHttpClient client(final OpenCmsClient request) {
        return new AsyncHttpClient() {
            @Override
            public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
                request.cancelRequests();
            }

            @Override
            public void cancelAllRequests(boolean mayInterruptIfRunning) {
                request.cancelRequests();
            }
        };
    }

    public static RequestHandle handle(final OpenCmsClient request) {
        // No loopj request stands behind this handle, which is why null is passed. Only cancel is
        // overridden.
        return new RequestHandle(null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                request.cancelRequests();
                // Reports success whether or not anything was still running, so a repeated cancel
                // also returns true.
                return true;
            }
        };
    }

    public static CTMediaCloudRequest cms() {
        return CTMediaCloudRequest.getInstance();
    }

    public void fetchUploadQuery(Context context, String vid, UploadQueryCallback callback) {
        // No handle is returned, so this upload query cannot be cancelled from the page.
        cms().uploadQuery(vid, UploadQueryEntity.class, reply(context, callback, callback::onLoaded));
    }

    public AsyncHttpClient fetchCityList(Context context, CityNameCallback callback, String lng, String lat) {
        return client(cms().requestLocalCityList(lng, lat, CityNameList.class, reply(context, callback, callback::onLoaded)));
    }

    /** 回调拿到整个应答(state、error) */
    public void publishLiveComment(Context context, String shareSiteId, int liveId, String memberId, String content,
                                   String rtype, int replyId, final BaseResultCallback callback) {
        // Asks the SDK for the raw String rather than an entity. The body is then parsed into
        // BaseResultEntity so the callback can read the top-level state and error fields.
        cms().liveCommentPublish(shareSiteId, liveId, memberId, content, rtype, replyId, String.class,
                reply(context, callback, s -> callback.onLoaded(FastJsonTools.createJsonBean(s, BaseResultEntity.class))));
    }

    public AsyncHttpClient fetchFaqDetail(Context context, String memberId, String faqId, PlatformQaDetailCallback callback) {
        return client(cms().requestOAFaqDetail(faqId, PlatformQADetailEntity.class, reply(context, callback, callback::onSuccess)));
    }

    public void fetchMenuList(Context context, String menuId, int page, int pageSize, MenuListCallback callback) {
        cms().requestNewsListData(menuId, page, pageSize, MenuListEntity.class, reply(context, callback, callback::onLoaded));
    }

    public void socialLogin(Context context, String platform, String nickname, String openId, String accessToken, String gender,
                            String avatar, String address, String refreshToken, String expiresIn, SocialLoginCallback callback) {
        cms().socialLogin(platform, nickname, openId, accessToken, gender, avatar, address, refreshToken, expiresIn,
                SocialLoginEntity.class, reply(context, callback, callback::onLoaded));
    }

    public AsyncHttpClient fetchPlatformDetail(Context context, String memberId, String contentId, PlatformNewsCallback callback) {
        return client(cms().requestOAArticleDetail(memberId, contentId, PlatformNewsEntity.class, reply(context, callback, callback::onLoaded)));
    }

    public AsyncHttpClient subscribePlatform(Context context, String memberId, String accountId, PlatformCommonCallback callback) {
        return client(cms().subscribeOA(memberId, accountId, PlatformCommon.class, reply(context, callback, callback::onLoaded)));
    }

    public AsyncHttpClient unsubscribePlatform(Context context, String memberId, String accountId, PlatformCommonInfoCallback callback) {
        return client(cms().unsubscribeOA(memberId, accountId, PlatformCommon.class, reply(context, callback, callback::onLoaded)));
    }

    public AsyncHttpClient praisePlatform(Context context, String memberId, String contentId, PlatformCommonItemCallback callback) {
        return client(cms().praiseOA(contentId, PlatformCommon.class, reply(context, callback, callback::onLoaded)));
    }

    public AsyncHttpClient fetchPlatformAccount(Context context, String memberId, int page, int pageSize, String accountId,
                                                String categoryId, PlatformMainCallback callback) {
        return client(cms().requestOAPersonalPage(memberId, page, pageSize, accountId, categoryId, PlatformMainEntity.class,
                reply(context, callback, callback::onLoaded)));
    }

    public RequestHandle fetchLiveNews(Context context, int liveId, String shareSiteId, int page, LiveCommonCallback callback) {
        // Same SDK call as CloudApi.fetchLiveRelated. It is wrapped as a RequestHandle, so the
        // page cancels it with cancel(true).
        return handle(cms().requestLiveRelatedContent(liveId, shareSiteId, page, LiveCommonEntity.class, reply(context, callback, callback::onLoaded)));
    }

    /** isLive(直播页的第二个标签)取评论，否则取直播内容 */
    public RequestHandle fetchLiveComments(Context context, int liveId, int lastId, int direction, String tag, String shareSiteId,
                                           boolean isLive, LiveContentCallback callback) {
        // One subscriber serves whichever of the two requests is chosen. Both parse into
        // LiveContentEntity, so the callback does not need to know which tab asked. lastId and
        // direction are passed through unchanged.
        CmsSubscriber<LiveContentEntity> subscriber = reply(context, callback, callback::onLoaded);
        return handle(isLive ? cms().requestLiveChatContent(liveId, lastId, direction, shareSiteId, LiveContentEntity.class, subscriber)
                : cms().requestLiveRoomContent(liveId, lastId, direction, shareSiteId, LiveContentEntity.class, subscriber));
    }

    public void fetchBrandList(Context context, BrokeMenuCallback callback) {
        cms().requestBrokeBrand(BrokeMenuEntity.class, reply(context, callback, callback::onLoaded));
    }

    /** version 是设置模块的版本，SDK 的请求已带 setting:2 */
    public void fetchReportSetting(Context context, int version, NewsBrokeSettingCallback callback) {
        cms().requestBrokeSettingData(NewsBrokeSettingItem.class, reply(context, callback, callback::onLoaded));
    }
}
