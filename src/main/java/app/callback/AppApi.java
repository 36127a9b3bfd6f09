/*
 * Requests the "more services" list and sets a new password for an account through the shared
 * CTMediaCloudRequest. Each result reaches the callback's onLoaded, and failures reach onFailure
 * through ApiClient.reply.
 */
package app.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.PersonalMoreEntity;

/**
 * 更多服务列表和找回密码后的重设密码
 */
public class AppApi {

    private static AppApi instance;

    public static AppApi getInstance() {
        if (instance == null) {
            instance = new AppApi();
        }
        return instance;
    }

    public void loadPersonalMore(Context context, PersonalMoreCallback callback) {
        cms().requestIndividuationMoreService(PersonalMoreEntity.class, reply(context, callback, callback::onLoaded));
    }

    /**
     * The callback gets the member entity as the SDK parsed it. Nothing is returned, so the
     * request cannot be cancelled.
     */
    public void resetPassword(Context context, String account, String newPassword, BaseMemberCallback callback) {
        cms().memberNewpw(account, newPassword, BaseMemberEntity.class, reply(context, callback, callback::onLoaded));
    }
}
