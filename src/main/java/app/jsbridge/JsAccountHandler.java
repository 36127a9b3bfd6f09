/*
 * Answers the page's account requests by building JSON replies from the stored account and posting
 * them to the bridge handler as code 200. A login request replies at once when an account exists
 * and force is off; otherwise it subscribes afterLogin to EventBus login events, starts the login
 * screen and replies when the event arrives. The subscription ends after that event, or when the
 * owning activity is destroyed, through a lifecycle callback registered on the application.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabetro.ctmediacloud.util.LogUtil;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.JsSdkAccountEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import de.greenrobot.event.EventBus;

/**
 * JS SDK 用户信息获取
 */
public class JsAccountHandler {
    private Activity activity;
    private Handler handler;
    /**
     * Non-null while the destroy hook is registered; stops releaseOnDestroy from registering a
     * second one.
     */
    private Application.ActivityLifecycleCallbacks destroyCallbacks;

    public JsAccountHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 功能：发送用户信息
     */
    public void sendUserInfo(String complete) {
        // method is the command name placed in the reply; with nobody logged in, state is false
        // and no account data is attached.
        JsSdkEntity result = new JsSdkEntity<>();
        result.setMethod(complete);
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        JsSdkAccountEntity data = new JsSdkAccountEntity();
        if (accountEntity != null) {
            data.setState(true);
            JsSdkAccountEntity.JSAccount account = new JsSdkAccountEntity.JSAccount();
            account.setAvatar(accountEntity.getThumb());
            account.setId(accountEntity.getMemberid());
            account.setNickname(accountEntity.getNickname());
            data.setData(account);

        } else {
            data.setState(false);
        }
        result.setData(data);
        // A serialization failure is only printed, so the page gets no reply.
        try {
            String content = FastJsonTools.createJsonString(result);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = content;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能：监听登陆成功的回调
     */
    public void afterLogin(LoginAccountEntity entity) {
        // Only the two JSSDK login types produce a reply, but any LoginAccountEntity event ends
        // the subscription.
        LoginType loginType = entity.loginType;
        if (loginType == LoginType.JSSDK_RELOGIN)
            sendUserInfo("reLogin");
        else if (loginType == LoginType.JSSDK)
            sendUserInfo("userLogin");
        EventBus.getDefault().unregister(this);
    }


    public void sendEncryptInfo(String complete) {
        JsSdkEntity result = new JsSdkEntity<>();
        result.setMethod(complete);

        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        JsSdkAccountEntity data = new JsSdkAccountEntity();
        // Without stored encode info, state is false even for a logged-in user.
        if (accountEntity == null || accountEntity.getEncodeInfo()==null) {
            data.setState(false);
        } else {
            data.setState(true);
            JsSdkAccountEntity.JSAccount account = new JsSdkAccountEntity.JSAccount();
            account.setUserid(accountEntity.getMemberid());
            account.setTimestamp(accountEntity.getEncodeInfo().getTimestamp());
            account.setNonce(accountEntity.getEncodeInfo().getNonce());
            account.setSignature(accountEntity.getEncodeInfo().getSign());
            data.setData(account);
        }
        result.setData(data);
        try {
            String content = FastJsonTools.createJsonString(result);
            LogUtil.debug("DrabetroJson", content);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = content;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：用户信息获取接口对应方法
     */
    public void requestUserInfo() {
        sendUserInfo("userGetInfo");
    }

    /**
     * 功能：用户登录接口对应方法
     */
    public void login(boolean isForce) {
        // A forced request goes through the login screen even when an account exists.
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        if (accountEntity != null && !isForce) {
            sendUserInfo("userLogin");
            return;
        }
        // Guarded so that repeated login calls do not subscribe twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        }
        releaseOnDestroy();
        ActivityUtils.startLoginActivity(activity, isForce ? LoginType.JSSDK_RELOGIN : LoginType.JSSDK);
    }

    private void releaseOnDestroy() {
        if (destroyCallbacks != null) return;
        destroyCallbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {
                // Compared by identity, so only this handler's own activity ends the subscription;
                // the hook then removes itself and clears the field for a later login.
                if (a != activity) return;
                if (EventBus.getDefault().isRegistered(JsAccountHandler.this)) {
                    EventBus.getDefault().unregister(JsAccountHandler.this);
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                destroyCallbacks = null;
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(destroyCallbacks);
    }
}
