/*
 * Lazily created singleton that forwards two account requests to cms(), the statically imported
 * ApiClient entry. Each call names the entity class to parse the response into and passes
 * reply(context, callback, callback::onLoaded) as the response handler.
 */
package cloud.app.core.api;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.handle;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.PlatformMainCallback;
import app.callback.SocialLoginCallback;

import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.loopj.android.http.RequestHandle;

/**
 * 公众号主页和第三方账号绑定到已登录账号
 */
public class CloudApiRequest {

    private static CloudApiRequest instance;

    public static CloudApiRequest getInstance() {
        if (instance == null) {
            instance = new CloudApiRequest();
        }
        return instance;
    }

    public RequestHandle requestPlatformDetail(Context context, String memberId, int page, int pageSize, String accountId,
                                               String categoryId, PlatformMainCallback callback) {
        // The request goes through handle(...) and that result is returned, so the caller can keep
        // the RequestHandle, for example to cancel it.
        return handle(cms().requestOAPersonalPage(memberId, page, pageSize, accountId, categoryId, PlatformMainEntity.class,
                reply(context, callback, callback::onLoaded)));
    }

    public void bindSocialAccount(Context context, String platform, String openId, String memberId, SocialLoginCallback callback) {
        // Unlike requestPlatformDetail, the request is not returned here, so the caller gets no
        // handle to track it.
        cms().bindQuick(platform, openId, memberId, SocialLoginEntity.class, reply(context, callback, callback::onLoaded));
    }
}
