/*
 * Logs a member in with account and password, and starts a password reset for an account. Both go
 * through the shared CTMediaCloudRequest, and replies are routed to the callbacks by
 * ApiClient.reply.
 */
package app.core.common.account;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.AccountCallback;
import app.callback.FindPasswordCallback;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;

/**
 * 账号登录和找回密码
 */
public class AccountApi {

    private static AccountApi instance;

    public static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    public void cloudLogin(Context context, String account, String password, AccountCallback callback) {
        // Login and NewsApi.regist both parse into AccountEntity and both use the callback's
        // onSuccess.
        cms().memberLogin(account, password, AccountEntity.class, reply(context, callback, callback::onSuccess));
    }

    public void resetPassword(Context context, String account, FindPasswordCallback callback) {
        // Only the account is sent. The new password is set later through AppApi.resetPassword.
        cms().requestMemberResetpw(account, FindPasswordEntity.class, reply(context, callback, callback::onLoaded));
    }
}
