/*
 * Sends member account requests (profile edits, password change, points detail, logout) through
 * the shared CTMediaCloudRequest. Each reply goes to the callback through ApiClient.reply. None of
 * the methods return a cancel object, so a page cannot stop them once they have started.
 */
package app.member.api.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import app.callback.BaseMemberCallback;
import app.callback.GoodsDetailCallback;

import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.GoodsDetailEntityData;

/**
 * 会员资料修改、积分和退出登录
 */
public class MemberApi {

    private static MemberApi instance;

    public static MemberApi getInstance() {
        if (instance == null) {
            instance = new MemberApi();
        }
        return instance;
    }

    public void editBasicInfo(Context context, String memberId, String key, String value, BaseMemberCallback callback) {
        // One field per call: key names the field and value is its new content. Both are sent as
        // given.
        cms().editAccount(memberId, key, value, BaseMemberEntity.class, reply(context, callback, callback::onLoaded));
    }

    public void changePassword(Context context, String memberId, String oldPassword, String newPassword, BaseMemberCallback callback) {
        // The old password is sent along with the new one. Results come back as a BaseMemberEntity
        // through onLoaded.
        cms().editPassword(memberId, oldPassword, newPassword, BaseMemberEntity.class, reply(context, callback, callback::onLoaded));
    }

    public void fetchCreditDetail(Context context, String memberId, GoodsDetailCallback callback) {
        // Parses into GoodsDetailEntityData and uses the callback's onSuccess.
        cms().requestMemberIntegral(memberId, GoodsDetailEntityData.class, reply(context, callback, callback::onSuccess));
    }

    public void logout(Context context, String memberId, BaseMemberCallback callback) {
        // The logout result reaches onLoaded like the other member requests.
        cms().loginOut(memberId, BaseMemberEntity.class, reply(context, callback, callback::onLoaded));
    }
}
