/*
 * Requests an SMS code and then registers and binds an account to a third-party login. Both go
 * through the shared CTMediaCloudRequest, with callbacks wired by ApiClient.reply. Call
 * fetchCaptcha first, so the user has the code that bindRegist sends.
 */
package app.core.common.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.SocialLoginCallback;
import app.callback.VerificationCodeCallback;

import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;

/**
 * 第三方登录后注册并绑定账号
 */
public class AccountRequest {

    private static AccountRequest instance;

    public static AccountRequest getInstance() {
        if (instance == null) {
            instance = new AccountRequest();
        }
        return instance;
    }

    /** 不经图片验证，只凭手机号要短信验证码 */
    public void fetchCaptcha(Context context, String phone, VerificationCodeCallback callback) {
        cms().requestMemberCaptcha(phone, null, VerificationCodeEntity.class, reply(context, callback, callback::onLoaded));
    }

    public void bindRegist(Context context, String platform, String openId, String phone, String password, String code,
                           SocialLoginCallback callback) {
        // platform and openId tie the new phone account to the third-party identity. The result is
        // parsed as SocialLoginEntity, the same type that ApiClient.socialLogin delivers.
        cms().bindRegist(platform, openId, phone, password, code, SocialLoginEntity.class, reply(context, callback, callback::onLoaded));
    }
}
