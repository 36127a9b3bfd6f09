/*
 * Sends invitation requests (settings, entering a code, checking invited status, the member's
 * invite list) through the shared CTMediaCloudRequest. Failures go to the callback's onFailure
 * through ApiClient.reply. None of the methods return a cancel object.
 */
package app.callback;

import static app.callback.ApiClient.cms;
import static app.callback.ApiClient.reply;

import android.content.Context;

import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

/**
 * 邀请：设置、填写邀请码、查询是否已被邀请、我的邀请记录
 */
public class InviteApi {

    private static InviteApi instance;

    public static InviteApi getInstance() {
        if (instance == null) {
            instance = new InviteApi();
        }
        return instance;
    }

    public void fetchInviteSetting(Context context, InviteSettingCallback callback) {
        cms().requestInviteSetting(InviteSettingEntity.class, reply(context, callback, callback::onLoaded));
    }

    /** ip 和 extra 不随请求发送，SDK 的 incode 请求只带邀请码、会员和设备 */
    public void submitInviteCode(Context context, String code, String memberId, String nickname, String ip, String extra,
                                 InputInviteCallback2 callback) {
        // nickname is sent along with the code and memberId. The parsed InputInviteEntity reaches
        // the callback's onSuccess.
        cms().invitedInCode(code, memberId, nickname, InputInviteEntity.class, reply(context, callback, callback::onSuccess));
    }

    /** 回调读整个应答(state、data.incheck) */
    public void checkInviteCode(Context context, String memberId, String extra, final InputInviteCallback callback) {
        // Requests the raw String and parses it into InputInviteEntity here, not inside the SDK.
        // extra is accepted but not sent.
        cms().invitedInCheck(memberId, String.class,
                reply(context, callback, s -> callback.onLoaded(FastJsonTools.createJsonBean(s, InputInviteEntity.class))));
    }

    public void fetchInviteList(Context context, String memberId, String page, String pageSize, InviteCodeCallback callback) {
        // page and pageSize are passed as Strings exactly as given, with no conversion or range
        // check here.
        cms().requestMyInviteList(memberId, page, pageSize, InviteCodeEntity.class, reply(context, callback, callback::onSuccess));
    }
}
